/*
 * Declares LoadFile, a class with no members.
 */
package com.fenbenia.dqm;

public class LoadFile{} //LoadFile
