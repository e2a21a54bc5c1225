// Stand-in for the serial device server: answers UDP parameter reads for the MAC and the values
// in the properties file given as its argument, on udm.port (default 5001).
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;

public class UdmDevice {

	public static void main(String[] args) throws Exception {
		Properties props = new Properties();
		props.load(new FileReader(args[0]));
		byte[] mac = HexFormat.of().parseHex(props.getProperty("mac").replace(":", ""));
		Map<Integer, byte[]> values = new HashMap<>();
		for (String key : props.stringPropertyNames()) {
			String value = props.getProperty(key);
			if (!key.equals("mac")) {
				values.put(Integer.parseInt(key, 16), value.startsWith("\"")
						? value.substring(1, value.length() - 1).getBytes(StandardCharsets.UTF_8)
						: HexFormat.of().parseHex(value));
			}
		}
		DatagramSocket socket = new DatagramSocket(Integer.getInteger("udm.port", 5001));
		System.out.println("UdmDevice listening on " + socket.getLocalPort());
		byte[] buf = new byte[2048];
		while (true) {
			DatagramPacket request = new DatagramPacket(buf, buf.length);
			socket.receive(request);
			if (request.getLength() < 6 || !Arrays.equals(Arrays.copyOf(buf, 6), mac)) {
				continue;
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			reply.write(mac);
			for (int i = 6; i + 2 <= request.getLength(); i += 2) {
				byte[] value = values.get((buf[i] & 0xFF) << 8 | buf[i + 1] & 0xFF);
				if (value != null) {
					reply.write(buf, i, 2);
					reply.write(value.length);
					reply.write(value);
				}
			}
			socket.send(new DatagramPacket(reply.toByteArray(), reply.size(), request.getSocketAddress()));
		}
	}
}
