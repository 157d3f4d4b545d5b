/*
 * Exercises the login screen end to end: typeLogin fills the fields and taps the button, a local
 * HTTP and HTTPS server pair answers the sign-in calls, and the test then waits either for the
 * app's restart intent or for an alert. The network work runs off the main thread, so results are
 * polled with Host.waitFor, which idles the main looper between checks. A successful login or
 * logout queues a new MainActivity, and Host.restart rebuilds it from that intent so the stored
 * login state can be read from the drawer.
 */
package info.androidhive.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import info.androidhive.slidingmenu.model.NavDrawerItem;
import standins.Servers;
import standins.SignInService;

/** Login screen (drawer row "Login"): built-in user, service users, logout and the failure branches. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Bound to ports 80 and 443 by startSignIn; both stay null in tests that use the built-in user
	 * or stay offline.
	 */
	private HttpServer server;
	private HttpServer https;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
		if (https != null) {
			https.stop(0);
		}
	}

	private void startSignIn() throws Exception {
		server = Servers.http(80);
		https = Servers.https(443);
		// The handlers are registered on both servers; single tests then remove or replace one
		// context to force a failure branch.
		new SignInService().register(server, https);
	}

	/** Opens the login screen from the drawer, types the user and taps the button. */
	private static MainActivity typeLogin(String login, String senha) {
		MainActivity activity = Host.start();
		Host.clickDrawer(activity, "Login");
		((EditText) activity.findViewById(R.id.edtLogin)).setText(login);
		((EditText) activity.findViewById(R.id.edtSenha)).setText(senha);
		activity.findViewById(R.id.btn_tentaLogar).performClick();
		return activity;
	}

	/** The shown alert that is not the progress dialog, or null. */
	private static AlertDialog shownAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so without this check the spinner shown during the
		// request would count as the answer.
		return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing() ? dialog : null;
	}

	private static AlertDialog waitForAlert() {
		// The alert only appears after the background request posts its result to the main looper,
		// so it is polled for up to thirty seconds.
		assertTrue("no dialog", Host.waitFor(() -> shownAlert() != null, 30000));
		return shownAlert();
	}

	private static View drawerRow(MainActivity activity, String title) {
		ListView list = (ListView) activity.findViewById(R.id.list_slidermenu);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (title.equals(((NavDrawerItem) adapter.getItem(i)).getTitle())) {
				// Builds a fresh row from the adapter, so the visibility read is what getView
				// sets, whether or not the drawer is open.
				return adapter.getView(i, null, list);
			}
		}
		throw new AssertionError("no drawer row " + title);
	}

	private static String drawerUser(MainActivity activity) {
		return ((TextView) drawerRow(activity, "Login").findViewById(R.id.username)).getText().toString();
	}

	@Test
	public void builtInUserIsStoredAndGetsUrm() {
		MainActivity activity = Host.loginBuiltInUser();
		assertEquals("Usu\u00e1rio Tecnoexemplo", drawerUser(activity));
		assertEquals(View.VISIBLE, drawerRow(activity, "URM").findViewById(R.id.itemLayout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.card_urm).getVisibility());
	}

	@Test
	public void serviceUserIsStoredWithoutUrm() throws Exception {
		startSignIn();
		MainActivity activity = typeLogin("maria", "senha123");
		// peekNextStartedActivity leaves the intent queued so that Host.restart can still take it.
		assertTrue(Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000));
		MainActivity restarted = Host.restart(activity);
		assertEquals("Elevadores Exemplo Ltda", drawerUser(restarted));
		assertEquals(View.GONE, drawerRow(restarted, "URM").findViewById(R.id.itemLayout).getVisibility());
		// Service users get neither the URM row nor the restricted row, unlike the built-in user.
		assertEquals(View.GONE, restarted.findViewById(R.id.row_restricted_1).getVisibility());
	}

	@Test
	public void wrongPasswordShowsErro() throws Exception {
		startSignIn();
		typeLogin("maria", "errada");
		AlertDialog dialog = waitForAlert();
		assertEquals("Erro", shadowOf(dialog).getTitle().toString());
		assertEquals("Verifique se preencheu corretamente o usu\u00e1rio e senha", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void logoutDeletesTheLogin() {
		MainActivity activity = Host.loginBuiltInUser();
		Host.clickDrawer(activity, "Login");
		assertEquals("Usu\u00e1rio Tecnoexemplo",
				((TextView) activity.findViewById(R.id.sLogin_nomeEmpresa)).getText().toString());
		// Logging out queues a restart, so the logged-out state is checked on the new activity.
		activity.findViewById(R.id.sLogin_deslogar).performClick();
		MainActivity restarted = Host.restart(activity);
		assertEquals(View.GONE, restarted.findViewById(R.id.row_restricted_1).getVisibility());
		Host.clickDrawer(restarted, "Login");
		// After logout the Login row shows the sign-in form again: its button exists and the
		// logout button does not.
		assertNotNull(restarted.findViewById(R.id.btn_tentaLogar));
		assertNull(restarted.findViewById(R.id.sLogin_deslogar));
	}

	@Test
	public void failedServiceShowsFalha() throws Exception {
		startSignIn();
		// With the validation path removed the HTTPS server answers 404, which the app must report
		// under the title Falha.
		https.removeContext("/Publico/webservices/ValidaLogin.asmx"); // the service answers 404
		typeLogin("maria", "senha123");
		assertEquals("Falha", shadowOf(waitForAlert()).getTitle().toString());
	}

	@Test
	public void lookupWithoutSucessoShowsProblema() throws Exception {
		startSignIn();
		server.removeContext("/app/retornaLogin.php");
		// Validation still succeeds; only the lookup on the HTTP server is replaced by one whose
		// body has sucesso set to 0.
		server.createContext("/app/retornaLogin.php", exchange -> {
			byte[] body = "{\"sucesso\":0}".getBytes(StandardCharsets.UTF_8);
			// A positive length fixes the response size before the body is written, and closing
			// the exchange ends the response.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		MainActivity activity = typeLogin("maria", "senha123");
		AlertDialog dialog = waitForAlert();
		assertEquals("Problema ao localizar login, tente efetuar o login novamente.",
				shadowOf(dialog).getMessage().toString());
		// A failed lookup must not restart the app.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void offlineShowsConnectionDialog() {
		MainActivity activity = Host.start();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is marked disconnected before the tap, so the app must refuse before sending
		// any request.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Host.clickDrawer(activity, "Login");
		((EditText) activity.findViewById(R.id.edtLogin)).setText("maria");
		((EditText) activity.findViewById(R.id.edtSenha)).setText("senha123");
		activity.findViewById(R.id.btn_tentaLogar).performClick();
		// A single idle is enough because no background request runs; the alert must be showing
		// once the main looper's queued work is done.
		Host.idle();
		assertEquals("Verifique sua conex\u00e3o com a internet.", shadowOf(shownAlert()).getMessage().toString());
	}

	@Test
	public void emptyFieldsDoNothing() {
		MainActivity activity = typeLogin("", "");
		Host.idle();
		// Empty login and password show no dialog at all, not even the progress one, and start
		// nothing.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
