/*
 * Three-state compression setting, of which AbstractDqm.getCompress returns defaultCompress unless
 * a subclass overrides it.
 */
package com.fenbenia.denum;

public enum StateCompress{

    defaultCompress,

    enableCompress,

    disableCompress
}
