package com.talrero.dnet.module.file;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileDownLoad {
	/**
	 * Saves the body in the working directory under the last segment of the URL's path, replacing
	 * an older file of that name. Returns nothing and declares no checked exception, so callers get
	 * no result or failure signal from it: failures are printed.
	 */
	public void downFile(String httpUrl) {
		try {
			URL url = new URL(httpUrl);
			try (InputStream in = url.openStream()) {
				Files.copy(in, Paths.get(url.getPath().substring(url.getPath().lastIndexOf('/') + 1)),
						StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
