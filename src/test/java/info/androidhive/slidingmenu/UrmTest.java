/*
 * Robolectric tests of the URM screen's board link over three transports (Wi-Fi, Bluetooth and
 * USB), each put through the same connect, mirror, keys and leaving helpers. connect chooses a
 * mode in the chooser and attaches the board side: for Wi-Fi a BoardServer on a free local port,
 * for Bluetooth the shadow socket's streams, and for USB the shadow connection's streams. board()
 * wraps the byte stream so that every byte the app sends is copied into sent, and linkEnded is set
 * when serving stops. Each test stores its activity in app, and closeLinks closes that link and
 * any server afterwards. Further tests cover frame parsing, failures and cancels in the dialogs, a
 * missing USB service, reconnects, and releasing the button sound.
 */
package info.androidhive.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Looper;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import info.androidhive.slidingmenu.adapter.Item;
import info.androidhive.slidingmenu.comm.Observer;
import info.androidhive.slidingmenu.comm.WiFi;
import info.androidhive.slidingmenu.utils.URMDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import standins.BoardLink;
import standins.BoardScreen;
import standins.BoardServer;

@RunWith(RobolectricTestRunner.class)
public class UrmTest {

	/**
	 * Mode texts exactly as the chooser's Items show them; choose compares against these.
	 */
	private static final String WIFI = "WI-FI", BLUETOOTH = "BLUETOOTH", USB = "CABO USB (OTG)";
	/**
	 * Two LCD rows, each 16 columns padded with spaces and ended by a newline, the same shape the
	 * screen text uses.
	 */
	private static final String MENU = "1 PARAMETROS    \n2 DIAGNOSTICO   \n";

	private MainActivity app;
	private BoardServer server;
	private BluetoothDevice paired;
	/** Every byte the app sent to the board, in order. */
	private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
	/**
	 * Written on a board thread and read by the test thread's polling, so it is volatile.
	 */
	private volatile boolean linkEnded;

	/**
	 * Closing the link and server after each test ends the board threads and frees the port before
	 * the next test.
	 */
	@After
	public void closeLinks() throws IOException {
		if (app != null && app.communication != null) {
			app.communication.close();
		}
		if (server != null) {
			server.close();
		}
	}

	// ---- Wi-Fi

	@Test
	public void wifiConnectsAfterTwoFailuresThroughTheTypedAddress() throws Exception {
		URMDatabase db = connectFromSettings(WIFI, 2);
		assertEquals("127.0.0.1", db.getIP());
		assertEquals(String.valueOf(server.getPort()), db.getPorta());
		db.close();
	}

	@Test
	public void wifiMirrorsTheLcdAtTheStoredFontSize() throws Exception {
		mirror(WIFI, "ENQ:   --       \n");
	}

	@Test
	public void wifiKeysReachTheBoardAndItsEchoes() throws Exception {
		keys(WIFI);
		// Besides the key bytes, the Wi-Fi run expects the app to send byte 0xFE within three
		// seconds; the USB variant does not check it.
		assertTrue(Host.waitFor(() -> sentContains((byte) 0xFE), 3000));
	}

	@Test
	public void wifiLinkClosesOnLeaving() throws Exception {
		leaving(WIFI);
	}

	// ---- Bluetooth

	@Test
	public void bluetoothConnectsToThePickedPairedDevice() throws Exception {
		URMDatabase db = connectFromSettings(BLUETOOTH, 1);
		assertEquals(paired.getAddress(), db.getUltimaConexao());
		db.close();
	}

	@Test
	public void bluetoothMirrorsTheLcdAtTheStoredFontSize() throws Exception {
		mirror(BLUETOOTH, "ENQ:   ACK      \n");
	}

	@Test
	public void bluetoothKeysReachTheBoardAndItsEchoes() throws Exception {
		keys(BLUETOOTH);
		assertTrue(Host.waitFor(() -> sentContains((byte) 0xFE), 3000));
	}

	@Test
	public void bluetoothLinkClosesOnLeaving() throws Exception {
		leaving(BLUETOOTH);
	}

	// ---- USB

	@Test
	public void usbOpensTheAttachedDevice() throws Exception {
		// Only the connection and the stored type 3 are checked, so the returned database is
		// closed at once.
		connectFromSettings(USB, 3).close();
	}

	@Test
	public void usbMirrorsTheLcdAtTheStoredFontSize() throws Exception {
		mirror(USB, "ENQ:   ACK      \n");
	}

	@Test
	public void usbKeysReachTheBoard() throws Exception {
		keys(USB);
	}

	@Test
	public void usbLinkClosesOnLeaving() throws Exception {
		leaving(USB);
	}

	// ---- rules and branches

	@Test
	public void framesPlaceRowsAndColumnsAndBlankWhatIsMissing() throws Exception {
		app = Host.loginBuiltInUser();
		// This WiFi object is never connected. The bytes go straight into verificaPacote, and the
		// observer keeps the last full text shown.
		WiFi wifi = new WiFi(app);
		String[] last = new String[1];
		wifi.addObserver(new Observer() {
			public void update(String text) { last[0] = text; }
			public void updateCheck(byte[] data) { }
			public void connectedCollback() { }
			public void connectedFault() { }
		});
		feed(wifi, "\u00c0\u00c0OLD TEXT\u00d0ROW1\u00a0ROW2\u00b0ROW3\u00c0\u00c2AB\u00d5X\u00b0Z\u00c0");
		try {
			assertTrue(Host.waitFor(() -> ("OLAB            \nROW1 X          \nROW2            \n"
					+ "Z               \n").equals(last[0]), 2000));
			// after a key the board may redraw fewer rows: the rows it left out are blanked
			ReflectionHelpers.setField(wifi, "flatNewScreen", true);
			// With flatNewScreen set, a frame holding only one row must leave the other three rows
			// as 16 blanks each.
			feed(wifi, "NEW\u00c0");
			String blank = "                \n";
			assertTrue(Host.waitFor(() -> ("NEW             \n" + blank + blank + blank).equals(last[0]), 2000));
		} finally {
			// Resets flagStartByte on the object whether or not the assertions passed.
			ReflectionHelpers.setField(wifi, "flagStartByte", false);
		}
	}

	@Test
	public void wifiFailingTwiceAsksForTheAddressAgain() throws Exception {
		int closedPort;
		// Binding port 0 takes a free port, and closing the socket at once leaves a port on which
		// connections are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		app = Host.loginBuiltInUser();
		URMDatabase db = db();
		db.setTipoConexao(2);
		db.setIP("127.0.0.1");
		db.setPorta(String.valueOf(closedPort));
		db.close();
		// Opening URM with a stored Wi-Fi type and an unreachable address must end with the
		// address dialog shown again, prefilled from the database.
		Host.clickDrawer(app, "URM");
		Dialog d = wifiDialog();
		assertEquals("127.0.0.1", ((EditText) d.findViewById(R.id.editTextIP)).getText().toString());
		assertEquals(String.valueOf(closedPort), ((EditText) d.findViewById(R.id.editTextPorta)).getText().toString());
	}

	@Test
	public void wifiEmptyFieldsAlertAndCancelReopensTheChooser() throws Exception {
		openUrm();
		choose(WIFI);
		Dialog d = wifiDialog();
		// OK with empty fields raises the conf_rede alert and keeps the address dialog open.
		d.findViewById(R.id.btn_ok).performClick();
		Host.idle();
		assertEquals(app.getString(R.string.conf_rede), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.editTextIP)).setText("127.0.0.1");
		((EditText) d.findViewById(R.id.editTextPorta)).setText("5000");
		// Cancel discards the typed address: the database keeps empty IP and port, and the mode
		// chooser comes back.
		d.findViewById(R.id.btn_cancel).performClick();
		Host.idle();
		assertFalse(d.isShowing());
		assertChooserShown();
		URMDatabase db = db();
		assertEquals("", db.getIP());
		assertEquals("", db.getPorta());
		db.close();
	}

	@Test
	public void bluetoothBackOnTheDeviceListReopensTheChooser() throws Exception {
		openUrm();
		choose(BLUETOOTH);
		Dialog list = pairedList();
		// A back key event on the device list must close it and reopen the chooser.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idle();
		assertFalse(list.isShowing());
		assertChooserShown();
	}

	@Test
	public void usbWithoutTheServiceAlerts() throws Exception {
		app = Host.loginBuiltInUser();
		((ShadowContextImpl) Shadow.extract(app.getBaseContext())).removeSystemService(Context.USB_SERVICE);
		Host.clickDrawer(app, "URM");
		choose(USB);
		assertEquals(app.getString(R.string.alerta_conexao_usb),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void usbDeviceWhosePortDoesNotOpenStaysDisconnected() throws Exception {
		openUrm();
		UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
		// The device's endpoints are interrupt type, not bulk, and the port must stay closed.
		// Integer.valueOf(3).equals also copes with a null stored type.
		shadowOf(usb).addOrUpdateUsbDevice(serialDevice(UsbConstants.USB_ENDPOINT_XFER_INT), true);
		choose(USB);
		assertFalse(app.communication.isConnected());
		URMDatabase db = db();
		assertFalse(Integer.valueOf(3).equals(db.getTipoConexao()));
		db.close();
	}

	@Test
	public void wifiReadFailingOnAnOpenLinkReconnects() throws Exception {
		openUrm();
		connect(WIFI);
		assertTrue(waitShows("INFOLEV URM"));
		// Closing the socket under the app makes its reads fail. The app must then open a
		// different socket, reconnect, and show the board's screen again.
		Socket first = ReflectionHelpers.getField(app.communication, "socket");
		first.close();
		assertTrue(Host.waitFor(() -> ReflectionHelpers.getField(app.communication, "socket") != first && connected(), 5000));
		assertTrue(waitShows("INFOLEV URM"));
	}

	// ---- jobs shared by the transports

	/** The Settings button picks the mode; Settings then shows the stored type. */
	private URMDatabase connectFromSettings(String mode, int type) throws Exception {
		app = Host.loginBuiltInUser();
		shadowOf(app).clickMenuItem(R.id.action_settings);
		Host.idle();
		app.findViewById(R.id.btn_modo_comm).performClick();
		Host.idle();
		connect(mode);
		shadowOf(app).clickMenuItem(R.id.action_settings);
		Host.idle();
		assertEquals(mode, ((TextView) app.findViewById(R.id.txt_modo_comm)).getText().toString());
		URMDatabase db = db();
		assertEquals(type, (int) db.getTipoConexao());
		return db;
	}

	/** The font size set in Settings; the Home card opens URM, whose chooser picks the mode. */
	private void mirror(String mode, String enqRow) throws Exception {
		app = Host.loginBuiltInUser();
		shadowOf(app).clickMenuItem(R.id.action_settings);
		Host.idle();
		SeekBar font = (SeekBar) app.findViewById(R.id.seekBar_fonte_urm);
		// 44 is stored only when onStopTrackingTouch fires, as a real drag would end.
		font.setProgress(44);
		shadowOf(font).getOnSeekBarChangeListener().onStopTrackingTouch(font);
		// Returning to Principal shows Home, whose URM card is the way in here.
		Host.clickDrawer(app, "Principal");
		app.findViewById(R.id.card_urm).performClick();
		Host.idle();
		connect(mode);
		// The full expected LCD is four rows: the title row, the transport's ENQ row, and the two
		// menu rows.
		String lcd = "INFOLEV URM     \n" + enqRow + MENU;
		assertTrue(Host.waitFor(() -> lcd.equals(screen()), 5000));
		// getTextSize is in pixels, so 44 sp is converted with the same display metrics, within
		// 0.01 px.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 44, app.getResources().getDisplayMetrics()),
				((TextView) app.findViewById(R.id.textoMensagem)).getTextSize(), 0.01f);
	}

	/** The action-bar modes item, then a click, a held arrow and the buzz. */
	private void keys(String mode) throws Exception {
		openUrm();
		// The chooser that opens with URM is closed with its positive button, so the modes come
		// from the action-bar item.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(shadowOf(app).getOptionsMenu().findItem(R.id.action_check_modes).isVisible());
		shadowOf(app).clickMenuItem(R.id.action_check_modes);
		Host.idle();
		connect(mode);
		assertTrue(waitShows("INFOLEV URM"));
		app.findViewById(R.id.ENTER).performClick();
		assertTrue(waitShows("TECLA: ENTER"));
		// The ENTER click must send the bytes 0x06 and 'L' in a row and vibrate for 50 ms.
		assertTrue(sentContains((byte) 0x06, (byte) 'L'));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(50, shadowOf(vibrator).getMilliseconds());

		Button down = (Button) app.findViewById(R.id.ClickDOWN);
		// The button is held pressed while 400 ms of main-looper time pass, then released and
		// another 400 ms run. The expected screen is DIAGNOSTICO with the DOWN echo, in four
		// padded rows.
		down.setPressed(true);
		down.performLongClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		down.setPressed(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(waitShows("DIAGNOSTICO     \nTECLA: DOWN     \nSEM FALHAS      \n                \n"));
	}

	/** onStop closes the link; back on screen, "Sem comunicação..." until a mode is chosen. */
	private void leaving(String mode) throws Exception {
		// The logged-in activity only sets up the session, and a controller-built activity is used
		// so that stop and restart can be driven by hand.
		Host.loginBuiltInUser().finish();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		app = controller.get();
		Host.clickDrawer(app, "URM");
		connect(mode);
		assertTrue(waitShows("INFOLEV URM"));
		controller.pause().stop();
		// Stopping the activity must close the link, which board() records by setting linkEnded.
		assertTrue(Host.waitFor(() -> linkEnded, 3000));
		controller.restart().start().resume();
		assertEquals("Sem comunicação...", screen());
		// For three board frame periods the text must stay "Sem comunicação...", which shows the
		// link was not reopened on its own.
		assertFalse(Host.waitFor(() -> !"Sem comunicação...".equals(screen()), 3 * BoardScreen.FRAME_MILLIS));
	}

	// ---- helpers

	private void openUrm() {
		app = Host.loginBuiltInUser();
		Host.clickDrawer(app, "URM");
	}

	/** Picks the mode in the chooser and brings the board to the link the app opens. */
	private void connect(String mode) throws Exception {
		if (mode.equals(WIFI)) {
			// Port 0 lets the system pick a free port, which is then typed into the dialog.
			server = new BoardServer(0, this::board);
			choose(WIFI);
			Dialog d = wifiDialog();
			((EditText) d.findViewById(R.id.editTextIP)).setText("127.0.0.1");
			((EditText) d.findViewById(R.id.editTextPorta)).setText(String.valueOf(server.getPort()));
			d.findViewById(R.id.btn_ok).performClick();
			assertTrue(Host.waitFor(this::connected, 5000));
		} else if (mode.equals(BLUETOOTH)) {
			choose(BLUETOOTH);
			ListView devices = (ListView) pairedList().findViewById(R.id.pairedDevicesListView);
			assertEquals("PLACA URM", devices.getAdapter().getItem(0));
			// Clicking the first device starts the app's connect. After that, the test opens a
			// socket to the same device on the standard Serial Port Profile UUID and serves the
			// board over the shadow's sink and feeder.
			devices.performItemClick(null, 0, 0);
			assertTrue(Host.waitFor(this::connected, 5000));
			BluetoothSocket socket = paired.createRfcommSocketToServiceRecord(
					UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
			link(polled(shadowOf(socket).getOutputStreamSink(), socket::isConnected), shadowOf(socket).getInputStreamFeeder());
		} else {
			UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
			shadowOf(usb).addOrUpdateUsbDevice(serialDevice(UsbConstants.USB_ENDPOINT_XFER_BULK), true);
			choose(USB);
			assertTrue(Host.waitFor(this::connected, 5000));
			// The app's UsbDeviceConnection is read reflectively. Board output goes in through
			// writeIncomingData, and the app's writes are read from getOutgoingDataStream.
			UsbDeviceConnection connection = ReflectionHelpers.getField(app.communication, "connection");
			boolean[] closed = { false };
			link(polled(shadowOf(connection).getOutgoingDataStream(), () -> !closed[0]), new OutputStream() {
				@Override
				public void write(int b) throws IOException {
					write(new byte[] { (byte) b }, 0, 1);
				}

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					try {
						shadowOf(connection).writeIncomingData(java.util.Arrays.copyOfRange(b, off, off + len));
					} catch (RuntimeException released) {
						closed[0] = true;
						throw new IOException(released);
					}
				}
			});
		}
	}

	/**
	 * False until the app has created its communication object.
	 */
	private boolean connected() {
		return app.communication != null && app.communication.isConnected();
	}

	private void choose(String mode) {
		if (mode.equals(BLUETOOTH)) {
			// Bluetooth needs permissions, an enabled adapter and one bonded device named "PLACA
			// URM" before the chooser can list it. paired is kept for connect and the address
			// check.
			Application application = RuntimeEnvironment.getApplication();
			shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
					Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH,
					Manifest.permission.BLUETOOTH_ADMIN);
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			shadowOf(adapter).setEnabled(true);
			paired = adapter.getRemoteDevice("00:11:22:33:44:55");
			shadowOf(paired).setName("PLACA URM");
			shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
		}
		AlertDialog chooser = assertChooserShown();
		// The mode is found by text, not position, because the list shrinks when a mode is
		// missing. A mode that is absent fails with AssertionError.
		for (int i = 0; i < chooser.getListView().getAdapter().getCount(); i++) {
			if (((Item) chooser.getListView().getAdapter().getItem(i)).getModo().equals(mode)) {
				shadowOf(chooser).clickOnItem(i);
				Host.idle();
				return;
			}
		}
		throw new AssertionError("no mode " + mode);
	}

	private AlertDialog assertChooserShown() {
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(chooser.isShowing());
		assertEquals(app.getString(R.string.modos_conexao), shadowOf(chooser).getTitle());
		return chooser;
	}

	private Dialog wifiDialog() {
		// The address dialog can appear later, after failed connects, so this polls for up to five
		// seconds for a showing dialog with the IP field.
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.editTextIP) != null, 5000));
		return ShadowDialog.getLatestDialog();
	}

	private Dialog pairedList() {
		Dialog list = ShadowDialog.getLatestDialog();
		assertTrue(list.isShowing());
		assertTrue(list.findViewById(R.id.pairedDevicesListView) != null);
		return list;
	}

	/** A USB serial board: configuration 0, interface 0 with an IN and an OUT endpoint of that type. */
	private static UsbDevice serialDevice(int type) {
		// Interface class 255 is vendor-specific. Endpoint 0x81 is IN and 0x02 is OUT, each with
		// 64-byte packets of the given transfer type.
		UsbInterface serial = new UsbInterface(0, 0, "serial", 255, 0, 0);
		serial.setEndpoints(new Parcelable[] {
				new UsbEndpoint(0x81, type, 64, 0),
				new UsbEndpoint(0x02, type, 64, 0) });
		UsbConfiguration configuration = new UsbConfiguration(0, "board", 0, 50);
		configuration.setInterfaces(new Parcelable[] { serial });
		return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0403, 0x6001, 255, 0, 0, "Infolev",
				"Placa", "1.0", new UsbConfiguration[] { configuration }, "1", false, false, false,
				false, false).build(new IUsbSerialReader.Default());
	}

	/** The board stand-in, recording what the app sends it and when the link ends. */
	private BoardLink board() {
		// The InputStream wrapper copies each byte into sent under its lock before BoardScreen
		// sees it. finally sets linkEnded whether serve returns or throws.
		return (fromApp, toApp) -> {
			try {
				new BoardScreen().serve(new InputStream() {
					@Override
					public int read() throws IOException {
						int b = fromApp.read();
						if (b >= 0) {
							synchronized (sent) {
								sent.write(b);
							}
						}
						return b;
					}
				}, toApp);
			} finally {
				linkEnded = true;
			}
		};
	}

	/** Serves the phone's side of a Bluetooth or USB link with the board. */
	private void link(InputStream fromApp, OutputStream toApp) {
		// A daemon thread cannot keep the JVM alive. An IOException means the app closed its side,
		// so it ends the thread quietly.
		Thread t = new Thread(() -> {
			try {
				board().serve(fromApp, toApp);
			} catch (IOException e) {
				// the app closed the link
			}
		}, "board-link");
		t.setDaemon(true);
		t.start();
	}

	/**
	 * What the app writes into a shadow's pipe. The app writes from short-lived threads, and a
	 * blocking read fails on a pipe whose last writer ended, so this waits for bytes while open.
	 */
	private static InputStream polled(InputStream pipe, BooleanSupplier open) {
		return new InputStream() {
			@Override
			public int read() throws IOException {
				// Checks every 5 ms instead of blocking, and gives end of stream once open turns
				// false or the thread is interrupted.
				while (pipe.available() == 0) {
					if (!open.getAsBoolean()) {
						return -1;
					}
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						return -1;
					}
				}
				return pipe.read();
			}
		};
	}

	private boolean sentContains(byte... bytes) {
		byte[] all;
		synchronized (sent) {
			// The snapshot is taken under the lock that board threads write with.
			all = sent.toByteArray();
		}
		// A plain scan at each start index i. For example, with sent = 05 06 4C and bytes 06 4C,
		// the match is found at i = 1. An empty argument matches at once.
		for (int i = 0; i + bytes.length <= all.length; i++) {
			int j = 0;
			while (j < bytes.length && all[i + j] == bytes[j]) {
				j++;
			}
			if (j == bytes.length) {
				return true;
			}
		}
		return false;
	}

	private static void feed(WiFi wifi, String bytes) {
		for (char c : bytes.toCharArray()) {
			wifi.verificaPacote((byte) c);
		}
	}

	private String screen() {
		return ((TextView) app.findViewById(R.id.textoMensagem)).getText().toString();
	}

	private boolean waitShows(String text) {
		return Host.waitFor(() -> screen().contains(text), 5000);
	}

	private URMDatabase db() {
		// The caller must close the returned database.
		return new URMDatabase(RuntimeEnvironment.getApplication()).open();
	}

	@Test
	public void leavingUrmReleasesItsButtonSound() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer created from here on is recorded through its shadow, and the info
		// provider gives any source a default MediaInfo so creation succeeds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		app = Host.start();
		Host.clickDrawer(app, "URM");
		Host.clickDrawer(app, "Principal");
		assertFalse(players.isEmpty());
		// After leaving URM for Principal, every player created must have reached END, the state
		// after release.
		for (ShadowMediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
		}
	}
}
