/*
 * Drives the app's Contacts, Location, Training, Social and IVA screens under Robolectric and
 * checks what each tap shows or starts. Most tests begin with Host.start, open a screen through
 * Host.clickDrawer, tap a view and then read the intent the activity queued with
 * getNextStartedActivity. That call removes the intent it returns, so each read sees only what the
 * latest tap started. installChatApp registers activities with the shadow package manager and
 * grantPermissions grants CALL_PHONE, and both change what the same tap does, so their order
 * inside a test decides which branch the app takes.
 */
package info.androidhive.slidingmenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Issue 12: contacts, office locations and map, training, social and the IVA chat link. */
@RunWith(RobolectricTestRunner.class)
public class ContactsLocationTest {

	/**
	 * Returns the resource id a drawable was inflated from, so icons can be compared by id instead
	 * of by pixels.
	 */
	private static int drawableId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** Installs an app with an activity that views http(s) api.whatsapp.com links. */
	private static void installChatApp(String pkg) {
		ShadowPackageManager phone = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Each call adds one more package and earlier ones stay registered, so a test can install
		// one chat app first and another second and see which the app prefers.
		ComponentName send = new ComponentName(pkg, pkg + ".Send");
		phone.addActivityIfNotPresent(send);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		filter.addDataScheme("http");
		// A null port matches any port, so only the scheme and host decide whether the app's chat
		// URL resolves to this activity.
		filter.addDataAuthority("api.whatsapp.com", null);
		phone.addIntentFilterForActivity(send, filter);
	}

	private static ExpandableListView contacts(MainActivity activity) {
		// Host.clickDrawer idles the main looper, so the fragment transaction has run before
		// findViewById looks for the list.
		Host.clickDrawer(activity, "Contatos");
		return (ExpandableListView) activity.findViewById(R.id.expandableContatos);
	}

	/** Taps the contact line with that text and returns what the app started (null: nothing). */
	private static Intent tapLine(MainActivity activity, ExpandableListView list, String text) {
		// Builds each child row fresh from the adapter instead of reading on-screen rows, so
		// groups need not be expanded; the first row whose contact text equals the argument
		// exactly, newlines included, is tapped.
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View line = adapter.getChildView(g, c, false, null, list);
				if (text.equals(((TextView) line.findViewById(R.id.contatos_item_contato)).getText().toString())) {
					// The tap goes to the item_filho view inside the row; idling afterwards lets
					// any work the listener posts run before the intent queue is read.
					line.findViewById(R.id.item_filho).performClick();
					Host.idle();
					// Null means the tap started nothing, which tests use for the no-permission
					// case and for lines that do nothing.
					return shadowOf(activity).getNextStartedActivity();
				}
			}
		}
		// Failing here keeps a renamed contact line from passing as "nothing started".
		throw new AssertionError("no contact line " + text);
	}

	@Test
	public void contactsShowNineDepartmentsInTheirColoursAndIcons() {
		MainActivity activity = Host.start();
		ExpandableListView list = contacts(activity);
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof contatosFragment);
		// Each row is name, colour resource and icon resource, in the adapter's group order; the
		// loop pairs row g with group g, so reordering either side breaks the check. Empresa RJ
		// and Plantão reuse icons that other departments also use.
		Object[][] departments = { { "Empresa SP", R.color.contatos_empresa, R.drawable.infolev_sp },
				{ "Empresa RJ", R.color.contatos_empresa_rj, R.drawable.infolev_sp },
				{ "Financeiro", R.color.contatos_financeiro, R.drawable.financeiro_contatos },
				{ "Comercial", R.color.contatos_comercial, R.drawable.compras_contatos },
				{ "Suporte", R.color.contatos_suporte, R.drawable.suporte_contato },
				{ "Plant\u00e3o", R.color.contatos_plantao, R.drawable.suporte_contato },
				{ "Assist\u00eancia t\u00e9cnica", R.color.contatos_asstec, R.drawable.repair_contatos },
				{ "Marketing", R.color.contatos_marketing, R.drawable.marketing_contatos },
				{ "Suprimentos", R.color.contatos_suprimentos, R.drawable.suprimentos_contatos } };
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(9, adapter.getGroupCount());
		for (int g = 0; g < 9; g++) {
			View header = adapter.getGroupView(g, false, null, list);
			// Resolves the colour resource to an ARGB value so it can be compared with the
			// ColorDrawable background of both the header stripe and the child row.
			int colour = activity.getResources().getColor((Integer) departments[g][1]);
			assertEquals(departments[g][0],
					((TextView) header.findViewById(R.id.contatos_departamento_nome)).getText().toString());
			assertEquals(colour,
					((ColorDrawable) header.findViewById(R.id.indicador_colorido_contatos).getBackground()).getColor());
			assertEquals((int) (Integer) departments[g][2],
					drawableId(((ImageView) header.findViewById(R.id.image_departamento_contatos)).getDrawable()));
			// The child is built with isLastChild true, so the department colour must hold on the
			// last-child layout too.
			View line = adapter.getChildView(g, 0, true, null, list);
			assertEquals(colour, ((ColorDrawable) line.getBackground()).getColor());
		}
		// A header the list recycles for another department shows that department.
		View recycled = adapter.getGroupView(2, false, adapter.getGroupView(0, false, null, list), list);
		assertEquals("Financeiro", ((TextView) recycled.findViewById(R.id.contatos_departamento_nome)).getText().toString());
		assertEquals(R.drawable.financeiro_contatos,
				drawableId(((ImageView) recycled.findViewById(R.id.image_departamento_contatos)).getDrawable()));
		// Each line's icon tells its kind.
		View rio = adapter.getChildView(1, 0, false, null, list);
		assertEquals(R.drawable.ic_telefone, drawableId(rio.findViewById(R.id.image_filho_departamento).getBackground()));
		rio = adapter.getChildView(1, 1, false, null, list);
		assertEquals(R.drawable.icc_whatsapp, drawableId(rio.findViewById(R.id.image_filho_departamento).getBackground()));
		rio = adapter.getChildView(1, 2, false, null, list);
		assertEquals(R.drawable.ic_email, drawableId(rio.findViewById(R.id.image_filho_departamento).getBackground()));
	}

	@Test
	public void phoneLineCallsOnlyWithCallPermission() {
		MainActivity activity = Host.start();
		ExpandableListView list = contacts(activity);
		// Without CALL_PHONE granted the tap starts nothing at all, not even a permission screen.
		assertNull(tapLine(activity, list, "Telefone: +55 (11) 5550-1000"));
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		Intent call = tapLine(activity, list, "Telefone: +55 (11) 5550-1000");
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Spaces, parentheses and the dash are dropped and the plus is kept: "+55 (11) 5550-1000"
		// becomes tel:+551155501000.
		assertEquals("tel:+551155501000", call.getDataString());
	}

	@Test
	public void emailLineSendsThroughChooserAndOtherLinesDoNothing() {
		MainActivity activity = Host.start();
		ExpandableListView list = contacts(activity);
		// The e-mail line starts a chooser rather than a mail app directly, so the real
		// ACTION_SEND is read from the chooser's EXTRA_INTENT.
		Intent chooser = tapLine(activity, list, "E-mail: rio@empresa.example");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("message/rfc822", send.getType());
		assertArrayEquals(new String[] { "rio@empresa.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		// The hours line is tapped with the call permission already granted, so null here shows it
		// ignores taps even when a call would be allowed.
		assertNull(tapLine(activity, list, "Seg \u00e0 Sex: 17:30h as 18:30h\nS\u00e1bado: 08:30h as 12:30h"));
	}

	@Test
	public void whatsAppLineOpensWhatsAppThenBusinessElseCalls() {
		MainActivity activity = Host.start();
		ExpandableListView list = contacts(activity);
		String line = "WhatsAPP: +55 (21) 95550-0001";
		// With no chat app installed the line falls back to a call, so without the permission the
		// tap starts nothing.
		assertNull(tapLine(activity, list, line));
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		Intent call = tapLine(activity, list, line);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Same digit cleanup as the phone line: "+55 (21) 95550-0001" gives tel:+5521955500001.
		assertEquals("tel:+5521955500001", call.getDataString());

		installChatApp("com.whatsapp.w4b");
		Intent business = tapLine(activity, list, line);
		assertEquals("com.whatsapp.w4b", business.getPackage());
		// The chat link drops the plus, giving phone=5521955500001, and sends an empty text
		// parameter.
		assertEquals("https://api.whatsapp.com/send?phone=5521955500001&text=", business.getDataString());
		installChatApp("com.whatsapp");
		// Both packages are now installed, and com.whatsapp is chosen over the business package.
		assertEquals("com.whatsapp", tapLine(activity, list, line).getPackage());
	}

	@Test
	public void officesOpenTheirDialogAndMap() {
		// Each row holds the view to tap on the Location screen, the city expected in the dialog,
		// the keyMap extra the map button must send, and the camera text the map must report.
		Object[][] offices = { { R.id.relativeLayout, "S\u00e3o Paulo", "mapaSP", "-23.5164526, -46.6885649, zoom 17.0" },
				{ R.id.relativeLayout2, "Rio de Janeiro", "mapaRJ", "-22.9111682, -43.1722593, zoom 17.0" } };
		MainActivity activity = Host.start();
		Host.clickDrawer(activity, "Localiza\u00e7\u00e3o");
		for (Object[] office : offices) {
			activity.findViewById((Integer) office[0]).performClick();
			// The latest dialog is the one this tap opened, which is why each pass dismisses its
			// dialog before the next office is tapped.
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(office[1], ((TextView) dialog.findViewById(R.id.text_nome_empresa)).getText().toString());
			assertTrue(((TextView) dialog.findViewById(R.id.text_endereco_empresa)).getText().toString()
					.contains("Cidade: " + office[1]));
			assertEquals(R.drawable.infolev_sp, drawableId(dialog.findViewById(R.id.image_empresa).getBackground()));
			dialog.findViewById(R.id.btn_map_show).performClick();
			Intent map = shadowOf(activity).getNextStartedActivity();
			assertEquals(mapFragment.class.getName(), map.getComponent().getClassName());
			assertEquals(office[2], map.getStringExtra("keyMap"));
			dialog.dismiss();

			// The map activity is built from the exact intent the button sent, so the keyMap extra
			// alone decides the camera position and zoom.
			Activity shown = Robolectric.buildActivity(mapFragment.class, map).setup().get();
			String text = mapText(shown);
			assertTrue(text, text.contains("Map camera: " + office[3]));
			assertTrue(text, text.contains("Marker: Vendor - Empresa Vendor"));
		}
	}

	private static String mapText(Activity map) {
		// The map fragment's view is cast to a TextView; in this test setup it holds a text
		// description of the camera and markers, which the assertions search.
		View view = map.getFragmentManager().findFragmentById(R.id.map).getView();
		return ((TextView) view).getText().toString();
	}

	@Test
	public void trainingLoadsItsPageAndSocialOpens() {
		MainActivity activity = Host.start();
		Host.clickDrawer(activity, "Treinamento");
		WebView web = (WebView) activity.findViewById(R.id.web_treinamento);
		// The page address is read from the shadow's last loaded URL, so the test needs no
		// network.
		assertEquals("https://www.vendor.example/treinamentos", shadowOf(web).getLastLoadedUrl());
		assertTrue("the page runs scripts", web.getSettings().getJavaScriptEnabled());
		Host.clickDrawer(activity, "Social");
		// Switching to Social must replace the fragment in frame_container and also set the action
		// bar title.
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof socialFragment);
		assertEquals("Social", activity.getActionBar().getTitle().toString());
	}

	@Test
	public void ivaCardStartsTheChatLinkOrToastsWhenNothingTakesIt() {
		// With checkActivities on, starting an intent that no activity resolves throws instead of
		// being recorded, which is what drives the app into its toast branch.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MainActivity activity = Host.start();
		activity.findViewById(R.id.card_iva).performClick();
		// Nothing was recorded because the launch failed; the test expects the app to survive it
		// and show the toast checked next.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("N\u00e3o foi poss\u00edvel abrir o whatsapp...", ShadowToast.getTextOfLatestToast());

		installChatApp("com.whatsapp");
		activity.findViewById(R.id.card_iva).performClick();
		Intent chat = shadowOf(activity).getNextStartedActivity();
		// Unlike the contact lines' https link, the IVA link uses http, keeps the plus in the
		// phone number and carries a preset greeting.
		assertEquals("http://api.whatsapp.com/send?phone=+5500000000000&text=Ol\u00e1 Iva", chat.getDataString());
	}
}
