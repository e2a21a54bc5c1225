/*
 * Downloads one remote file to a local path over FTP with Apache Commons Net. It connects, checks
 * the server's greeting, logs in, switches to binary mode and prints the names in the working
 * directory before it fetches the file. Errors are printed and not passed to the caller.
 */
package com.talrero.dnet.module.file;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPClientUtil {
	
	/**
	 * The -Dftp.server and -Dftp.port system properties override these defaults.
	 */
	private static final String FTP_SERVER = System.getProperty("ftp.server", "192.168.0.105");
	private static final int PORT = Integer.getInteger("ftp.port", 21);
	private static final String USER_NAME = "test";
	private static final String PASSWORD = "<password>";

	public static void download(String remote, String local) {
		FTPClient ftpClient = new FTPClient();
		try {
			// Set before connect, so the control channel and the listing use UTF-8.
			ftpClient.setControlEncoding("UTF-8");
			ftpClient.connect(FTP_SERVER, PORT);

			int reply = ftpClient.getReplyCode();
			// A greeting that is not a 2xx reply means the server refused the session, so login is
			// never tried.
			if (!FTPReply.isPositiveCompletion(reply)) {
				throw new ConnectException(FTP_SERVER + " 服务器拒绝连接");
			}
			System.out.println("reply:" + reply);
			if (!ftpClient.login(USER_NAME, PASSWORD)) {
				throw new ConnectException("用户名或密码错误");
			}

			// Binary mode copies bytes unchanged, while ASCII mode could rewrite line endings.
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			FTPFile[] ftpFiles = ftpClient.listFiles();

			for (FTPFile ftpFile : ftpFiles) {
				System.out.println(ftpFile.getName());
			}

			try (OutputStream out = new FileOutputStream(local)) {
				// retrieveFile returns false on a failed transfer, so the server's reply text goes
				// into the exception.
				if (!ftpClient.retrieveFile(remote, out)) {
					throw new IOException(remote + ": " + ftpClient.getReplyString());
				}
			}
			ftpClient.logout();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Runs on every path, including after a failed connect or login.
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
		download("1.txt", "/home/jdoe/h-work/1.txt");
	}

}
