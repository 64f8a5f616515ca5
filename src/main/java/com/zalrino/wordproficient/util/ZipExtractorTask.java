/*
 * Unpacks the input zip into the output folder on a new thread, creating folders as needed and
 * skipping files already present unless replaceAll is set. When it is done it clears
 * UpdataVersionDialog.Iszip. If any entry ended in .apk, it also sends what = 2 to the handler.
 */
package com.zalrino.wordproficient.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip into a folder in the background, then sends the handler what = 2 with the
 * unpacked .apk's name under "filename".
 */
public class ZipExtractorTask {
	private final File input;
	private final File output;
	private final Handler handler;
	private final boolean replaceAll;

	public ZipExtractorTask(String in, String out, Context context, Handler handler, boolean replaceAll) {
		this.input = new File(in);
		this.output = new File(out);
		this.handler = handler;
		this.replaceAll = replaceAll;
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String apk = null;
				try (ZipFile zip = new ZipFile(input)) {
					Enumeration<? extends ZipEntry> entries = zip.entries();
					while (entries.hasMoreElements()) {
						ZipEntry entry = entries.nextElement();
						File file = new File(output, entry.getName());
						if (entry.isDirectory()) {
							file.mkdirs();
							continue;
						}
						if (entry.getName().endsWith(".apk")) {
							// The entry's full name, path included, is kept, and a later .apk
							// entry replaces an earlier one. The name is recorded even when the
							// file is skipped because it already exists.
							apk = entry.getName();
						}
						if (file.exists() && !replaceAll) {
							continue;
						}
						// Parent folders are made here because a zip need not list its directory
						// entries first, or at all.
						file.getParentFile().mkdirs();
						try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
							byte[] buffer = new byte[8192];
							for (int n; (n = in.read(buffer)) > 0;) {
								out.write(buffer, 0, n);
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Runs after success or after an IOException, so the flag is always cleared and an
				// .apk found before a failure is still reported.
				UpdataVersionDialog.Iszip = false;
				if (apk != null) {
					Message msg = handler.obtainMessage(2);
					msg.getData().putString("filename", apk);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
}
