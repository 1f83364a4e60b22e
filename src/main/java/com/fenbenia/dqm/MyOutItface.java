package com.fenbenia.dqm;

import java.io.IOException;

/**
 * Write API a request handler sees for a response body.
 */
public interface MyOutItface {
	/**
	 * Throws IllegalStateException when the output is unbuffered; returns false if the client
	 * supports no compression.
	 */
	public abstract boolean setEnableCompress(boolean value);

	/**
	 * True only when the client supports a method and it was enabled.
	 */
	public abstract boolean getIsEnableCompress();

	/**
	 * Name of the method the client supports, which may be the "no" value.
	 */
	public abstract String getCompressName();

	/**
	 * disable event <br>
	 * when useBuffer is not enable
	 */
	public abstract void clear();

	/**
	 * return buffer size <br>
	 * disable event <br>
	 * when useBuffer is not enable<br>
	 * return -1
	 * 
	 * @return the buffer Size
	 */
	public abstract int getBufSize();

	/**
	 * print what you write.<br>
	 * 使用参数编码进行输出。
	 * 
	 * @param content
	 *            what you write.
	 * @param charsetName
	 *            the content will print the charset.
	 * @throws IOException
	 */
	public abstract void print(String content, String charsetName)
			throws IOException;

	/**
	 * print what you write.<br>
	 * 使用参数编码进行输出。
	 * 
	 * @param content
	 *            what you write.
	 * @param charsetName
	 *            the content will print the charset.
	 * @throws IOException
	 */
	public abstract void println(String content, String charsetName)
			throws IOException;

	/**
	 * write part of the byte[].
	 * 
	 * @param content
	 * @param off
	 * @param len
	 * @throws IOException
	 */
	public abstract void write(byte[] content, int off, int len)
			throws IOException;

	/**
	 * write the byte[].
	 * 
	 * @param b
	 * @throws IOException
	 */
	public abstract void write(byte[] b) throws IOException;

	/**
	 * write the byte.
	 * 
	 * @param content
	 * @throws IOException
	 */
	public abstract void write(int content) throws IOException;

	/**
	 * print what you write.<br>
	 * 使用系统默认编码进行输出。
	 * 
	 * @param content
	 *            what you write.
	 * @throws IOException
	 */
	public abstract void println(String content) throws IOException;

	/**
	 * print what you write.<br>
	 * 使用系统默认编码进行输出
	 * 
	 * @param content
	 *            what you write.
	 * @throws IOException
	 */
	public abstract void print(String content) throws IOException;

	/**
	 * print what you write.<br>
	 * 
	 * @param content
	 *            what you write.
	 * @throws IOException
	 */
	public abstract void print(boolean content) throws IOException;

	/**
	 * print what you write.<br>
	 * 
	 * @param content
	 *            what you write.
	 * @throws IOException
	 */
	public abstract void print(char content) throws IOException;

	/**
	 * print what you write. <br>
	 * 
	 * @param content
	 * @throws IOException
	 */
	public abstract void print(char[] content) throws IOException;

	/**
	 * print what you write. <br>
	 * 
	 * @param content
	 * @throws IOException
	 */
	public abstract void print(double content) throws IOException;

	/**
	 * print what you write. <br>
	 * 
	 * @param content
	 * @throws IOException
	 */
	public abstract void print(float content) throws IOException;

	/**
	 * print what you write. <br>
	 * 
	 * @param content
	 * @throws IOException
	 */
	public abstract void print(int content) throws IOException;

	/**
	 * print what you write. <br>
	 * 
	 * @param content
	 * @throws IOException
	 */
	public abstract void print(long content) throws IOException;

	/**
	 * print what you write.<br>
	 * 
	 * @param content
	 * @throws IOException
	 */
	public abstract void print(Object content) throws IOException;

	/**
	 * print what you write. <br>
	 * 
	 * @param content
	 * @throws IOException
	 */
	public abstract void println(boolean content) throws IOException;

	/**
	 * print what you write. <br>
	 * 
	 * @param content
	 * @throws IOException
	 */
	public abstract void println(char content) throws IOException;

	/**
	 * print what you write. <br>
	 * 
	 * @param content
	 * @throws IOException
	 */
	public abstract void println(char[] content) throws IOException;

	/**
	 * print what you write. <br>
	 * 
	 * @param content
	 * @throws IOException
	 */
	public abstract void println(double content) throws IOException;

	/**
	 * print what you write. <br>
	 * 
	 * @param content
	 * @throws IOException
	 */
	public abstract void println(float content) throws IOException;

	/**
	 * print what you write. <br>
	 * 
	 * @param content
	 * @throws IOException
	 */
	public abstract void println(int content) throws IOException;

	/**
	 * print what you write. <br>
	 * 
	 * @param content
	 * @throws IOException
	 */
	public abstract void println(long content) throws IOException;

	/**
	 * print what you write. <br>
	 * 
	 * @param content
	 * @throws IOException
	 */
	public abstract void println(Object content) throws IOException;

}
