/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenbenia;

public class LoadFile {
}
