/*
 * Three compression choices whose names match the strings getCompressName documents returning.
 */
package com.fenbenia.denum;

public enum SupportCompress{

    no,

    gzip,

    deflate
}
