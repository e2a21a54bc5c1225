package com.talrero.dnet.module.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.talrero.dnet.module.core.ParameterMapping;

/**
 * Reads parameters from a device server over UDP, sent to udm.host (default broadcast) on
 * udm.port (default 5001). Request: the 6 MAC bytes, then each id in 2 bytes. Reply: the 6 MAC
 * bytes, then id (2 bytes), value length (1 byte) and value for each id the device holds.
 */
public class UdmClient {
	
	private static final UdmClient INSTANCE = new UdmClient();

	public static UdmClient getInstance() {
		return INSTANCE;
	}

	/**
	 * The highest channel the device holds a parameter of; 0 when no device answers.
	 */
	public int detectMaxSupportedChannel(String mac) {
		int max = 0;
		for (int channel = 1; !ParameterMapping.getInstance().getParams(channel).isEmpty(); channel++) {
			if (!read(mac, ParameterMapping.getInstance().getParams(channel)).isEmpty()) {
				max = channel;
			}
		}
		return max;
	}

	/**
	 * Every system parameter the device holds, name to text, in table order; empty when no
	 * device answers.
	 */
	public Map<String, String> getDeviceBaseInfo(String mac) {
		return read(mac, ParameterMapping.getInstance().getParams(0));
	}

	private Map<String, String> read(String mac, List<String[]> params) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		String[] parts = mac.split(":");
		byte[] macBytes = new byte[6];
		for (int i = 0; i < 6; i++) {
			macBytes[i] = (byte) Integer.parseInt(parts[i], 16);
		}
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		request.write(macBytes, 0, 6);
		for (String[] param : params) {
			int id = Integer.parseInt(param[5]);
			request.write(id >> 8);
			request.write(id);
		}
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setBroadcast(true);
			socket.setSoTimeout(2000);
			socket.send(new DatagramPacket(request.toByteArray(), request.size(), new InetSocketAddress(
					System.getProperty("udm.host", "255.255.255.255"), Integer.getInteger("udm.port", 5001))));
			byte[] buf = new byte[2048];
			DatagramPacket reply = new DatagramPacket(buf, buf.length);
			do {
				socket.receive(reply);
			} while (reply.getLength() < 6 || !Arrays.equals(Arrays.copyOf(buf, 6), macBytes));

			Map<Integer, byte[]> held = new HashMap<Integer, byte[]>();
			for (int i = 6; i + 3 <= reply.getLength(); i += 3 + (buf[i + 2] & 0xFF)) {
				held.put((buf[i] & 0xFF) << 8 | buf[i + 1] & 0xFF, Arrays.copyOfRange(buf, i + 3, i + 3 + (buf[i + 2] & 0xFF)));
			}
			for (String[] param : params) {
				byte[] value = held.get(Integer.parseInt(param[5]));
				if (value != null) {
					values.put(param[2], text(param, value));
				}
			}
		} catch (SocketTimeoutException e) {
			// no device answered
		} catch (IOException e) {
			e.printStackTrace();
		}
		return values;
	}

	/**
	 * A value's text by field 8 (1 number, 2 IPv4 address, 4 text), replaced by its label where
	 * field 10 lists it.
	 */
	private String text(String[] param, byte[] value) {
		String text = "";
		if ("2".equals(param[7])) {
			for (byte b : value) {
				text += (text.isEmpty() ? "" : ".") + (b & 0xFF);
			}
		} else if ("4".equals(param[7])) {
			int end = 0;
			while (end < value.length && value[end] != 0) {
				end++;
			}
			text = new String(value, 0, end, StandardCharsets.UTF_8);
		} else {
			long number = 0;
			for (byte b : value) {
				number = number << 8 | b & 0xFF;
			}
			text = String.valueOf(number);
		}
		int index = Arrays.asList(param[9].split(",")).indexOf(text);
		return "NULL".equals(param[9]) || index < 0 ? text : param[10].split(",")[index];
	}
}
