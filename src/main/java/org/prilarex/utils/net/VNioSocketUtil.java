/*
 * Sends and receives length-prefixed messages over a SocketChannel. Each message is a four-byte
 * int byte count followed by that many bytes, which readText and writeText encode and decode in a
 * named charset.
 */
package org.prilarex.utils.net;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class VNioSocketUtil
{
	private static final int READ_CHUNK_SIZE = 8192;

	public static int readInt(SocketChannel socketChannel, ByteBuffer lenByteBuffer) throws IOException {
		lenByteBuffer.clear();
		int s = 0;
		do
		{
			int n = socketChannel.read(lenByteBuffer);
			if(n < 0) {
				throw new EOFException();
			}
			s = s + n;
		}while(s < 4);
		lenByteBuffer.flip();
		return lenByteBuffer.getInt();
	}

	public static ByteBuffer readBytes(SocketChannel socketChannel, int len) throws IOException {
		if(len < 0) {
			throw new IOException("Invalid length: " + len);
		}
		// The buffer starts at no more than one chunk and grows only when full, so a large claimed
		// length is not allocated before data arrives; the final capacity ends at exactly len.
		ByteBuffer byteBuffer = ByteBuffer.allocate(Math.min(len, READ_CHUNK_SIZE));
		int s = 0;
		do
		{
			if(!byteBuffer.hasRemaining() && byteBuffer.capacity() < len) {
				byteBuffer = grow(byteBuffer, len);
			}
			int n = socketChannel.read(byteBuffer);
			if(n < 0) {
				throw new EOFException();
			}
			s = s + n;
		}while(s < len);
		// The buffer is returned unflipped, with its position at the end of the data.
		return byteBuffer;
	}

	private static ByteBuffer grow(ByteBuffer byteBuffer, int len) {
		// The buffer doubles, or grows by one chunk if that is larger, and is capped at len; for a
		// len of 20000 the capacity goes 8192, 16384, 20000.
		int capacity = (int) Math.min((long) len, Math.max((long) byteBuffer.capacity() * 2, (long) byteBuffer.capacity() + READ_CHUNK_SIZE));
		ByteBuffer larger = ByteBuffer.allocate(capacity);
		byteBuffer.flip();
		larger.put(byteBuffer);
		return larger;
	}

	public static String readText(SocketChannel socketChannel, int len, String charset) throws IOException {
		ByteBuffer byteBuffer = readBytes(socketChannel, len);
		// This decodes the whole backing array, which holds exactly len bytes because readBytes
		// stops growing the buffer at len.
		return new String(byteBuffer.array(), charset);
	}
	
    public static void writeText(SocketChannel socketChannel, ByteBuffer lenByteBuffer, String text, String charset) throws IOException {
    	lenByteBuffer.clear();
    	byte[] arr = text.getBytes(charset);
    	ByteBuffer buffer1 = ByteBuffer.allocate(4 + arr.length);
    	buffer1.putInt(arr.length);
    	buffer1.put(arr);
    	buffer1.flip();
    	socketChannel.write(buffer1);
    }
}
