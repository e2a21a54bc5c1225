/*
 * Runs a fake FTP server on a free control port over an in-memory Unix file system holding two
 * files. Its address goes into the ftp.server and ftp.port system properties, and
 * FTPClientUtil.download is driven against it. Each test registers the user "test" itself before
 * downloading, because a later account with the same name replaces the earlier one. That makes the
 * wrong-password case independent of the order in which the tests run.
 */
package com.talrero.dnet.module.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.core.command.Command;
import org.mockftpserver.core.session.Session;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.command.QuitCommandHandler;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

public class FTPClientUtilTest {

	private static FakeFtpServer server = new FakeFtpServer();
	/**
	 * Counted on the server's session thread and read on the test thread, hence volatile. The
	 * count is never reset, so it keeps growing across tests.
	 */
	private static volatile int quits;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() {
		UnixFakeFileSystem fileSystem = new UnixFakeFileSystem();
		fileSystem.add(new FileEntry("/1.txt", "remote content"));
		// A non-ASCII remote name and content with a CR LF pair, to check that the name reaches
		// the server and the bytes arrive unchanged.
		fileSystem.add(new FileEntry("/ü.bin", "a\r\nb"));
		server.setFileSystem(fileSystem);
		// Wraps the normal QUIT handling so that each logout the client sends is counted before
		// the usual reply goes out.
		server.setCommandHandler("QUIT", new QuitCommandHandler() {
			protected void handle(Command command, Session session) {
				quits++;
				super.handle(command, session);
			}
		});
		// Port 0 lets the server pick a free port; after start() the getter returns the port
		// actually bound.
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
	public void keepsNameAndBytesAndQuits() throws Exception {
		server.addUserAccount(new UserAccount("test", "<password>", "/"));
		File local = new File(tmp.getRoot(), "u.bin");
		// Taken as a snapshot because other tests also quit; exactly one more QUIT is expected
		// from this download.
		int before = quits;
		FTPClientUtil.download("ü.bin", local.getPath());
		assertEquals("a\r\nb", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
		assertEquals(before + 1, quits);
	}

	@Test
	public void missingRemoteFileIsPrinted() {
		server.addUserAccount(new UserAccount("test", "<password>", "/"));
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		// download reports a missing remote file by printing to System.err rather than throwing,
		// so the stream is captured to look for the file name.
		System.setErr(new PrintStream(err));
		FTPClientUtil.download("none.txt", new File(tmp.getRoot(), "none.txt").getPath());
		System.setErr(old);
		assertTrue(err.toString().contains("none.txt"));
	}

	@Test
	public void wrongPasswordLeavesNoFile() {
		server.addUserAccount(new UserAccount("test", "other", "/"));
		File local = new File(tmp.getRoot(), "1.txt");
		FTPClientUtil.download("1.txt", local.getPath());
		// With the password rejected, no local file may be created, not even an empty one.
		assertFalse(local.exists());
	}
}
