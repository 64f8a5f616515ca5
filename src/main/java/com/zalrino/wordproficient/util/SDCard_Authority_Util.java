/*
 * Verifies a file against an expected MD5 hex string by streaming the file through MessageDigest
 * in 8 KB blocks.
 */
package com.zalrino.wordproficient.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SDCard_Authority_Util {
	/** Whether the file's MD5, in hex, is md5, case aside. */
	public static boolean checkFile(String md5, File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				digest.update(buffer, 0, n);
			}
			// %032x pads with the leading zeros that BigInteger drops. Without it, a digest whose
			// first byte is 0x0a would print 31 digits and never match.
			return String.format("%032x", new BigInteger(1, digest.digest())).equalsIgnoreCase(md5);
		} catch (NoSuchAlgorithmException e) {
			// Wrapped so callers handle a single IOException type.
			throw new IOException(e);
		}
	}
}
