/*
 * Asks ConnectivityManager, through the stored Context, for the active network; the result is
 * false when no network is active, and otherwise tells whether that network is connected or
 * connecting.
 */
package info.androidhive.slidingmenu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the active network is connected or connecting.
 */
public class DetectorInternet
{
	private Context context;
	
	public DetectorInternet(Context context)
	{
		this.context = context;
	}
	
	public boolean isConnectingToInternet()
	{
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, hence the null check below.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		
		return info != null && info.isConnectedOrConnecting();
	}
}
