package info.androidhive.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standins.BoardChecksum;
import standins.BoardServer;

@RunWith(RobolectricTestRunner.class)
public class QuickEditTest {

	private BoardServer server;
	private ActivityController<quickEditActivity> screen;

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
		server = new BoardServer(0, () -> board);
		MainActivity main = Host.loginBuiltInUser();
		Host.clickDrawer(main, "Edição Rápida");
		Intent next = shadowOf(main).getNextStartedActivity();
		screen = Robolectric.buildActivity(quickEditActivity.class, next).setup();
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

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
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

		assertTrue(Host.waitFor(() -> text(quick, R.id.txt_quick_ns).length() > 0 && text(quick, R.id.txt_quick_fw).length() > 0, 10000));
		assertEquals("URM 3.2.1", text(quick, R.id.txt_quick_fw));
		assertEquals("2021/7315-05", text(quick, R.id.txt_quick_ns));
	}
}
