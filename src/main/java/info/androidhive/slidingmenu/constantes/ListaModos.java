/*
 * Builds the list of connection modes offered to the user and caches it in a static list that is
 * filled only while it is empty. USB and Wi‑Fi are always added, and Bluetooth is added only when
 * a default adapter exists. Bluetooth permissions are requested on every call, before the cache
 * check.
 */
package info.androidhive.slidingmenu.constantes;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import info.androidhive.slidingmenu.R;
import info.androidhive.slidingmenu.adapter.Item;
import info.androidhive.slidingmenu.utils.BluetoothPermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class ListaModos {

	/**
	 * Shared by all callers; once it is filled, later calls return it as is and never read the
	 * string resources again.
	 */
	private static List<Item> itens = new ArrayList<Item>();
	public static List<Item> getItens(Activity activity){
		BluetoothPermissionHelper.requestBluetoothPermissions(activity);

		if(itens.size() == 0 ){

			Item usb = new Item(EnumConexao.USB,  activity.getString(R.string.modo_usb),EnumConexao.USB.getValor());
			Item wifi = new Item(EnumConexao.WIFI,  activity.getString(R.string.modo_wifi), EnumConexao.WIFI.getValor());
			Item bluetooth = new Item(EnumConexao.BLUETOOTH,  activity.getString(R.string.modo_bluetooth), EnumConexao.BLUETOOTH.getValor());

			itens.add(usb);
			itens.add(wifi);
			try {
				// Any exception from the adapter lookup is swallowed, so Bluetooth is left out of
				// the list.
				if(BluetoothAdapter.getDefaultAdapter() != null) { // Se não houver bluetooth, o modo bluetooth não é listado.
					itens.add(bluetooth);
				}
			}catch(Exception e) {}
		}
		return itens;
	}
}
