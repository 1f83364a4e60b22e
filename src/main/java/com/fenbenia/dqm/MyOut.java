/*
 * Writes a response body to the stream given to initOutputStream, in one of three modes picked by
 * initUseBuffer or initNoBuffer: the whole body held in memory, streamed as chunked transfer
 * encoding, or written straight through. In chunked or compressed mode, bytes go to an in-memory
 * compressed or plain stage first. All text output ends in print or println with a charset, and
 * all byte output ends in write; each checks isBuf, then chunked, to pick a path. The in-memory
 * byteArray is shared by every mode: it holds the whole body when buffered, and it is the staging
 * area that isCompressOut fills in the other modes. Calls go in this order: initOutputStream, then
 * an init method, then writes, optionally outHttpHead, then the allFlush method for the chosen
 * mode.
 */
package com.fenbenia.dqm;

import com.fenbenia.denum.SupportCompress;
import com.fenbenia.region.Version;
import com.fenbenia.systemfile.WebSystem;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

public class MyOut extends AbstractMyOut {

	/**
	 * The real destination; it must be set before initNoBuffer, because the uncompressed,
	 * unchunked path uses this same stream as isCompressOut.
	 */
	private BufferedOutputStream out;
	/**
	 * In non-buffered mode every write goes through this stream: a compressor over byteArray, a
	 * plain buffer over byteArray when chunked, or out itself. In buffered mode only
	 * enableBufferedCompress assigns it.
	 */
	private BufferedOutputStream isCompressOut;
	private boolean isBuf;
	private boolean chunked;
	private boolean isEnableCompress;
	public boolean isReHead;
	private SupportCompress supportCompress;
	/**
	 * Chunked mode emits a chunk once byteArray grows past this size; the staging array starts
	 * with twice this capacity.
	 */
	private static final int bufsize = WebSystem.getBufferSize();
	private ByteArrayOutputStream byteArray = new ByteArrayOutputStream(bufsize
			* 2);
	private String sessionID;
	public ArrayList<byte[]> header = new ArrayList<byte[]>();
	public String contentType;

	public void initOutputStream(BufferedOutputStream iout) {
		out = iout;
	}

	/**
	 * Clears per-response state so the object can be reused; isBuf, chunked and contentType are
	 * overwritten by the init methods instead.
	 */
	private void resetMyOut() {
		this.isReHead = false;
		byteArray.reset();
		header.clear();
		sessionID = null;
	}

	/**
	 * isBuf is set to false before setDefaultCompress because that method builds the isCompressOut
	 * chain only when isBuf is false.
	 */
	public void initNoBuffer(SupportCompress isSupportCompress,
			boolean defaultIsEnableCompress, boolean ichunked,
			String icontentType) throws IOException {
		resetMyOut();
		isBuf = false;
		chunked = ichunked;
		setDefaultCompress(isSupportCompress, defaultIsEnableCompress);
		this.contentType = icontentType;
	}

	/**
	 * With isBuf true, setDefaultCompress only records the compression choice; the bytes are
	 * compressed later by enableBufferedCompress.
	 */
	public void initUseBuffer(SupportCompress isSupportCompress,
			boolean defaultIsEnableCompress, String icontentType)
			throws IOException {
		resetMyOut();
		isBuf = true;
		chunked = false;
		setDefaultCompress(isSupportCompress, defaultIsEnableCompress);
		this.contentType = icontentType;
	}

	public void setSessionID(String isessionID) {
		this.sessionID = isessionID;
	}

	public String getSessionID() {
		return sessionID;
	}

	private void setDefaultCompress(SupportCompress isSupportCompress,
			boolean defaultIsEnableCompress) throws IOException {

		supportCompress = isSupportCompress;
		// Compression is on only if the client supports a kind and the caller asks for it: gzip
		// with true gives a gzip chain, while no with true gives false.
		isEnableCompress = supportCompress != SupportCompress.no
				&& defaultIsEnableCompress;
		if (isBuf == false) {
			if (isEnableCompress) {
				switch (supportCompress) {
				case gzip:
					isCompressOut = new BufferedOutputStream(
							new GZIPOutputStream(byteArray));
					break;
				case deflate:
					isCompressOut = new BufferedOutputStream(
							new DeflaterOutputStream(byteArray));
					break;
				// Any other kind prints an error code and returns without assigning isCompressOut.
				default:
					System.out.println("(Code:E008x0001)");
					return;
				}

			} else {
				// Chunked output still passes through byteArray so that outChunked can measure and
				// frame it; unchunked, uncompressed output goes straight to out.
				if (chunked) {
					isCompressOut = new BufferedOutputStream(byteArray);
				} else {
					isCompressOut = out;
				}
			}
		}

	}

	/**
	 * Allowed only in buffered mode, where no stream chain has been built yet. The return value is
	 * the setting that takes effect, which is false whenever supportCompress is no.
	 */
	public boolean setEnableCompress(boolean value) {
		if (isBuf == false) {
			throw new IllegalStateException(
					"setEnableCompress "
							+ Version.E_D_MyOut[0]);
		}
		isEnableCompress = supportCompress != SupportCompress.no && value;
		return isEnableCompress;
	}

	public boolean getIsEnableCompress() {
		return isEnableCompress;
	}

	public String getCompressName() {
		return supportCompress.name();
	}

	/**
	 * Appending an empty string turns a null content into the text null instead of throwing.
	 */
	public void print(String content, String charsetName) throws IOException {
		if (isBuf) {
			byteArray.write((content + "").getBytes(charsetName));
		} else if (chunked) {
			outChunked((content + "").getBytes(charsetName));
		} else {
			isCompressOut.write((content + "").getBytes(charsetName));
		}
	}

	public void println(String content, String charsetName) throws IOException {
		if (isBuf) {
			byteArray.write((content + "\r\n").getBytes(charsetName));
		} else if (chunked) {
			outChunked((content + "\r\n").getBytes(charsetName));
		} else {
			isCompressOut.write((content + "\r\n").getBytes(charsetName));
		}
	}

	/**
	 * 补充分块传送字节字段。
	 * 
	 * @param bytes
	 * @throws IOException
	 */
	private void outChunked(byte[] bytes) throws IOException {

		// isCompressOut may hold bytes back in its buffer or compressor, so byteArray can lag
		// behind. Once byteArray is larger than bufsize, all of it is sent as one chunk: the hex
		// size between CRLFs, then the data. For example, 8200 bytes with a bufsize of 8192 gives
		// the header CRLF 2008 CRLF.
		isCompressOut.write(bytes);

		if (byteArray.size() > bufsize) {
			out.write(("\r\n" + Integer.toHexString(byteArray.size()) + "\r\n")
					.getBytes("US-ASCII"));
			byteArray.writeTo(out);
			byteArray.reset();
		}
	}

	/**
	 * Same chunk rule as the byte array overload, for a single byte.
	 */
	private void outChunked(int content) throws IOException {

		isCompressOut.write(content);

		if (byteArray.size() > bufsize) {
			out.write(("\r\n" + Integer.toHexString(byteArray.size()) + "\r\n")
					.getBytes("US-ASCII"));
			byteArray.writeTo(out);
			byteArray.reset();
		}
	}

	private void outChunked(byte[] bytes, int off, int len) throws IOException {

		isCompressOut.write(bytes, off, len);

		if (byteArray.size() > bufsize) {
			out.write(("\r\n" + Integer.toHexString(byteArray.size()) + "\r\n")
					.getBytes("US-ASCII"));
			byteArray.writeTo(out);
			byteArray.reset();
		}
	}

	public void write(byte[] content, int off, int len) throws IOException {
		if (isBuf) {
			byteArray.write(content, off, len);
		} else if (chunked) {
			outChunked(content, off, len);
		} else {
			isCompressOut.write(content, off, len);
		}
	}

	/**
	 * A null array throws NullPointerException when b.length is read.
	 */
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public void write(int content) throws IOException {
		if (isBuf) {
			byteArray.write(content);
		} else if (chunked) {
			outChunked(content);
		} else {
			isCompressOut.write(content);
		}

	}

	/**
	 * Uses the system data charset from WebSystem.
	 */
	public void println(String content) throws IOException {
		println(content, WebSystem.getDataEnc());
	}

	public void print(String content) throws IOException {
		print(content, WebSystem.getDataEnc());
	}

	/**
	 * Each primitive and Object overload turns its value into a string and uses the
	 * default-charset print, so it follows the same mode path.
	 */
	public void print(boolean content) throws IOException {
		print(content + "");
	}

	public void print(char content) throws IOException {
		print(content + "");
	}

	public void print(char[] content) throws IOException {
		print(new String(content));
	}

	public void print(double content) throws IOException {
		print(content + "");
	}

	public void print(float content) throws IOException {
		print(content + "");
	}

	public void print(int content) throws IOException {
		print(content + "");
	}

	public void print(long content) throws IOException {
		print(content + "");
	}

	public void print(Object content) throws IOException {
		print(content + "");
	}

	public void println(boolean content) throws IOException {
		println(content + "");
	}

	public void println(char content) throws IOException {
		println(content + "");
	}

	public void println(char[] content) throws IOException {
		println(new String(content));
	}

	public void println(double content) throws IOException {
		println(content + "");
	}

	public void println(float content) throws IOException {
		println(content + "");
	}

	public void println(int content) throws IOException {
		println(content + "");
	}

	public void println(long content) throws IOException {
		println(content + "");
	}

	public void println(Object content) throws IOException {
		println(content + "");
	}

	/**
	 * 只限定于有缓存。
	 * 
	 * @throws IOException
	 */
	public void enableBufferedCompress() throws IOException {
		// Replaces the buffered body with its compressed form: copy the bytes out, empty
		// byteArray, write the copy through a compressor that writes back into byteArray, then
		// close it to finish the stream. It does nothing when compression is off.
		if (isEnableCompress) {
			byte[] tempByte = byteArray.toByteArray();
			byteArray.reset();

			switch (supportCompress) {
			case gzip:
				isCompressOut = new BufferedOutputStream(new GZIPOutputStream(
						byteArray));
				break;
			case deflate:
				isCompressOut = new BufferedOutputStream(
						new DeflaterOutputStream(byteArray));
				break;
			default:
				System.out.println("(Code:E008x0002)");
				return;
			}
			isCompressOut.write(tempByte);
			isCompressOut.close();
		}

	}

	/**
	 * Sends byteArray as it stands and does not reset it.
	 */
	public void allFlushBuffered() throws IOException {
		byteArray.writeTo(out);
		out.flush();
	}

	public void allFlushChunked() throws IOException {
		// Closing first pushes buffered or compressed bytes, including any gzip trailer, into
		// byteArray. Next comes the last data chunk if it is not empty, then the zero-length chunk
		// that ends the body. The chain wraps byteArray, so out stays open.
		isCompressOut.close();
		if (byteArray.size() > 0) {
			out.write(("\r\n" + Integer.toHexString(byteArray.size()) + "\r\n")
					.getBytes("US-ASCII"));
			byteArray.writeTo(out);
		}
		out.write("\r\n0\r\n\r\n".getBytes());
		out.flush();
	}

	public void allFlushNoChunked() throws IOException {
		// When isCompressOut is out itself, the bytes have already been sent; otherwise closing
		// completes the compressed data in byteArray, which is then copied to out.
		if (isCompressOut != out) {
			isCompressOut.close();
			byteArray.writeTo(out);
		}
		out.flush();
	}

	public void clear() {
		if (isBuf) {
			byteArray.reset();
		}
	}

	public boolean getIsBuf() {
		return isBuf;
	}

	public int getBufSize() {
		if (isBuf) {
			return byteArray.size();
		}
		// Returns -1 in non-buffered mode, where byteArray is only a staging area.
		return -1;
	}

	public BufferedOutputStream getBufferedOutputStream() {
		return this.out;
	}

	public boolean supportChunked() {
		return this.chunked;
	}

	/**
	 * Writes each header entry's raw bytes in list order with nothing added between them, so line
	 * endings must be part of the entries.
	 */
	public void outHttpHead() throws IOException {
		for (int i = 0; i < header.size(); i++) {
			out.write(header.get(i));
		}
		out.flush();
	}

	public byte[] getBufContent() {

		return byteArray.toByteArray();
	}
}
