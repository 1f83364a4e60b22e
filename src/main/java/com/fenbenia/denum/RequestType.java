/*
 * Enumeration of eleven request kinds; the constants carry no fields or behavior.
 */
package com.fenbenia.denum;

public enum RequestType{

    err_type,

    err_file_not_found,

    head_type,

    get_type,


    class_type,

    post_type,

    list_type,


    method_not_allowed_type,

    options_type,

    trace_type,

    webinf_type
}
