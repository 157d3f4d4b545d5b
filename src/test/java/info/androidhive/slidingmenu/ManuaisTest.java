/*
 * Tests the manuals screen, a ViewPager with a downloaded page and an available page, against an
 * HTTPS manuals service started fresh on port 443 before each test. openManuais or started turns
 * the intent that MainActivity queued into a running manuaisActivity. page switches the pager and
 * returns that page's fragment view, and download taps an available row and waits for its loading
 * bar to hide. A download ends up as a file under the app's external "infolev" directory plus a
 * row in dbManuais, which records reads back. Tests that stop the server either null the field or
 * start a new one, so the @After hook never stops a server twice.
 */
package info.androidhive.slidingmenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import info.androidhive.slidingmenu.adapter.IManuais;
import info.androidhive.slidingmenu.utils.dbManuais;
import info.androidhive.slidingmenu.utils.manuaisActivity;
import info.androidhive.slidingmenu.utils.manualClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standins.ManualsService;
import standins.Servers;

@RunWith(RobolectricTestRunner.class)
public class ManuaisTest {

	/**
	 * Pager positions: the downloaded page is first and the available page is second.
	 */
	private static final int DOWNLOADED = 0;
	private static final int AVAILABLE = 1;

	private HttpsServer server;
	private ManualsService service;

	@Before
	public void startService() throws Exception {
		server = Servers.https(443);
		service = new ManualsService();
		service.register(server);
	}

	@After
	public void stopService() {
		if (server != null) {
			// Null when a test has already stopped the server itself.
			server.stop(0);
		}
	}

	/** Taps "Manuais" in the drawer. */
	private static manuaisActivity openManuais(MainActivity main) {
		Host.clickDrawer(main, "Manuais");
		return started(main);
	}

	/** Starts the manuals activity the app asked for. */
	private static manuaisActivity started(MainActivity main) {
		Intent next = shadowOf(main).getNextStartedActivity();
		// Checks the target class before building the activity, so a wrong target fails here
		// rather than later as a cast or missing-view error.
		assertEquals(manuaisActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(manuaisActivity.class, next).setup().get();
	}

	/** Shows that page and returns its root view. */
	private static View page(manuaisActivity activity, int position) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_manuais);
		// false turns off smooth scrolling, so the page change completes within the idle that
		// follows.
		pager.setCurrentItem(position, false);
		Host.idle();
		// FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
		// which is how this page's fragment is found.
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager_manuais + ":" + position).getView();
	}

	private static ListView list(View page) {
		return (ListView) page.findViewById(R.id.list_manuais);
	}

	/** The available page once its list arrived. */
	private static ListView available(manuaisActivity activity) {
		ListView lv = list(page(activity, AVAILABLE));
		// The list fills only after the service responds, so it is polled for up to ten seconds.
		assertTrue("list loaded", Host.waitFor(() -> lv.getCount() > 0, 10000));
		return lv;
	}

	private static View row(ListView lv, int position) {
		Host.idle();
		// Uses the on-screen child, whose index is offset by the first visible position; if that
		// row is not laid out, a detached view is built from the adapter.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		return row != null ? row : lv.getAdapter().getView(position, null, lv);
	}

	private static List<String> names(ListView lv) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) {
			// Items are read through the list, so the names reflect any active search filter.
			names.add(((IManuais) lv.getItemAtPosition(i)).getNomeManual());
		}
		return names;
	}

	private static int position(ListView lv, String name) {
		int i = names(lv).indexOf(name);
		assertTrue("listed: " + name, i >= 0);
		return i;
	}

	/** Taps the available manual with that name and waits for its download to end. */
	private static List<String> download(manuaisActivity activity, String name) {
		ListView lv = available(activity);
		int pos = position(lv, name);
		View row = row(lv, pos);
		List<String> percentages = new ArrayList<>();
		TextView percent = (TextView) row.findViewById(R.id.percentual_download_manual);
		// Every text change on the row's percentage label is collected, so the caller can check
		// which values were shown, such as 100%.
		percent.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {
			}

			public void onTextChanged(CharSequence s, int a, int b, int c) {
				percentages.add(s.toString());
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// The click goes through the list with the row's real id, the same path a finger tap
		// takes.
		lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
		assertTrue("download ended",
				Host.waitFor(() -> row.findViewById(R.id.loadingbar_downloadmanual).getVisibility() == View.GONE, 10000));
		return percentages;
	}

	private static List<manualClass> records(Context context) {
		dbManuais db = new dbManuais(context);
		// Each call opens its own dbManuais handle around listar and closes it afterwards.
		db.open();
		List<manualClass> records = db.listar();
		db.close();
		return records;
	}

	private static byte[] served(String file) throws Exception {
		// The expected bytes are read from stubs/data/manuals relative to the working directory,
		// and the downloaded file must match them byte for byte.
		return Files.readAllBytes(Paths.get("stubs/data/manuals", file));
	}

	@Test
	public void availableManualsAreListedFromTheService() {
		// Logged in as the built-in user, the list request must carry login=1.
		manuaisActivity activity = openManuais(Host.loginBuiltInUser());
		ListView lv = available(activity);

		// The service lists three manuals; the first carries id 12, version 3 and a PDF path.
		assertEquals(3, lv.getCount());
		IManuais first = (IManuais) lv.getItemAtPosition(0);
		assertEquals("Manual de Instalação", first.getNomeManual());
		assertEquals("PDF", first.getExtensao());
		assertEquals("3", first.getVersao());
		assertEquals(12, first.getIdManual());
		assertEquals("https://app.vendor.example/api/service/manuais/manual-instalacao.pdf", first.getCaminho());
		assertTrue(names(lv).contains("Diagrama de Ligação"));
		assertTrue(service.requests().contains("/api/service/listmanuais/?login=1"));
		assertEquals(View.GONE, page(activity, AVAILABLE).findViewById(R.id.msgerro_manuais).getVisibility());
	}

	@Test
	public void searchFiltersByNameAndClearingRestores() {
		MainActivity main = Host.start();
		main.findViewById(R.id.card_manuais).performClick();
		Host.idle();
		manuaisActivity activity = started(main);
		ListView lv = available(activity);
		SearchView search = (SearchView) page(activity, AVAILABLE).findViewById(R.id.searchView_manual);

		// The assertFalse waits the full second and passes only if the count stays 3 the whole
		// time.
		search.setQuery("", false); // an empty search before any text keeps the whole list
		assertFalse(Host.waitFor(() -> lv.getCount() != 3, 1000));
		search.setQuery("MANUAL", false);
		// Filtering may finish after setQuery returns, so the count is polled.
		assertTrue(Host.waitFor(() -> lv.getCount() == 2, 5000));
		assertFalse(names(lv).contains("Diagrama de Ligação"));

		search.setQuery("", false);
		// Clearing the query after a search must bring back all three manuals.
		assertTrue(Host.waitFor(() -> lv.getCount() == 3, 5000));
	}

	@Test
	public void tappingAnAvailableManualDownloadsAndRecordsIt() throws Exception {
		manuaisActivity activity = openManuais(Host.start());
		List<String> percentages = download(activity, "Manual de Instalação");

		assertTrue(percentages.toString(), percentages.contains("100%"));
		// The file name is the manual id plus its extension: id 12 and PDF give 12.PDF.
		File file = new File(activity.getExternalFilesDir("infolev"), "12.PDF");
		assertArrayEquals(served("manual-instalacao.pdf"), Files.readAllBytes(file.toPath()));
		List<manualClass> records = records(activity);
		assertEquals(1, records.size());
		assertEquals(12, records.get(0).getId());
		assertEquals("Manual de Instalação", records.get(0).getNomeManual());
		// The record stores the file name, not the full path.
		assertEquals("12.PDF", records.get(0).getCaminhoManual());
		assertEquals("3", records.get(0).getVersao());
	}

	@Test
	public void failedDownloadTellsTheUserAndRecordsNothing() {
		manuaisActivity activity = openManuais(Host.start());
		available(activity);
		// Stopping the server after the list arrived keeps the list from the earlier response
		// while the download request fails; nulling the field makes the @After hook skip it.
		server.stop(0);
		server = null;
		download(activity, "Manual de Instalação");
		assertEquals(activity.getString(R.string.erro_falha_conexao), ShadowToast.getTextOfLatestToast());
		// A failed download must leave no record behind.
		assertTrue(records(activity).isEmpty());
	}

	@Test
	public void downloadedManualsAreListedWithIconNameTypeAndRevision() {
		manuaisActivity activity = openManuais(Host.start());
		download(activity, "Manual de Instalação");
		// Two downloads in a row; both must then appear on the downloaded page.
		download(activity, "Diagrama de Ligação");

		ListView lv = list(page(activity, DOWNLOADED));
		assertEquals(2, lv.getCount());
		View pdf = row(lv, position(lv, "Manual de Instalação"));
		assertEquals("PDF", ((TextView) pdf.findViewById(R.id.extensao)).getText().toString());
		assertEquals("3", ((TextView) pdf.findViewById(R.id.versao)).getText().toString());
		assertEquals(R.drawable.arquivo_pdf,
				shadowOf(((ImageView) pdf.findViewById(R.id.imgManual)).getDrawable()).getCreatedFromResId());
		View png = row(lv, position(lv, "Diagrama de Ligação"));
		assertEquals("PNG", ((TextView) png.findViewById(R.id.extensao)).getText().toString());
		assertEquals(R.drawable.arquivo_info,
				shadowOf(((ImageView) png.findViewById(R.id.imgManual)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tappingADownloadedManualOpensItThroughTheFileProvider() {
		manuaisActivity activity = openManuais(Host.start());
		download(activity, "Manual de Instalação");
		ListView lv = list(page(activity, DOWNLOADED));

		lv.performItemClick(row(lv, 0), 0, 0);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertNotNull(view);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		Uri uri = view.getData();
		assertEquals("content", uri.getScheme());
		// The file is opened through a content URI from the app's provider with a read grant, not
		// through a file URI.
		assertEquals("info.infolev.provider", uri.getAuthority());
		assertEquals("application/pdf", view.getType());
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The URI path holds the same infolev directory and 12.PDF name that the download used.
		assertEquals("/infolev/12.PDF", uri.getPath());
	}

	@Test
	public void longPressDeletesOnlyWhenConfirmed() {
		manuaisActivity activity = openManuais(Host.start());
		download(activity, "Manual de Instalação");
		File file = new File(activity.getExternalFilesDir("infolev"), "12.PDF");
		ListView lv = list(page(activity, DOWNLOADED));

		// A long press asks first; the negative button must leave the record, the file and the
		// list row untouched.
		row(lv, 0).performLongClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertEquals(1, records(activity).size());
		assertTrue(file.exists());
		assertEquals(1, lv.getCount());

		row(lv, 0).performLongClick();
		ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Confirming must remove all three: the record, the file and the list row.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(0, records(activity).size());
		assertFalse(file.exists());
		assertEquals(0, lv.getCount());
	}

	@Test
	public void offlineShowsTheErrorMessage() {
		manuaisActivity activity = openManuais(Host.start());
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline; it is set before the available page is first shown.
		shadowOf(cm).setActiveNetworkInfo(null);

		View page = page(activity, AVAILABLE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.msgerro_manuais).getVisibility());
		assertEquals(0, list(page).getCount());
		// The app must check for a connection before it sends anything, so the service logs no
		// request.
		assertTrue(service.requests().isEmpty());
	}

	@Test
	public void failedRequestShowsTheErrorAndShowingThePageAgainRetries() throws Exception {
		// The server is stopped before the screen opens, so the first list request fails.
		server.stop(0);
		manuaisActivity activity = openManuais(Host.start());
		View page = page(activity, AVAILABLE);
		assertTrue(Host.waitFor(() -> page.findViewById(R.id.msgerro_manuais).getVisibility() == View.VISIBLE, 10000));

		// A new server on the same port with a fresh service takes over from the stopped one.
		server = Servers.https(443);
		new ManualsService().register(server);
		// Leaving for the downloaded page and coming back to the available one sends a new
		// request, which now succeeds and hides the error message.
		page(activity, DOWNLOADED);
		ListView lv = available(activity);
		assertEquals(3, lv.getCount());
		assertEquals(View.GONE, page.findViewById(R.id.msgerro_manuais).getVisibility());
	}
}
