/*
 * Starts the stub device as its own Java process on a free port, waits until it reports that it is
 * listening, and points UdmClient at it through the udm.host and udm.port system properties.
 * UdmClient reads those properties on each request, so setting them here, before any test runs, is
 * enough. The tests then check channel detection, the text of system values, and what an unknown
 * MAC gives.
 */
package com.talrero.dnet.module.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class UdmClientTest {

	private static final String MAC = "2C:AC:44:00:17:C5";

	private static Process device;

	@BeforeClass
	public static void start() throws Exception {
		int port;
		// A socket is opened only to get a free port and is closed at once, so the child process
		// can bind that port.
		try (DatagramSocket socket = new DatagramSocket()) {
			port = socket.getLocalPort();
		}
		device = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dudm.port=" + port,
				"stubs/UdmDevice.java", "stubs/device.properties").redirectErrorStream(true).start();
		// Blocks until the stub prints its first line, which happens after it has bound its
		// socket, so no request is sent before the device can receive it.
		new BufferedReader(new InputStreamReader(device.getInputStream())).readLine();
		System.setProperty("udm.host", "127.0.0.1");
		System.setProperty("udm.port", String.valueOf(port));
	}

	@AfterClass
	public static void stop() {
		device.destroy();
	}

	@Test
	public void detectsTheHighestChannel() {
		assertEquals(2, UdmClient.getInstance().detectMaxSupportedChannel(MAC));
	}

	@Test
	public void readsTheBaseInfoAsText() {
		Map<String, String> info = UdmClient.getInstance().getDeviceBaseInfo(MAC);
		assertEquals("Enable", info.get("BASIC_WEB_CONSOLE"));
		assertEquals("10.0.1.100", info.get("ETH_IP_ADDR"));
		assertEquals("2026-12-17 10:00:00", info.get("BASIC_RTC_TIME"));
	}

	@Test
	public void unknownMacFindsNoDevice() {
		// The stub ignores requests for other MACs, so each read waits out the client's 2-second
		// timeout and returns an empty map. The channel scan pays that wait once per channel.
		assertEquals(0, UdmClient.getInstance().detectMaxSupportedChannel("00:00:00:00:00:01"));
		assertTrue(UdmClient.getInstance().getDeviceBaseInfo("00:00:00:00:00:01").isEmpty());
	}
}
