/*
 * Abstract output stream that a concrete writer extends to emit page output with switchable
 * compression and a clearable buffer. It redeclares OutputStream's three write methods as
 * abstract, so every subclass must supply the array forms too instead of inheriting the per-byte
 * loops. The print and println overloads follow PrintStream's shapes but declare IOException, so
 * callers must handle write failures.
 */
package com.fenbenia.dqm;

import java.io.IOException;
import java.io.OutputStream;

public abstract class AbstractMyOut extends OutputStream implements MyOutItface{

    
    /**
     * 圧縮が有効か無効かを設定します．
     * @param flag 有効にする場合=true
     * @return 前回の値を返します．
     */
    public abstract boolean setEnableCompress(boolean flag);
    
    
    /**
     * 圧縮が有効か無効かを返します．
     * @return 圧縮が有効なとき、trueを返します．
     */
    public abstract boolean getIsEnableCompress();
    

    /**
     * どの圧縮を使用しているかを返します．
     * 非圧縮の場合は"no"，圧縮はgzip,deflateのどちらかです．
     * @return "no","gzip","deflate"の3種類のうちどれか１つを返します．
     */
    public abstract String getCompressName();

    /**
     * バッファをクリアします．
     */
    public abstract void clear();

    /**
     * バッファのサイズを返します．
     * @return バッファサイズ
     */
    public abstract int getBufSize();

    

    /**
     * Redeclared abstract, so OutputStream's default that loops over write(int) is never
     * inherited.
     */
    public abstract void write(byte[] s_buf, int offset, int buf_len) throws IOException;

    public abstract void write(byte[] s_buf) throws IOException;

    public abstract void write(int b) throws IOException;

    /**
     * Besides the text this takes a second String named code; what it does with it is left to the
     * subclass.
     */
    public abstract void println(String s, String code) throws IOException;

    public abstract void print(String s, String code) throws IOException;

    public abstract void println(String s) throws IOException;

    public abstract void print(String s) throws IOException;

    /**
     * One overload each for boolean, char, char array, double, float, int, long and Object, for
     * print here and println below; all may throw IOException.
     */
    public abstract void print(boolean b) throws IOException;

    public abstract void print(char c) throws IOException;

    public abstract void print(char[] s) throws IOException;

    public abstract void print(double d) throws IOException;

    public abstract void print(float f) throws IOException;

    public abstract void print(int i) throws IOException;

    public abstract void print(long l) throws IOException;

    public abstract void print(Object obj) throws IOException;

    public abstract void println(boolean b) throws IOException;

    public abstract void println(char c) throws IOException;

    public abstract void println(char[] s) throws IOException;

    public abstract void println(double d) throws IOException;

    public abstract void println(float f) throws IOException;

    public abstract void println(int i) throws IOException;

    public abstract void println(long l) throws IOException;

    public abstract void println(Object obj) throws IOException;


}
