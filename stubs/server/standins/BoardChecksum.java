// Stand-in for a controller board (a device, not rebuilt here): checksum mode, answering the app's queries from a parameter memory it keeps.
package standins;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A board in checksum mode. Frames are STX, an ASCII body, two hex checksum characters (low byte
 * of the sum of the body bytes) and ETX; STX '0' '3' ETX is the ACK. Its memory: bytes per
 * parameter, parameter count, firmware text, serial number (made of a manufacturing date, the
 * version code and a sequence number), a title per parameter and the parameter values, big-endian
 * in a byte memory of at least 512 bytes (the two 256-byte blocks the app reads and writes).
 *
 * What it answers:
 * <ul>
 * <li>raw 0x09: its identity, the serial number 1.3 s later and the firmware 2 s after that; a
 * framed query that comes before they are due is answered itself and drops them. A 0x09 that
 * comes within 3 s after the firmware went out is answered with the '0B' frame only, 1.3 s later.
 * <li>'0A': '0B' bb cccc (bytes per parameter, count).
 * <li>'05' (sent as '0565': checksum 65): '05' and the firmware text. '07' ('0767'): '07' YYYY MM
 * DD SSSS (version code below 256) or '13' YYYY MMMM DD H SSSS m (larger version codes), the
 * fields in hex; MM (or MMMM) is the version code.
 * <li>'01' AAAA LLLL: '00' AAAA LLLL and LLLL+1 bytes from byte address AAAA, in hex.
 * <li>'12' '0' AAAA ..: '12' '0' AAAA '00' and the title of parameter AAAA.
 * <li>'00' AAAA LLLL data: LLLL+1 bytes written at AAAA, then the ACK. Writing a whole 256-byte
 * block keeps it busy for 1.5 s after the ACK, and what comes meanwhile is not heard (so the
 * copies the app sends again while waiting for that ACK get none).
 * </ul>
 * Frames with a wrong checksum or with no hex where hex belongs get no answer. Each link has its own timing state; the memory is
 * shared by all links.
 */
public class BoardChecksum implements BoardLink {

	private static final int BLOCK = 256;
	private static final long SERIAL_DELAY_MS = 1300;
	private static final long FIRMWARE_DELAY_MS = 2000;
	private static final long AFTER_FIRMWARE_MS = 3000;
	private static final long BLOCK_WRITE_MS = 1500;

	private final int bytesPerParameter;
	private final int count;
	private final String firmware;
	private final int versionCode;
	private final int sequence;
	private final byte[] memory;
	private final String[] titles;
	private final List<Integer> titleRequests = new ArrayList<Integer>();

	/**
	 * @param versionCode the board's type/version code, part of its serial number
	 * @param sequence the serial number's sequence part
	 * @param firmware firmware text
	 * @param bytesPerParameter 1 or 2
	 * @param count number of parameters
	 */
	public BoardChecksum(int versionCode, int sequence, String firmware, int bytesPerParameter, int count) {
		this.versionCode = versionCode;
		this.sequence = sequence;
		this.firmware = firmware;
		this.bytesPerParameter = bytesPerParameter;
		this.count = count;
		this.memory = new byte[Math.max(2 * BLOCK, count * bytesPerParameter)];
		this.titles = new String[count];
		int max = bytesPerParameter == 1 ? 0xFF : 0xFFFF;
		for (int i = 0; i < count; i++) {
			setValue(i, (i * 37 + 11) % (max + 1));
			titles[i] = String.format("Parametro %03d", i);
		}
	}

	/** Value of parameter i as held in the memory. */
	public synchronized int value(int parameter) {
		int v = 0;
		for (int k = 0; k < bytesPerParameter; k++) {
			v = (v << 8) | (memory[parameter * bytesPerParameter + k] & 0xFF);
		}
		return v;
	}

	/** Title of parameter i. */
	public String title(int parameter) {
		return titles[parameter];
	}

	/** Parameter indexes whose titles were asked for, in order. */
	public synchronized List<Integer> titleRequests() {
		return new ArrayList<Integer>(titleRequests);
	}

	private synchronized void setValue(int parameter, int v) {
		for (int k = bytesPerParameter - 1; k >= 0; k--) {
			memory[parameter * bytesPerParameter + k] = (byte) v;
			v >>= 8;
		}
	}

	@Override
	public void serve(InputStream in, OutputStream toApp) throws IOException {
		InputStream fromApp = new BufferedInputStream(in);
		Link link = new Link(toApp);
		try {
			ByteArrayOutputStream frame = null;
			int b;
			while ((b = fromApp.read()) != -1) {
				if (System.currentTimeMillis() < link.busyUntil) {
					continue;
				}
				if (b == 0x02) {
					frame = new ByteArrayOutputStream();
					frame.write(b);
				} else if (frame != null) {
					frame.write(b);
					if (b == 0x03) {
						link.frame(frame.toByteArray());
						frame = null;
					}
				} else if (b == 0x09) {
					link.identity();
				}
			}
		} finally {
			link.timer.shutdownNow();
		}
	}

	/** One link's timing state and answers. */
	private final class Link {
		final OutputStream out;
		final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "board-timer");
			t.setDaemon(true);
			return t;
		});
		final List<ScheduledFuture<?>> pending = new ArrayList<ScheduledFuture<?>>();
		volatile long firmwareSentAt = -AFTER_FIRMWARE_MS - 1;
		volatile long busyUntil;

		Link(OutputStream out) {
			this.out = out;
		}

		void identity() {
			long now = System.currentTimeMillis();
			synchronized (pending) {
				if (now - firmwareSentAt <= AFTER_FIRMWARE_MS) {
					pending.add(timer.schedule(() -> send(bitsFrame()), SERIAL_DELAY_MS, TimeUnit.MILLISECONDS));
				} else {
					pending.add(timer.schedule(() -> send(serialFrame()), SERIAL_DELAY_MS, TimeUnit.MILLISECONDS));
					pending.add(timer.schedule(() -> send(firmwareFrame()), SERIAL_DELAY_MS + FIRMWARE_DELAY_MS,
							TimeUnit.MILLISECONDS));
				}
			}
		}

		void frame(byte[] f) {
			if (f.length == 4 && f[1] == '0' && f[2] == 'A') {
				dropPending();
				send(bitsFrame());
				return;
			}
			if (f.length < 5 || !checksumOk(f)) {
				return;
			}
			String body = new String(f, 1, f.length - 4, StandardCharsets.ISO_8859_1);
			dropPending();
			try {
				answer(body);
			} catch (NumberFormatException e) {
				// not hex where hex belongs: no answer
			}
		}

		void answer(String body) {
			if (body.equals("05")) {
				send(firmwareFrame());
			} else if (body.equals("07")) {
				send(serialFrame());
			} else if (body.startsWith("01") && body.length() >= 10) {
				int address = Integer.parseInt(body.substring(2, 6), 16);
				int last = Integer.parseInt(body.substring(6, 10), 16);
				send(frameOf("00" + body.substring(2, 10) + read(address, last + 1)));
			} else if (body.startsWith("120") && body.length() >= 7) {
				int parameter = Integer.parseInt(body.substring(3, 7), 16);
				synchronized (BoardChecksum.this) {
					titleRequests.add(parameter);
				}
				if (parameter < count) {
					send(frameOf("120" + body.substring(3, 7) + "00" + titles[parameter]));
				}
			} else if (body.startsWith("00") && body.length() >= 10) {
				int address = Integer.parseInt(body.substring(2, 6), 16);
				int length = Integer.parseInt(body.substring(6, 10), 16) + 1;
				if (body.length() < 10 + 2 * length) {
					return;
				}
				write(address, body.substring(10, 10 + 2 * length));
				send(new byte[] { 0x02, '0', '3', 0x03 });
				if (length >= BLOCK) {
					busyUntil = System.currentTimeMillis() + BLOCK_WRITE_MS;
				}
			}
		}

		void dropPending() {
			synchronized (pending) {
				for (ScheduledFuture<?> f : pending) {
					f.cancel(false);
				}
				pending.clear();
			}
		}

		void send(byte[] f) {
			synchronized (out) {
				try {
					out.write(f);
					out.flush();
				} catch (IOException e) {
					// the app closed the link
				}
			}
			if (f.length > 3 && f[1] == '0' && f[2] == '5') {
				firmwareSentAt = System.currentTimeMillis();
			}
		}
	}

	private byte[] bitsFrame() {
		return frameOf(String.format("0B%02X%04X", bytesPerParameter, count));
	}

	private byte[] firmwareFrame() {
		return frameOf("05" + firmware);
	}

	private byte[] serialFrame() {
		if (versionCode < 0x100) {
			return frameOf(String.format("07%04X%02X%02X%04X", 2021, versionCode, 15, sequence));
		}
		return frameOf(String.format("13%04X%04X%02X%X%04X%c", 2021, versionCode, 15, 9, sequence, 'A'));
	}

	private synchronized String read(int address, int length) {
		StringBuilder hex = new StringBuilder();
		for (int i = address; i < address + length && i < memory.length; i++) {
			hex.append(String.format("%02X", memory[i] & 0xFF));
		}
		return hex.toString();
	}

	/** Writes the bytes the hex text holds; text that is not all hex changes nothing. */
	private void write(int address, String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		synchronized (this) {
			for (int i = 0; i < data.length && address + i < memory.length; i++) {
				memory[address + i] = data[i];
			}
		}
	}

	/** STX, body, the low byte of the body's sum as two hex characters, ETX. */
	static byte[] frameOf(String body) {
		byte[] b = body.getBytes(StandardCharsets.ISO_8859_1);
		byte[] f = new byte[b.length + 4];
		f[0] = 0x02;
		System.arraycopy(b, 0, f, 1, b.length);
		String sum = String.format("%02X", sum(f, 1, b.length + 1) & 0xFF);
		f[f.length - 3] = (byte) sum.charAt(0);
		f[f.length - 2] = (byte) sum.charAt(1);
		f[f.length - 1] = 0x03;
		return f;
	}

	private static boolean checksumOk(byte[] f) {
		try {
			int expected = Integer.parseInt(new String(f, f.length - 3, 2, StandardCharsets.ISO_8859_1), 16);
			return (sum(f, 1, f.length - 3) & 0xFF) == expected;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static int sum(byte[] f, int from, int to) {
		int s = 0;
		for (int i = from; i < to; i++) {
			s += f[i];
		}
		return s;
	}
}
