/*
 * Robolectric tests that start MainActivity through Host and check four things: the navigation
 * drawer's rows, the fragment placed in frame_container, the action-bar title, and the settings
 * row that URMDatabase keeps under id 0. PhoneBack replaces Robolectric's back handling so that
 * onBackPressed runs the real Activity code, and back-then-Home assertions rely on that. The
 * helpers shown, title, rowShown, click and stored read the screen and the database. Static mode
 * state in ListaModos is cleared through reflection after each test, so a test that changes
 * Bluetooth support sees a fresh mode list.
 */
package info.androidhive.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import info.androidhive.slidingmenu.adapter.Item;
import info.androidhive.slidingmenu.constantes.ListaModos;
import info.androidhive.slidingmenu.model.NavDrawerItem;
import info.androidhive.slidingmenu.utils.URMConfig;
import info.androidhive.slidingmenu.utils.URMDatabase;
import info.androidhive.slidingmenu.utils.manuaisActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 5: start, drawer, Home cards, action bar, Configurações and Back on the quote screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartDrawerSettingsTest.PhoneBack.class)
public class StartDrawerSettingsTest {

	/** Back as the phone does it (Robolectric's Activity shadow only finishes): pops the fragment back stack first. */
	@Implements(Activity.class)
	public static class PhoneBack extends ShadowActivity {
		@Implementation
		@Override
		protected void onBackPressed() {
			reflector(RealBack.class, realActivity).onBackPressed();
		}

		/**
		 * The interface only names the Activity method that reflector should call without
		 * shadowing.
		 */
		@ForType(Activity.class)
		interface RealBack {
			@Direct
			void onBackPressed();
		}
	}

	/**
	 * The drawer's titles in adapter order, so that a title's index here is its adapter position.
	 * For example, "Principal" is at 2 and the "Ferramentas Técnicas" group at 9. rowShown depends
	 * on this order staying in step with the adapter.
	 */
	private static final List<String> ROWS = Arrays.asList("Login", "Ferramentas B\u00e1sicas", "Principal",
			"Localiza\u00e7\u00e3o", "Manuais", "Social", "Contatos", "Treinamento", "Or\u00e7amento Online",
			"Ferramentas T\u00e9cnicas", "URM", "Administrativo", "Edi\u00e7\u00e3o R\u00e1pida");

	/**
	 * Returns null when no fragment has been committed to the container yet.
	 */
	private static Fragment shown(MainActivity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	private static String title(MainActivity activity) {
		return activity.getActionBar().getTitle().toString();
	}

	/** Whether the drawer shows the row with that title (its item part, as the adapter builds it). */
	private static boolean rowShown(MainActivity activity, String title) {
		ListView list = (ListView) activity.findViewById(R.id.list_slidermenu);
		// A null convertView makes the adapter inflate a fresh row for that position. A title
		// missing from ROWS gives index -1.
		View row = list.getAdapter().getView(ROWS.indexOf(title), null, list);
		return row.findViewById(R.id.itemLayout).getVisibility() == View.VISIBLE;
	}

	private static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Running posted work first lets fragment transactions and dialogs finish before the
		// caller asserts.
		Host.idle();
	}

	private static URMConfig stored() {
		// Each call opens and closes its own connection. A returned config is therefore a
		// snapshot, and tests call stored() again to see a later write.
		URMDatabase db = new URMDatabase(RuntimeEnvironment.getApplication()).open();
		URMConfig config = db.getPorId(0);
		db.close();
		return config;
	}

	@Test
	public void startBuildsDrawerShowsPrincipalAndFillsSettingsRow() {
		MainActivity activity = Host.start();
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_slidermenu)).getAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(((NavDrawerItem) adapter.getItem(i)).getTitle());
		}
		// The titles list is compared in order, so reordering the drawer fails this test even with
		// the same titles.
		assertEquals(ROWS, titles);
		// Position 0 is the login row, and positions 1 and 9 are group headers.
		assertTrue(((NavDrawerItem) adapter.getItem(0)).isLogin());
		assertTrue(((NavDrawerItem) adapter.getItem(1)).isGroup());
		assertTrue(((NavDrawerItem) adapter.getItem(9)).isGroup());
		assertTrue(shown(activity) instanceof HomeFragment);
		assertNotNull(activity.findViewById(R.id.card_manuais));
		assertEquals("Principal", title(activity));
		// Starting the activity alone must already have written configuration row 0.
		assertNotNull(stored());
	}

	@Test
	public void drawerRowsOpenTheirScreens() {
		// Logging in makes the restricted rows (URM, Administrativo, Edição Rápida) visible and
		// clickable.
		MainActivity activity = Host.loginBuiltInUser();
		Object[][] fragments = { { "Login", info.androidhive.slidingmenu.login.loginFragment.class },
				{ "Localiza\u00e7\u00e3o", localizacaoFragment.class }, { "Social", socialFragment.class },
				{ "Contatos", contatosFragment.class }, { "Treinamento", treinamentoFragment.class },
				{ "Or\u00e7amento Online", orcamentoFragment.class }, { "URM", urmFragment.class },
				{ "Administrativo", administrativoFragment.class }, { "Principal", HomeFragment.class } };
		for (Object[] row : fragments) {
			Host.clickDrawer(activity, (String) row[0]);
			// The row title is the failure message, so a failing loop pass names its row.
			assertEquals((String) row[0], row[1], shown(activity).getClass());
			assertEquals(row[0], title(activity));
		}
		Object[][] activities = { { "Manuais", manuaisActivity.class },
				{ "Edi\u00e7\u00e3o R\u00e1pida", quickEditActivity.class } };
		// These rows start another activity and leave the fragment unchanged. The last fragment
		// row clicked was Principal, so HomeFragment is expected.
		for (Object[] row : activities) {
			Host.clickDrawer(activity, (String) row[0]);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
			assertTrue(shown(activity) instanceof HomeFragment);
		}
		Fragment before = shown(activity);
		String titleBefore = title(activity);
		// Clicking a group header changes neither the fragment nor the title.
		Host.clickDrawer(activity, "Ferramentas T\u00e9cnicas");
		Host.clickDrawer(activity, "Ferramentas B\u00e1sicas");
		assertEquals(before, shown(activity));
		assertEquals(titleBefore, title(activity));
	}

	@Test
	public void restrictedRowsAndCardsShowAndActOnlyWithUrmRights() {
		MainActivity visitor = Host.start();
		for (String row : new String[] { "URM", "Administrativo", "Edi\u00e7\u00e3o R\u00e1pida" }) {
			// Without login these rows stay built but their item part is not VISIBLE.
			assertFalse(row, rowShown(visitor, row));
		}
		assertTrue(rowShown(visitor, "Contatos") && visitor.findViewById(R.id.card_contacts).isShown());
		assertEquals(View.GONE, visitor.findViewById(R.id.row_restricted_1).getVisibility());
		// Having no click listener keeps restricted cards inert even when a parent layout would
		// show them.
		assertFalse(visitor.findViewById(R.id.card_urm).hasOnClickListeners());
		assertFalse(visitor.findViewById(R.id.card_admin).hasOnClickListeners());
		assertFalse(visitor.findViewById(R.id.card_quick_edit).hasOnClickListeners());

		MainActivity user = Host.loginBuiltInUser();
		assertTrue(rowShown(user, "URM") && rowShown(user, "Administrativo")
				&& rowShown(user, "Edi\u00e7\u00e3o R\u00e1pida"));
		assertEquals(View.VISIBLE, user.findViewById(R.id.card_urm).getVisibility());
		click(user, R.id.card_urm);
		assertTrue(shown(user) instanceof urmFragment);
		assertEquals("URM", title(user));
		// Back with idle returns to Home before the next card is clicked.
		user.onBackPressed();
		Host.idle();
		click(user, R.id.card_admin);
		assertTrue(shown(user) instanceof administrativoFragment);
		user.onBackPressed();
		Host.idle();
		click(user, R.id.card_quick_edit);
		assertEquals(quickEditActivity.class.getName(),
				shadowOf(user).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeCardsOpenPublicScreens() {
		MainActivity activity = Host.start();
		Object[][] cards = { { R.id.card_location, localizacaoFragment.class, "Localiza\u00e7\u00e3o" },
				{ R.id.card_training, treinamentoFragment.class, "Treinamento" },
				{ R.id.card_social, socialFragment.class, "Social" },
				{ R.id.card_contacts, contatosFragment.class, "Contatos" } };
		for (Object[] card : cards) {
			click(activity, (Integer) card[0]);
			assertEquals(card[1], shown(activity).getClass());
			assertEquals(card[2], title(activity));
			// Each public card must come back to Home on back, which proves the card put its
			// fragment on the back stack.
			activity.onBackPressed();
			Host.idle();
			assertTrue(shown(activity) instanceof HomeFragment);
		}
		click(activity, R.id.card_manuais);
		assertEquals(manuaisActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(activity, R.id.card_iva);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		// The chat intent's data string must start with the public send endpoint and end with the
		// greeting text parameter.
		assertTrue(chat.getDataString().startsWith("http://api.whatsapp.com/send?"));
		assertTrue(chat.getDataString().endsWith("text=Ol\u00e1 Iva"));

		// Back on the first Home goes to the phone (which leaves the app) and does not empty the screen.
		activity.onBackPressed();
		// The shadow keeps the activity alive here, so the check is only that back did not remove
		// HomeFragment from the container.
		Host.idle();
		assertTrue(shown(activity) instanceof HomeFragment);
	}

	/** The mode texts the chooser lists. */
	private static List<String> modes(AlertDialog chooser) {
		// The chooser's list items are Item objects, and getModo gives the displayed mode text.
		ListAdapter modes = chooser.getListView().getAdapter();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < modes.getCount(); i++) {
			texts.add(((Item) modes.getItem(i)).getModo());
		}
		return texts;
	}

	/** ListaModos keeps the modes it found for the life of the process; a test that changes the phone's adapter starts it afresh. */
	@After
	public void forgetModes() throws Exception {
		// "itens" is a static field, so get(null) reads it without an instance. Clearing it makes
		// the next chooser rebuild its modes.
		Field found = ListaModos.class.getDeclaredField("itens");
		found.setAccessible(true);
		((List<?>) found.get(null)).clear();
	}

	@Test
	public void actionBarOpensSettingsAndModeChooser() throws Exception {
		// Called at the start as well, since an earlier test in the same process may have filled
		// the list before any @After ran here.
		forgetModes();
		MainActivity activity = Host.start();
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		Host.idle();
		assertTrue(shown(activity) instanceof configuracoesFragment);

		shadowOf(activity).clickMenuItem(R.id.action_check_modes);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(chooser.isShowing());
		// With a Bluetooth adapter present, the three modes appear in this order.
		assertEquals(Arrays.asList("CABO USB (OTG)", "WI-FI", "BLUETOOTH"), modes(chooser));
		// The chooser's positive button is the one labelled Cancelar, and clicking it dismisses
		// the dialog.
		Button cancel = chooser.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Cancelar", cancel.getText().toString());
		cancel.performClick();
		Host.idle();
		assertFalse(chooser.isShowing());
	}

	@Test
	public void modeChooserLeavesOutBluetoothWithoutAnAdapter() throws Exception {
		forgetModes();
		// Set before the activity starts, so the chooser is built with no adapter and drops
		// BLUETOOTH.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		MainActivity activity = Host.start();
		shadowOf(activity).clickMenuItem(R.id.action_check_modes);
		assertEquals(Arrays.asList("CABO USB (OTG)", "WI-FI"), modes(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void settingsShowAndStoreTheirValuesAcrossScreenAndApp() {
		MainActivity activity = Host.start();
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		Host.idle();
		assertEquals("N/A", ((TextView) activity.findViewById(R.id.txt_modo_comm)).getText().toString());
		SeekBar font = (SeekBar) activity.findViewById(R.id.seekBar_fonte_urm);
		// A fresh install shows font 30 with both switches on, while the connection type reads
		// "N/A".
		assertEquals(30, font.getProgress());
		Switch vibrate = (Switch) activity.findViewById(R.id.som_botao_urm);
		Switch layout = (Switch) activity.findViewById(R.id.layout_novo_urm);
		assertTrue(vibrate.isChecked() && layout.isChecked());

		font.setProgress(45);
		// Moving the bar alone stores nothing: the stored size is still 0 until
		// onStopTrackingTouch writes 45.
		assertEquals(0, stored().getFontSize());
		shadowOf(font).getOnSeekBarChangeListener().onStopTrackingTouch(font);
		// Each switch click stores its new state at once, so both switches go from on to 0.
		vibrate.performClick();
		layout.performClick();
		assertEquals(45, stored().getFontSize());
		assertEquals(0, stored().getSomBotao());
		assertEquals(0, stored().getLayoutAtivo());

		click(activity, R.id.btn_modo_comm);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// Leaving Settings and opening it again checks that the screen reloads the stored values,
		// not stale view state.
		activity.onBackPressed();
		Host.idle();
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		Host.idle();
		assertEquals(45, ((SeekBar) activity.findViewById(R.id.seekBar_fonte_urm)).getProgress());
		assertFalse(((Switch) activity.findViewById(R.id.som_botao_urm)).isChecked());

		// Writing type 2 straight to the database and then starting a new activity checks that
		// Settings maps a stored 2 to "WI-FI".
		URMDatabase db = new URMDatabase(activity);
		db.open();
		db.setTipoConexao(2);
		db.close();
		activity.finish();
		MainActivity again = Host.start();
		shadowOf(again).clickMenuItem(R.id.action_settings);
		Host.idle();
		assertEquals("WI-FI", ((TextView) again.findViewById(R.id.txt_modo_comm)).getText().toString());
		assertEquals(45, ((SeekBar) again.findViewById(R.id.seekBar_fonte_urm)).getProgress());
		assertFalse(((Switch) again.findViewById(R.id.som_botao_urm)).isChecked());
		assertFalse(((Switch) again.findViewById(R.id.layout_novo_urm)).isChecked());
	}

	@Test
	public void settingsShowEachStoredConnectionType() {
		MainActivity activity = Host.start();
		// Stored type to label: 1 shows BLUETOOTH, 2 WI-FI and 3 the USB text, while -1 and 0 both
		// fall back to "N/A".
		Object[][] types = { { 1, "BLUETOOTH" }, { 2, "WI-FI" }, { 3, "CABO USB (OTG)" }, { -1, "N/A" }, { 0, "N/A" } };
		for (Object[] type : types) {
			URMDatabase db = new URMDatabase(activity);
			db.open();
			db.setTipoConexao((Integer) type[0]);
			db.close();
			// Settings is reopened on every pass so each stored value is read afresh.
			shadowOf(activity).clickMenuItem(R.id.action_settings);
			Host.idle();
			assertEquals(type[1], ((TextView) activity.findViewById(R.id.txt_modo_comm)).getText().toString());
		}
	}

	@Test
	public void backOnQuoteAsksBeforeLeaving() {
		MainActivity activity = Host.start();
		Host.clickDrawer(activity, "Or\u00e7amento Online");
		// Back on the quote screen opens a confirm dialog. Its negative button stays on the quote,
		// and the positive one returns Home.
		activity.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Voc\u00ea est\u00e1 saindo?", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertTrue(shown(activity) instanceof orcamentoFragment);

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(shown(activity) instanceof HomeFragment);

		Host.clickDrawer(activity, "Or\u00e7amento Online");
		// The latest dialog is taken before back. With flagSucess set, back must go Home without a
		// new dialog, so the latest dialog stays the same object.
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		((orcamentoFragment) shown(activity)).flagSucess = true; // as after the quote is sent
		activity.onBackPressed();
		Host.idle();
		assertEquals(asked, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(shown(activity) instanceof HomeFragment);
	}
}
