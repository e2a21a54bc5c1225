package com.talrero.dnet.module.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

public class FTPClientUtilTest {

	private static FakeFtpServer server = new FakeFtpServer();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() {
		UnixFakeFileSystem fileSystem = new UnixFakeFileSystem();
		fileSystem.add(new FileEntry("/1.txt", "remote content"));
		server.setFileSystem(fileSystem);
		server.setServerControlPort(0);
		server.start();
		System.setProperty("ftp.server", "127.0.0.1");
		System.setProperty("ftp.port", String.valueOf(server.getServerControlPort()));
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void downloadsTheRemoteFile() throws Exception {
		server.addUserAccount(new UserAccount("test", "<password>", "/"));
		File local = new File(tmp.getRoot(), "1.txt");
		FTPClientUtil.download("1.txt", local.getPath());
		assertEquals("remote content", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
	}

	@Test
	public void wrongPasswordLeavesNoFile() {
		server.addUserAccount(new UserAccount("test", "other", "/"));
		File local = new File(tmp.getRoot(), "1.txt");
		FTPClientUtil.download("1.txt", local.getPath());
		assertFalse(local.exists());
	}
}
