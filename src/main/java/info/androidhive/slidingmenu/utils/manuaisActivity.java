/*
 * FragmentActivity that hosts a ViewPager with two pages. Position 0 holds a
 * manuaisBaixadosFragment and any other position a manuaisDisponiveisFragment, titled "Baixados"
 * and "Disponíveis". getCount fixes the page count at two, so getItem and getPageTitle are only
 * asked for 0 and 1.
 */
package info.androidhive.slidingmenu.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import info.androidhive.slidingmenu.R;
import info.androidhive.slidingmenu.manuaisBaixadosFragment;
import info.androidhive.slidingmenu.manuaisDisponiveisFragment;

/**
 * Manuals screen: pages with the downloaded and the available manuals.
 */
public class manuaisActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manuais);

		ViewPager pager = (ViewPager) findViewById(R.id.pager_manuais);
		// The support fragment manager is needed because the adapter is the support-library
		// FragmentPagerAdapter.
		pager.setAdapter(new manuaisPagerAdapter(getSupportFragmentManager()));
	}

	private class manuaisPagerAdapter extends FragmentPagerAdapter {

		public manuaisPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it holds no fragment for that position
			// yet, so the new instance made here is kept and reused.
			if (position == 0) {
				return new manuaisBaixadosFragment();
			}
			return new manuaisDisponiveisFragment();
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (position == 0) {
				return "Baixados";
			}
			return "Disponíveis";
		}
	}
}
