package com.zalrino.wordproficient.util;

import java.io.File;
import java.io.IOException;

public class MediaPlayerUtil {
	/** Makes the app's audio folder with an empty .nomedia file, so media scanners skip it. */
	public static void createNomedia() {
		File folder = new File(Configure.frompath);
		folder.mkdirs();
		try {
			new File(folder, ".nomedia").createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
