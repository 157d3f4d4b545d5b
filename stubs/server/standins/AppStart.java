// The app's start here: the stand-in servers up, then MainActivity launched by Robolectric, the app's host.
package standins;

import android.app.Activity;
import android.provider.Settings;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import info.androidhive.slidingmenu.MainActivity;
import info.androidhive.slidingmenu.R;
import info.androidhive.slidingmenu.model.NavDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Run with: mvn -B test -Dtest=AppStart (as root: the stand-ins listen on 127.0.0.1 ports 80, 443
 * and 21, and the board's screen mode on the port given by -Dboard.port, 5000 by default, for the
 * app's Wi-Fi dialog). Prints what the app shows at start; -Dapp.seconds keeps it up that long.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		HttpServer http = Servers.http(80);
		HttpServer https = Servers.https(443);
		new SignInService().register(http, https);
		new BoardSharingService().register(http);
		new ManualsService().register(https);
		QuoteService quote = new QuoteService();
		quote.register(https);
		quote.startFtp(21);
		BoardServer board = BoardScreen.start(Integer.getInteger("board.port", 5000));
		try {
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
					Settings.Secure.ANDROID_ID, "9774d56d682e549c");
			Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			System.out.println("Screen: " + activity.getActionBar().getTitle());
			ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
			for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
				System.out.println("Drawer row " + i + ": " + ((NavDrawerItem) drawer.getAdapter().getItem(i)).getTitle());
			}
			Thread.sleep(1000L * Integer.getInteger("app.seconds", 0));
		} finally {
			board.close();
			quote.stop();
			https.stop(0);
			http.stop(0);
		}
	}
}
