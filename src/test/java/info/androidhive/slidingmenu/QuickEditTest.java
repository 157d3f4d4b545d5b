package info.androidhive.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import info.androidhive.slidingmenu.db.dbListTitulos;
import info.androidhive.slidingmenu.db.eTitulos;
import info.androidhive.slidingmenu.utils.URMDatabase;
import info.androidhive.slidingmenu.widget.WheelView;
import standins.BoardChecksum;
import standins.BoardServer;

@RunWith(RobolectricTestRunner.class)
public class QuickEditTest {

	private BoardServer server;
	private ActivityController<quickEditActivity> screen;
	/** What the app sent to the board. */
	private final ByteArrayOutputStream sent = new ByteArrayOutputStream();

	@After
	public void close() throws Exception {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		if (server != null) {
			server.close();
		}
	}

	/** Starts the board stand-in and opens "Edição Rápida" from MainActivity as the built-in user. */
	private quickEditActivity open(BoardChecksum board) throws Exception {
		server = new BoardServer(0, () -> (in, out) -> board.serve(new FilterInputStream(in) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				int n = super.read(b, off, len);
				synchronized (sent) {
					sent.write(b, off, Math.max(n, 0));
				}
				return n;
			}
		}, out));
		MainActivity main = Host.loginBuiltInUser();
		Host.clickDrawer(main, "Edição Rápida");
		Intent next = shadowOf(main).getNextStartedActivity();
		screen = Robolectric.buildActivity(quickEditActivity.class, next).setup();
		// The Wi-Fi link opens at once, as on a phone whose main thread is quick: the app counts the
		// link connected before its main thread has made the link's writer, and its send queue
		// starts 100 ms later; the host's slower main thread would lose the first queries.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return screen.get();
	}

	static Dialog shownDialogWith(int viewId) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(viewId) != null) {
				return d;
			}
		}
		return null;
	}

	/** Live threads running code of a class whose name matches. */
	static int threads(String classPattern) {
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().matches(classPattern)) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Opens the screen with the board's address and Wi-Fi stored, connects and waits for the first page. */
	private quickEditActivity connected(BoardChecksum board) throws Exception {
		quickEditActivity quick = connect(board);
		assertTrue(Host.waitFor(() -> shownValue(quick, 0).length() > 0, 15000));
		return quick;
	}

	private quickEditActivity connect(BoardChecksum board) throws Exception {
		quickEditActivity quick = open(board);
		URMDatabase settings = new URMDatabase(quick);
		settings.open();
		settings.setIP("127.0.0.1");
		settings.setPorta(String.valueOf(server.getPort()));
		settings.setTipoConexao(2);
		settings.close();
		quick.findViewById(R.id.btn_quick_connect).performClick();
		Host.idle();
		return quick;
	}

	static ListView list(quickEditActivity quick) {
		return (ListView) quick.findViewById(R.id.list_quick_parametros);
	}

	/** The row on screen for that position, or null. */
	static View row(quickEditActivity quick, int position) {
		ListView list = list(quick);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		return v == null || position < list.getFirstVisiblePosition() ? null : v;
	}

	/** The value a loaded row shows, or "" while it loads or is not on screen. */
	static String shownValue(quickEditActivity quick, int position) {
		View v = row(quick, position);
		if (v == null || v.findViewById(R.id.progress_quick_adapter_item).getVisibility() == View.VISIBLE) {
			return "";
		}
		return ((TextView) v.findViewById(R.id.txt_quick_adapter_valor)).getText().toString();
	}

	static String shownText(quickEditActivity quick, int position, int id) {
		View v = row(quick, position);
		return v == null ? "" : ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void connectThroughModeChooserShowsFirmwareAndSerialNumber() throws Exception {
		BoardChecksum board = new BoardChecksum(0x49, 5, "URM 3.2.1", 2, 40);
		quickEditActivity quick = open(board);

		quick.findViewById(R.id.btn_quick_connect).performClick();
		Host.idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Wi-Fi
		// No address is stored yet: the app asks for it in its Wi-Fi dialog.
		assertTrue(Host.waitFor(() -> shownDialogWith(R.id.editTextIP) != null, 10000));
		Dialog wifi = shownDialogWith(R.id.editTextIP);
		((EditText) wifi.findViewById(R.id.editTextIP)).setText("127.0.0.1");
		((EditText) wifi.findViewById(R.id.editTextPorta)).setText(String.valueOf(server.getPort()));
		wifi.findViewById(R.id.btn_ok).performClick();
		Host.idle();
		// Titles asked for before the serial number has arrived.
		assertEquals("", text(quick, R.id.txt_quick_ns));
		quick.findViewById(R.id.btn_quick_down_titulos).performClick();

		assertTrue(Host.waitFor(() -> text(quick, R.id.txt_quick_ns).length() > 0 && text(quick, R.id.txt_quick_fw).length() > 0, 10000));
		assertEquals("URM 3.2.1", text(quick, R.id.txt_quick_fw));
		assertEquals("2021/7315-0005", text(quick, R.id.txt_quick_ns));
	}

	@Test
	public void listLoadsThirtyRowsAndScrollingToTheEndLoadsTheRest() throws Exception {
		BoardChecksum board = new BoardChecksum(0x49, 5, "URM 3.2.1", 2, 40);
		quickEditActivity quick = connected(board);

		assertEquals(30, list(quick).getCount());
		assertEquals("F0000", shownText(quick, 0, R.id.txt_quick_adapter_endereco));
		assertEquals(String.valueOf(board.value(0)), shownValue(quick, 0));
		assertEquals(String.valueOf(board.value(1)), shownValue(quick, 1));

		list(quick).setSelection(29);
		// Laying out the list with its last row on screen asks for the next page. Once the rows are in
		// the adapter, the list laid out again without running the main loop and without a new
		// measure (as when a view above it changes height) must not find the count changed.
		row(quick, 29);
		for (long end = System.currentTimeMillis() + 10000; list(quick).getAdapter().getCount() == 30
				&& System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
		}
		list(quick).layout(0, 0, 480, 700);
		assertTrue(Host.waitFor(() -> list(quick).getCount() == 40, 10000));
		list(quick).setSelection(39);
		assertTrue(Host.waitFor(() -> shownValue(quick, 39).length() > 0, 10000));
		assertEquals("F0039", shownText(quick, 39, R.id.txt_quick_adapter_endereco));
		assertEquals(String.valueOf(board.value(39)), shownValue(quick, 39));
	}

	@Test
	public void stoppingEndsTheSendLoopAndConnectingAgainStartsOne() throws Exception {
		String sendLoop = "info\\.androidhive\\.slidingmenu\\.quickEditActivity\\$monitoraSendProtocol";
		quickEditActivity quick = connected(new BoardChecksum(0x49, 5, "URM 3.2.1", 2, 40));
		assertEquals(1, threads(sendLoop));

		screen.pause().stop();
		assertTrue(Host.waitFor(() -> threads(sendLoop) == 0, 2000));
		screen.restart().resume();
		quick.findViewById(R.id.btn_quick_connect).performClick();
		Host.idle();
		assertTrue(Host.waitFor(() -> threads(sendLoop) == 1, 2000));
	}

	@Test
	public void minicabBoardGetsTheToastInsteadOfTheList() throws Exception {
		quickEditActivity quick = connect(new BoardChecksum(1070, 5, "MC 1.0", 1, 40));

		assertTrue(Host.waitFor(() -> ShadowToast.showedToast("Função não compatível com a placa Minicab!"), 15000));
		assertEquals("20211070150905A", text(quick, R.id.txt_quick_ns));
		assertEquals(View.GONE, list(quick).getVisibility());
	}

	@Test
	public void editOneRowThroughWheelAndNumericDialogs() throws Exception {
		BoardChecksum board = new BoardChecksum(0x49, 5, "URM 3.2.1", 2, 40);
		quickEditActivity quick = connected(board);
		String dialogLoop = "info\\.androidhive\\.slidingmenu\\.quickEditActivity\\$\\d+";
		int loops = threads(dialogLoop);

		list(quick).performItemClick(row(quick, 3), 3, 3);
		Host.idle();
		Dialog edit = shownDialogWith(R.id.valor_param);
		WheelView wheel = (WheelView) edit.findViewById(R.id.valor_param);
		assertEquals(board.value(3), wheel.getCurrentItem());

		edit.findViewById(R.id.btn_edit_numeric).performClick();
		Host.idle();
		Dialog numeric = shownDialogWith(R.id.edt_dialog_number);
		EditText number = (EditText) numeric.findViewById(R.id.edt_dialog_number);
		assertEquals(String.valueOf(board.value(3)), number.getText().toString());
		number.setText("65");
		numeric.findViewById(R.id.btn_dialog_ok).performClick();
		assertEquals(65, wheel.getCurrentItem());
		assertTrue(Host.waitFor(() -> "A".equals(text(edit, R.id.txt_edit_ascii))
				&& "0x41".equals(text(edit, R.id.txt_edit_hex)) && "1000001".equals(text(edit, R.id.txt_edit_bin)), 5000));

		// Tapping the wheel opens the numeric dialog too.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		Host.idle();
		numeric = shownDialogWith(R.id.edt_dialog_number);
		number = (EditText) numeric.findViewById(R.id.edt_dialog_number);
		assertEquals("65", number.getText().toString());
		number.setText("1234");
		numeric.findViewById(R.id.btn_dialog_ok).performClick();
		assertEquals(1234, wheel.getCurrentItem());

		// A value past the 2-byte range, or an empty one, leaves the wheel as it was.
		for (String typed : new String[] {"70000", ""}) {
			edit.findViewById(R.id.btn_edit_numeric).performClick();
			Host.idle();
			numeric = shownDialogWith(R.id.edt_dialog_number);
			((EditText) numeric.findViewById(R.id.edt_dialog_number)).setText(typed);
			numeric.findViewById(R.id.btn_dialog_ok).performClick();
			assertEquals(1234, wheel.getCurrentItem());
		}

		edit.findViewById(R.id.btn_ok).performClick();
		assertTrue(Host.waitFor(() -> board.value(3) == 1234, 5000));
		// The dialog's value display stops with the dialog; the set frame ends with its checksum
		// right after the value, as the board's frames do.
		assertTrue(Host.waitFor(() -> threads(dialogLoop) == loops, 2000));
		assertTrue(sent.toString(StandardCharsets.ISO_8859_1).contains("\u0002000006000104D2C1\u0003"));
		assertEquals("1234", shownValue(quick, 3));
		assertEquals(board.value(4), Integer.parseInt(shownValue(quick, 4)));
	}

	@Test
	public void titlesAreStoredAndShownAndASecondRunAsksOnlyForTheMissingOnes() throws Exception {
		BoardChecksum board = new BoardChecksum(0x49, 5, "URM 3.2.1", 2, 40);
		quickEditActivity quick = connected(board);

		quick.findViewById(R.id.btn_quick_down_titulos).performClick();
		assertTrue(Host.waitFor(() -> board.titleRequests().size() >= 12, 10000));
		// The user cancels the download's progress dialog half-way.
		Dialog progress = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d instanceof ProgressDialog) {
				progress = d;
			}
		}
		progress.cancel();
		Host.waitFor(() -> false, 500);
		List<eTitulos> stored = new dbListTitulos(quick).listarTodosTitulos(73, "URM 3.2.1");
		int first = stored.size();
		assertTrue(first >= 10 && first < 40);
		for (int i = 0; i < 5; i++) {
			assertEquals(board.title(i), shownText(quick, i, R.id.txt_quick_caption));
		}

		int before = board.titleRequests().size();
		quick.findViewById(R.id.btn_quick_down_titulos).performClick();
		assertTrue(Host.waitFor(() -> new dbListTitulos(quick).listarTodosTitulos(73, "URM 3.2.1").size() == 40, 10000));
		List<Integer> second = board.titleRequests().subList(before, board.titleRequests().size());
		assertEquals(first, (int) second.get(0));
		assertEquals(39, (int) second.get(second.size() - 1));
		assertEquals(40 - first, second.size());
		list(quick).setSelection(29);
		assertEquals(board.title(29), shownText(quick, 29, R.id.txt_quick_caption));
	}
}
