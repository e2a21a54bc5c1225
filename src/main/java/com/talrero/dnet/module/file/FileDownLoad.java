package com.talrero.dnet.module.file;

public class FileDownLoad {
	/**
	 * Returns nothing and declares no checked exception, so callers get no result or failure
	 * signal from it.
	 */
	public void downFile(String httpUrl) {
	}
}
