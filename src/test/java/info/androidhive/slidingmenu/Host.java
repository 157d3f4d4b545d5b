package info.androidhive.slidingmenu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the phone gives the app in the tests: its ANDROID_ID, the launcher start, the main loop. */
final class Host {

	static final String ANDROID_ID = "9774d56d682e549c";

	private Host() {
	}

	/** Launches MainActivity as the launcher does. */
	static MainActivity start() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, ANDROID_ID);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Restarts the app from the intent it started (the login screen restarts it so). */
	static MainActivity restart(MainActivity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		activity.finish();
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	/** Signs in the code's built-in user through the login screen and returns the restarted app. */
	static MainActivity loginBuiltInUser() {
		MainActivity activity = start();
		clickDrawer(activity, "Login");
		((EditText) activity.findViewById(R.id.edtLogin)).setText("tecnoexemplo");
		((EditText) activity.findViewById(R.id.edtSenha)).setText("tecnoexemplo");
		activity.findViewById(R.id.btn_tentaLogar).performClick();
		return restart(activity);
	}

	/** Taps the drawer row with that title. */
	static void clickDrawer(MainActivity activity, String title) {
		ListView list = (ListView) activity.findViewById(R.id.list_slidermenu);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((info.androidhive.slidingmenu.model.NavDrawerItem) list.getAdapter().getItem(i)).getTitle())) {
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no drawer row " + title);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main loop until the condition holds, for at most the given time. */
	static boolean waitFor(BooleanSupplier condition, long millis) {
		long wallEnd = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < wallEnd) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		idle();
		return condition.getAsBoolean();
	}
}
