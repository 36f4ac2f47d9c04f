/*
 * Inflates a whole GZIP byte array into memory, copying 1024-byte chunks until read returns -1.
 */
package com.rm.bus100.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * GZIP 解压
 */
public class CompressionUtil {

	public static byte[] decompress(byte[] data) throws IOException {
		// The constructor reads the GZIP header, so data that is not GZIP fails here with an
		// IOException.
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
