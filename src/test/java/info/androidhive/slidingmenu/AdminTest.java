package info.androidhive.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FilterInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import info.androidhive.slidingmenu.adapter.eParametros;
import info.androidhive.slidingmenu.administrativo.ActivityPlacaAdmin;
import info.androidhive.slidingmenu.administrativo.EAdmin;
import info.androidhive.slidingmenu.administrativo.dbAdmin;
import info.androidhive.slidingmenu.administrativo.dbListParametros;
import info.androidhive.slidingmenu.administrativo.dbParametros;
import info.androidhive.slidingmenu.utils.URMDatabase;
import info.androidhive.slidingmenu.widget.WheelView;
import standins.BoardChecksum;
import standins.BoardServer;
import standins.BoardSharingService;
import standins.Servers;

/**
 * Runs on Robolectric's simulated Android, so activities, dialogs and toasts can be read through
 * their shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

	/**
	 * Serial number and firmware text given to the registered board; the tests expect both back on
	 * screen and in dbAdmin.
	 */
	private static final String NS = "2021/7315-0005";
	private static final String FW = "URM 3.2.1";

	/**
	 * Set only by tests that need them; close() shuts down whichever is non-null.
	 */
	private BoardServer server;
	private HttpServer http;
	/**
	 * Every activity a test builds, kept so close() can take it down and none carries into the
	 * next test.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	private MainActivity main;

	@After
	public void close() throws Exception {
		for (ActivityController<?> screen : screens) {
			// Pause, stop and destroy follow the activity lifecycle order.
			screen.pause().stop().destroy();
		}
		if (server != null) {
			server.close();
		}
		if (http != null) {
			// stop(0) closes the HTTP server without waiting for open exchanges.
			http.stop(0);
		}
	}

	/** Runs the main loop, its clock following the real one, until the condition holds. */
	static boolean await(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		long last = System.currentTimeMillis();
		while (true) {
			long now = System.currentTimeMillis();
			// Moves the looper's clock by the real time that passed since the last round, at least
			// 1 ms, so delayed messages keep firing; a 20 ms sleep lets a 20 ms postDelayed run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
			last = now;
			// The condition is checked after each idle and before the deadline test, so it gets
			// one more try after the time is up.
			if (condition.getAsBoolean()) {
				return true;
			}
			if (now > end) {
				return false;
			}
			try {
				// The sleep lets background threads, such as network and database work, make
				// progress between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The row on screen for that position after a layout pass, or null. */
	static View row(ListView list, int position) {
		// A ListView outside a window has no child views until it is measured and laid out, so a
		// fixed 480x800 pass is run first.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Child views exist only for visible rows, so the position is offset by the first visible
		// one; a position above that gives null, and one past the last child gives getChildAt's
		// null.
		int i = position - list.getFirstVisiblePosition();
		return i < 0 ? null : list.getChildAt(i);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The app's "Conectando Wi-Fi..." dialog has come and gone: the link is open. */
	static boolean wifiOpened() {
		// getShownDialogs keeps dialogs after they are dismissed, so a ProgressDialog with this
		// message that no longer shows means the connect step has ended.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && !d.isShowing()
					&& "Conectando Wi-Fi...".equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage()))) {
				return true;
			}
		}
		return false;
	}

	/** The last alert shown and still showing (the app's progress dialogs left aside). */
	static AlertDialog latest() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks from newest to oldest and skips ProgressDialogs, which are AlertDialog subclasses,
		// and dismissed alerts; the fallback may return an alert that is already gone.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog) && shown.get(i).isShowing()) {
				return (AlertDialog) shown.get(i);
			}
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void yes() {
		// Presses the positive button of the alert latest() finds.
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private BoardChecksum boardServed() throws Exception {
		// The constructor arguments are passed as they stand; the same board object is handed to
		// the server for each connection.
		BoardChecksum board = new BoardChecksum(0x49, 5, FW, 2, 200);
		server = new BoardServer(0, () -> board);
		// Points the app at the local server: loopback IP, the port the server reports, and
		// connection type 2, the value of EnumConexao.WIFI.
		URMDatabase settings = new URMDatabase(main);
		settings.open();
		settings.setIP("127.0.0.1");
		settings.setPorta(String.valueOf(server.getPort()));
		settings.setTipoConexao(2);
		settings.close();
		return board;
	}

	/** A board record as the first connection leaves it (dbAdmin, the app's own store). */
	private int registered(String ns, String fw) {
		dbAdmin admin = new dbAdmin(main);
		admin.open();
		// Reading the list back gives the board its id; get(0) works because each test that calls
		// this registers just one board in a fresh store.
		admin.inserirNovaPlaca("Placa de Chamadas", fw, ns, "Condomínio", "Obs");
		admin.close();
		EAdmin placa = admin.listarTodos().get(0);
		// Marking the board connected makes it look like one that has already been linked once,
		// and openingABoardShowsItsDataThenItsSets expects the functions layout visible for such a
		// board.
		placa.setConectado(1);
		admin.open();
		admin.substituir(placa, placa.getIdDBPlaca());
		admin.close();
		return placa.getIdDBPlaca();
	}

	/** A downloaded parameter set as the app stores it (dbParametros + dbListParametros). */
	private int storedSet(int placa, List<eParametros> values) {
		dbParametros sets = new dbParametros(main);
		sets.open();
		// The header is written first so that its id from lastIdInsert, still readable after
		// close, keys the values in dbListParametros; the count stored is the list size, so
		// values(256, 3) gives 256.
		sets.inserirNovoParametro(placa, "01/02/2024 10:00:00", values.size(), 2);
		sets.close();
		new dbListParametros(main).inserirList(values, sets.lastIdInsert());
		return sets.lastIdInsert();
	}

	static List<eParametros> values(int count, int factor) {
		List<eParametros> list = new ArrayList<eParametros>();
		for (int i = 0; i < count; i++) {
			// Address i gets (i * factor + 5) mod 65536; factor 3 gives 5, 8, 11 and 14 for
			// addresses 0 to 3, and the modulus keeps every value in 0..65535.
			list.add(new eParametros(i, (i * factor + 5) % 65536));
		}
		return list;
	}

	private ListView boards() {
		return (ListView) main.findViewById(R.id.list_placas_cadastradas);
	}

	/** Signs in, opens "Administrativo" and taps the board at that row. */
	private ActivityPlacaAdmin openBoard(int position) {
		Host.clickDrawer(main, "Administrativo");
		// performItemClick only records the intent, so it is fetched here, built into a real
		// ActivityPlacaAdmin and kept for teardown.
		boards().performItemClick(row(boards(), position), position, position);
		Intent next = shadowOf(main).getNextStartedActivity();
		ActivityController<ActivityPlacaAdmin> screen = Robolectric.buildActivity(ActivityPlacaAdmin.class, next).setup();
		screens.add(screen);
		ActivityPlacaAdmin placa = screen.get();
		// The set list gets its adapter only after the looper runs, so the wait lasts until it is
		// set.
		assertTrue(await(() -> sets(placa).getAdapter() != null, 3000));
		return placa;
	}

	static ListView sets(Activity placa) {
		return (ListView) placa.findViewById(R.id.list_parametros);
	}

	/** Taps a stored set and picks one of its functions. */
	static void setFunction(ActivityPlacaAdmin placa, int set, int function) {
		// Tapping a set opens a chooser of functions; the tests use 0 to transmit, 1 to edit, 2 to
		// delete and 3 to share.
		sets(placa).performItemClick(row(sets(placa), set), set, set);
		Host.idle();
		shadowOf(latest()).clickOnItem(function);
		Host.idle();
	}

	private void transmit(ActivityPlacaAdmin placa, int set) {
		// Clearing the toasts keeps showedToast from matching one left by an earlier transmit.
		ShadowToast.reset();
		setFunction(placa, set, 0);
		yes();
		Host.idle();
		// latest() can fall back to the confirmation that was just dismissed, so the mode chooser
		// is only used when an alert with a list is still showing.
		if (latest().isShowing() && latest().getListView() != null) {
			shadowOf(latest()).clickOnItem(1); // Wi-Fi, in the mode chooser when not connected
		}
		// Waits for either toast so that a failure ends the wait early, then requires the success
		// toast.
		assertTrue(await(() -> ShadowToast.showedToast("Transferência efetuada com sucesso!")
				|| ShadowToast.showedToast("Falhou na transferência de parâmetros."), 40000));
		assertTrue(ShadowToast.showedToast("Transferência efetuada com sucesso!"));
	}

	@Test
	public void boardsAreListedAddedDeletedOneByOneAndAll() {
		main = Host.loginBuiltInUser();
		dbAdmin admin = new dbAdmin(main);
		admin.open();
		// Board 1 is inserted and deactivated, and a deactivated board is left out of the list, so
		// the list starts empty.
		admin.inserirNovaPlaca("Antiga", "1.0", "2019/0101-01", "C", "desativada");
		admin.desativarPlaca(1);
		admin.close();
		Host.clickDrawer(main, "Administrativo");
		assertEquals(0, boards().getCount());

		// Each tap adds a placeholder board; id 1 is already taken, so they get 2 and 3, and row 0
		// shows id 2 with the default texts.
		main.findViewById(R.id.btn_new_item).performClick();
		main.findViewById(R.id.btn_new_item).performClick();
		assertEquals(2, boards().getCount());
		View first = row(boards(), 0);
		assertEquals("Nome da placa", text(first, R.id.nome_placa_admin));
		assertEquals("2", text(first, R.id.number_db_admin));
		assertEquals("0000/0000-000", text(first, R.id.numero_serie_admin));
		assertEquals("0.0.0.0", text(first, R.id.fw_admin));
		assertEquals("Observações da placa...", text(first, R.id.obs_placa_admin));

		// Calls the long-click listener directly; it must report the press as consumed, and the
		// confirmation it raises deletes board 2, so board 3 becomes row 0.
		assertTrue(boards().getOnItemLongClickListener().onItemLongClick(boards(), first, 0, 0)); // long press
		Host.idle();
		yes();
		Host.idle();
		assertEquals(1, boards().getCount());
		assertEquals("3", text(row(boards(), 0), R.id.number_db_admin));

		// This button clears all boards at once and announces it with a toast.
		main.findViewById(R.id.btn_consultar_item).performClick();
		assertEquals(0, boards().getCount());
		assertTrue(ShadowToast.showedToast("Deletando tudo..."));
	}

	@Test
	public void openingABoardShowsItsDataThenItsSets() {
		main = Host.loginBuiltInUser();
		int placa = registered(NS, FW);
		storedSet(placa, values(256, 3));
		Host.clickDrawer(main, "Administrativo");
		boards().performItemClick(row(boards(), 0), 0, 0);
		ActivityController<ActivityPlacaAdmin> screen = Robolectric.buildActivity(ActivityPlacaAdmin.class,
				shadowOf(main).getNextStartedActivity()).setup();
		screens.add(screen);
		ActivityPlacaAdmin admin = screen.get();

		assertEquals("Placa de Chamadas", ((TextView) admin.findViewById(R.id.nome_placa_admin)).getText().toString());
		assertEquals(NS, ((TextView) admin.findViewById(R.id.numero_serie_admin)).getText().toString());
		assertEquals(FW, ((TextView) admin.findViewById(R.id.fw_admin)).getText().toString());
		assertEquals("Obs", ((TextView) admin.findViewById(R.id.obs_placa_admin)).getText().toString());
		assertEquals(View.VISIBLE, admin.findViewById(R.id.layout_funcoes_placa_admin).getVisibility());
		// Right after setup the set list has no adapter; it is filled only after the looper has
		// run, here for one simulated second.
		assertEquals(null, sets(admin).getAdapter());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, sets(admin).getCount());
		View set = row(sets(admin), 0);
		assertEquals("01/02/2024 10:00:00", text(set, R.id.txt_data_parametro));
		assertEquals("256", text(set, R.id.txt_qtd_parametros));
	}

	@Test
	public void firstConnectionNamesAndStoresTheBoard() throws Exception {
		main = Host.loginBuiltInUser();
		boardServed();
		Host.clickDrawer(main, "Administrativo");
		main.findViewById(R.id.btn_new_item).performClick();
		ActivityPlacaAdmin placa = openBoard(0);
		// A newly added board that has never been connected keeps its functions hidden.
		assertEquals(View.GONE, placa.findViewById(R.id.layout_funcoes_placa_admin).getVisibility());

		placa.findViewById(R.id.btn_conectar_admin).performClick();
		// held[0] is the time of the previous check and held[1] the largest gap between checks. A
		// long gap means idleFor was busy running main-thread work, so the 1500 ms limit fails the
		// test if connecting blocks the main thread.
		long[] held = { System.currentTimeMillis(), 0 }; // the longest the main thread was busy, in ms
		assertTrue(await(() -> {
			held[1] = Math.max(held[1], System.currentTimeMillis() - held[0]);
			held[0] = System.currentTimeMillis();
			return placa.findViewById(R.id.layout_funcoes_placa_admin).getVisibility() == View.VISIBLE;
		}, 20000));
		assertTrue("main thread held " + held[1] + " ms", held[1] < 1500);
		assertEquals("Placa de Chamadas", ((TextView) placa.findViewById(R.id.nome_placa_admin)).getText().toString());
		assertEquals(NS, ((TextView) placa.findViewById(R.id.numero_serie_admin)).getText().toString());
		assertEquals(FW, ((TextView) placa.findViewById(R.id.fw_admin)).getText().toString());
		// The connection replaced the placeholder's serial and firmware with what the board
		// reported and marked the board as connected.
		EAdmin stored = new dbAdmin(main).getPlacaPorID(1);
		assertEquals(NS, stored.getNsPlaca());
		assertEquals(FW, stored.getFwPlaca());
		assertEquals(1, (int) stored.getConectado());
	}

	@Test
	public void noteIsSaved() {
		main = Host.loginBuiltInUser();
		int id = registered(NS, FW);
		ActivityPlacaAdmin placa = openBoard(0);

		((EditText) placa.findViewById(R.id.obs_placa_admin)).setText("Casa de máquinas, 2º andar");
		placa.findViewById(R.id.btn_salvar_placa).performClick();
		// The note is read back from dbAdmin, so it must have been stored, not just shown.
		assertEquals("Casa de máquinas, 2º andar", new dbAdmin(main).getPlacaPorID(id).getObsPlaca());
	}

	@Test
	public void downloadStoresAndListsTheBoardsSet() throws Exception {
		main = Host.loginBuiltInUser();
		BoardChecksum board = boardServed();
		registered(NS, FW);
		ActivityPlacaAdmin placa = openBoard(0);
		assertEquals(0, sets(placa).getCount());

		placa.findViewById(R.id.btn_baixar_parametros_admin).performClick();
		assertTrue(await(AdminTest::wifiOpened, 5000));
		// Once the Wi-Fi dialog has closed, the confirmation is accepted and the download starts.
		yes();
		assertTrue(await(() -> sets(placa).getCount() == 1, 30000));
		assertEquals("256", text(row(sets(placa), 0), R.id.txt_qtd_parametros));
		// Set id 1, because it is the first set stored; each of the 256 stored values must match
		// what the simulated board holds at that address.
		List<eParametros> stored = new dbListParametros(main).getParametrosPorID(1);
		assertEquals(256, stored.size());
		for (eParametros p : stored) {
			assertEquals(board.value(p.getEndereco()), p.getValor());
		}
	}

	@Test
	public void transmitUploadsBothBlocks() throws Exception {
		main = Host.loginBuiltInUser();
		BoardChecksum board = boardServed();
		storedSet(registered(NS, FW), values(256, 3));
		ActivityPlacaAdmin placa = openBoard(0);

		transmit(placa, 0);
		// After a successful transmit the board holds every value of the set, address by address.
		for (eParametros p : values(256, 3)) {
			assertEquals(p.getValor(), board.value(p.getEndereco()));
		}
	}

	@Test
	public void transmitLeftWhileOpeningTellsItFailed() throws Exception {
		main = Host.loginBuiltInUser();
		boardServed();
		storedSet(registered(NS, FW), values(256, 3));
		ActivityPlacaAdmin placa = openBoard(0);
		ShadowToast.reset();
		setFunction(placa, 0, 0);
		yes();
		Host.idle();
		shadowOf(latest()).clickOnItem(1); // Wi-Fi
		assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && "Abrindo conexão...".equals(
				String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage())), 10000));
		// Pausing and stopping the screen during the connection must give the failure toast; the
		// screen is then brought back so close() can pause it again.
		screens.get(0).pause().stop(); // the user leaves the screen: the link closes
		assertTrue(await(() -> ShadowToast.showedToast("Falhou na transferência de parâmetros."), 10000));
		screens.get(0).restart().start().resume();
	}

	@Test
	public void transmitFailsWhenTheLinkDropsAfterBlockOne() throws Exception {
		main = Host.loginBuiltInUser();
		BoardChecksum board = boardServed();
		server.close();
		// The new server wraps each connection's input so that reads report end of stream once
		// address 0 holds 5, which is what values(256, 3) writes there (0*3+5).
		server = new BoardServer(0, () -> (in, out) -> board.serve(new FilterInputStream(in) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return board.value(0) == 5 ? -1 : super.read(b, off, len); // block 1 written: the link drops
			}
		}, out));
		// The new server has a different port, so only the port setting is rewritten; the IP and
		// mode stay as boardServed left them.
		URMDatabase settings = new URMDatabase(main);
		settings.open();
		settings.setPorta(String.valueOf(server.getPort()));
		settings.close();
		storedSet(registered(NS, FW), values(256, 3));
		ActivityPlacaAdmin placa = openBoard(0);
		ShadowToast.reset();
		setFunction(placa, 0, 0);
		yes();
		Host.idle();
		shadowOf(latest()).clickOnItem(1); // Wi-Fi
		assertTrue(await(() -> ShadowToast.showedToast("Falhou na transferência de parâmetros."), 60000));
		// Address 0 still holds 5, so block one was written before the link dropped.
		assertEquals(5, board.value(0));
	}

	@Test
	public void secondTransmitInTheSameScreenSendsBlockOneAgain() throws Exception {
		main = Host.loginBuiltInUser();
		BoardChecksum board = boardServed();
		int id = registered(NS, FW);
		storedSet(id, values(256, 3));
		// Two sets with different factors let a repeated block one be seen: address 1 holds 8
		// after the first transmit and must hold 12 (1*7+5) after the second.
		storedSet(id, values(256, 7));
		ActivityPlacaAdmin placa = openBoard(0);

		transmit(placa, 0);
		assertEquals(values(256, 3).get(1).getValor(), board.value(1));
		transmit(placa, 1);
		for (eParametros p : values(256, 7)) {
			assertEquals(p.getValor(), board.value(p.getEndereco()));
		}
	}

	@Test
	public void editShowsEditedValuesInRedAndSaves() {
		main = Host.loginBuiltInUser();
		storedSet(registered(NS, FW), values(256, 3));
		ActivityPlacaAdmin placa = openBoard(0);
		setFunction(placa, 0, 1);
		ActivityController<editParametrosActivity> screen = Robolectric.buildActivity(editParametrosActivity.class,
				shadowOf(placa).getNextStartedActivity()).setup();
		screens.add(screen);
		editParametrosActivity edit = screen.get();
		ListView rows = (ListView) edit.findViewById(R.id.listView_parametros);
		assertEquals(256, rows.getCount());
		View row2 = row(rows, 2);
		assertEquals("2", text(row2, R.id.textView_cod_parametro));
		assertEquals("11", text(row2, R.id.textView_valor_parametro));
		// The thread count for this pattern before the dialog is compared with the count after OK,
		// so the threads started for the dialog must be gone within 2 s.
		String dialogLoop = "info\\.androidhive\\.slidingmenu\\.editParametrosActivity\\$\\d+";
		int loops = QuickEditTest.threads(dialogLoop);

		rows.performItemClick(row2, 2, 2);
		Host.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) dialog.findViewById(R.id.valor_param);
		// The wheel starts at 11, the row's value, so here the item index equals the value.
		assertEquals(11, wheel.getCurrentItem());
		dialog.findViewById(R.id.btn_edit_numeric).performClick();
		Host.idle();
		Dialog numeric = ShadowDialog.getLatestDialog();
		((EditText) numeric.findViewById(R.id.edt_dialog_number)).setText("4660");
		numeric.findViewById(R.id.btn_dialog_ok).performClick();
		assertEquals(4660, wheel.getCurrentItem());
		assertTrue(await(() -> "0x1234".equals(((TextView) dialog.findViewById(R.id.txt_edit_hex)).getText().toString()), 3000));
		// Empty text leaves the wheel as it is; the value display stops with the dialog.
		dialog.findViewById(R.id.btn_edit_numeric).performClick();
		Host.idle();
		numeric = ShadowDialog.getLatestDialog();
		((EditText) numeric.findViewById(R.id.edt_dialog_number)).setText("");
		numeric.findViewById(R.id.btn_dialog_ok).performClick();
		assertEquals(4660, wheel.getCurrentItem());
		dialog.findViewById(R.id.btn_ok).performClick();
		assertTrue(await(() -> QuickEditTest.threads(dialogLoop) == loops, 2000));
		TextView value = (TextView) row2.findViewById(R.id.textView_valor_parametro);
		assertEquals("4660", value.getText().toString());
		// An edited value stays red until it is saved.
		assertEquals(Color.parseColor("#ff0000"), value.getCurrentTextColor());

		shadowOf(edit).clickMenuItem(R.id.action_save);
		assertTrue(ShadowToast.showedToast("Os parâmetros foram alterados com sucesso!"));
		// Saving writes 4660 at address 2, leaves address 3 at 3*3+5 = 14, and turns the row black
		// again.
		assertEquals(4660, new dbListParametros(main).getParametrosPorID(1).get(2).getValor());
		assertEquals(11 + 3, new dbListParametros(main).getParametrosPorID(1).get(3).getValor());
		assertEquals(Color.parseColor("#000000"),
				((TextView) row(rows, 2).findViewById(R.id.textView_valor_parametro)).getCurrentTextColor());
	}

	@Test
	public void deleteRemovesTheSetFromTheList() {
		main = Host.loginBuiltInUser();
		storedSet(registered(NS, FW), values(256, 3));
		ActivityPlacaAdmin placa = openBoard(0);
		assertEquals(1, sets(placa).getCount());

		setFunction(placa, 0, 2);
		yes();
		Host.idle();
		// Confirming the delete removes the set from the list at once.
		assertEquals(0, sets(placa).getCount());
	}

	@Test
	public void shareTellsOfAValueThatCouldNotBeSent() throws Exception {
		BoardSharingService sharing = share(256);
		// Waits until the service has an id and values for board "1", so the upload is partly
		// done, then stops the server.
		assertTrue(await(() -> !sharing.ids().isEmpty() && !sharing.board("1").values().isEmpty(), 20000));
		http.stop(0); // the service goes away halfway
		http = null;
		assertTrue(await(() -> latest().isShowing()
				&& String.valueOf(shadowOf(latest()).getTitle()).matches("Falhou\\.\\.\\.|Parâmetros enviados\\.\\.\\."), 20000));
		assertEquals("Falhou...", String.valueOf(shadowOf(latest()).getTitle()));
	}

	@Test
	public void shareSendsTheSetToTheSharingService() throws Exception {
		BoardSharingService sharing = share(20);
		// After the success title the service must hold one board with the registered name, serial
		// and firmware and all 20 values.
		assertTrue(await(() -> latest().isShowing() && "Parâmetros enviados...".equals(shadowOf(latest()).getTitle()), 20000));
		assertEquals(1, sharing.ids().size());
		BoardSharingService.SharedBoard shared = sharing.board(sharing.ids().get(0));
		assertEquals("Placa de Chamadas", shared.name);
		assertEquals(NS, shared.serialNumber);
		assertEquals(FW, shared.firmware);
		Map<Integer, Integer> values = shared.values();
		assertEquals(20, values.size());
		for (eParametros p : values(20, 3)) {
			assertEquals(p.getValor(), (int) values.get(p.getEndereco()));
		}
	}

	/** Logs in, stores a set of count values for the registered board and shares it from its screen. */
	private BoardSharingService share(int count) throws Exception {
		main = Host.loginBuiltInUser();
		BoardSharingService sharing = new BoardSharingService();
		// The sharing service is registered on an HTTP server started on port 80 for the app to
		// reach.
		http = Servers.http(80);
		sharing.register(http);
		storedSet(registered(NS, FW), values(count, 3));
		// Function 3 of the set chooser is share, and yes() confirms it.
		setFunction(openBoard(0), 0, 3);
		yes();
		return sharing;
	}
}
