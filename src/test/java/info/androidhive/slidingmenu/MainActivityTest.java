package info.androidhive.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsPrincipal() {
		MainActivity activity = Host.start();
		Fragment shown = activity.getFragmentManager().findFragmentById(R.id.frame_container);
		assertTrue(shown instanceof HomeFragment);
		assertEquals("Principal", activity.getActionBar().getTitle().toString());
	}

	@Test
	public void builtInUserGetsUrmCards() {
		MainActivity activity = Host.loginBuiltInUser();
		assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.card_urm).getVisibility());
	}
}
