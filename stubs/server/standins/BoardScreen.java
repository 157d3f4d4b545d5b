// Stand-in for a controller board (a device, not rebuilt here): screen mode of its serial link.
// It keeps a 4x16 LCD of plain menu text: row 0 the title of one of three screens that the arrow
// keys move between, row 1 the last key received (its name at column 7), rows 2-3 the screen's
// lines. Every 150 ms it streams the LCD in the board's framing: 0xC0 starts a frame; address
// bytes 0xC0-0xCF (row 0), 0xD0-0xDF (row 1), 0xA0-0xAF (row 2), 0xB0-0xBF (row 3) with the column
// in the low nibble; characters 0x01-0x7F; the next frame's 0xC0 ends the frame. Rows a screen
// does not use are not sent (the terminal blanks them after a key). A key is 0x06 and a letter.
// On a new link the board first polls with ENQ (0x05): a terminal in screen mode answers 0x06
// (ACK), which row 1 shows; with no answer it streams all the same. Every few frames it sends
// 0xFE as a link check, which the terminal echoes.
// Alone: java -cp target/classes:target/test-classes standins.BoardScreen [port, 5000 if none]
package standins;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** One board in screen mode on one link. */
public class BoardScreen implements BoardLink {

	public static final int FRAME_MILLIS = 150;
	private static final int ENQ_WAIT_MILLIS = 500;
	private static final int LINK_CHECK_FRAMES = 7;

	private static final String[][] SCREENS = {
			{ "INFOLEV URM", "1 PARAMETROS", "2 DIAGNOSTICO" },
			{ "PARAMETROS", "P01 ANDARES 12", "P02 VELOC 1.0" },
			{ "DIAGNOSTICO", "SEM FALHAS" },
	};
	private static final String KEYS = "AEIMBJGPDLNOHCKF";
	private static final String[] KEY_NAMES = { "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8",
			"RESET", "ENTER", "PROG", "MODE", "DOWN", "LEFT", "RIGHT", "UP" };

	private int screen;
	private String label = "ENQ:";
	private String value = "--";
	private volatile boolean acked;

	@Override
	public void serve(InputStream fromApp, OutputStream toApp) throws IOException {
		Thread lcd = new Thread(() -> stream(toApp), "board-lcd");
		lcd.setDaemon(true);
		lcd.start();
		try {
			boolean keyNext = false;
			int b;
			while ((b = fromApp.read()) != -1) {
				if (b == 0x06) {
					// ACK to the ENQ, and the prefix of every key
					acked = true;
					keyNext = true;
				} else if (keyNext) {
					keyNext = false;
					key((char) b);
				}
				// 0xFE coming back is the echo of the link check: nothing to do
			}
		} finally {
			lcd.interrupt();
		}
	}

	private void stream(OutputStream toApp) {
		try {
			toApp.write(0x05);
			toApp.flush();
			long end = System.currentTimeMillis() + ENQ_WAIT_MILLIS;
			while (!acked && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			synchronized (this) {
				if (acked) {
					value = "ACK";
				}
			}
			for (int n = 1; !Thread.currentThread().isInterrupted(); n++) {
				toApp.write(frame());
				if (n % LINK_CHECK_FRAMES == 0) {
					toApp.write(0xFE);
				}
				toApp.flush();
				Thread.sleep(FRAME_MILLIS);
			}
		} catch (IOException | InterruptedException e) {
			// the link closed
		}
	}

	private synchronized void key(char letter) {
		int k = KEYS.indexOf(letter);
		if (k < 0) {
			return;
		}
		String name = KEY_NAMES[k];
		if (name.equals("DOWN") || name.equals("RIGHT")) {
			screen = (screen + 1) % SCREENS.length;
		} else if (name.equals("UP") || name.equals("LEFT")) {
			screen = (screen + SCREENS.length - 1) % SCREENS.length;
		}
		label = "TECLA:";
		value = name;
	}

	/**
	 * The LCD as one frame: row 0 the screen's title, row 1 the label at column 0 and its value
	 * at column 7, rows 2 and 3 the screen's lines; text from column 0 without trailing blanks,
	 * and a row the screen does not use is not sent.
	 */
	synchronized byte[] frame() {
		String[] rows = SCREENS[screen];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, 0xC0, rows[0]);
		write(out, 0xD0, label);
		write(out, 0xD0 | 7, value);
		write(out, 0xA0, rows[1]);
		if (rows.length > 2) {
			write(out, 0xB0, rows[2]);
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, int address, String text) {
		out.write(address);
		for (int i = 0; i < text.length() && i < 16; i++) {
			out.write(text.charAt(i) & 0x7F);
		}
	}

	/** A board server with this stand-in on the port (0 = any free port). */
	public static BoardServer start(int port) throws IOException {
		return new BoardServer(port, BoardScreen::new);
	}

	public static void main(String[] args) throws Exception {
		BoardServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 5000);
		System.out.println("Board (screen mode) on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}
}
