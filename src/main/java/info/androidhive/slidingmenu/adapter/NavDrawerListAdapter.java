/*
 * Builds the navigation drawer rows from a list of NavDrawerItem. Each row layout holds three
 * sections: a group title, a login block and a menu item. montaMenus shows exactly one of them,
 * picked by the item's type. Items titled "URM", "Administrativo" or "Edição Rápida" stay visible
 * only when permissoesLogado reports URM permission. The login block shows the company name taken
 * from montaLogin. The counter appears only for items that ask for it.
 */
package info.androidhive.slidingmenu.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.androidhive.slidingmenu.MainActivity;
import info.androidhive.slidingmenu.R;
import info.androidhive.slidingmenu.login.montaLogin;
import info.androidhive.slidingmenu.login.permissoesLogado;
import info.androidhive.slidingmenu.model.NavDrawerItem;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {
	
	private Class mTeste = MainActivity.class;
	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;
	/**
	 * May be null; getView checks it before reading the company name.
	 */
	private montaLogin sLogin;
	private permissoesLogado permissoesMenu;
	private LayoutInflater layoutInflater;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems, montaLogin sLogin){
		this.context = context;
		this.navDrawerItems = navDrawerItems;
		this.sLogin = sLogin;
		// The permission helper is built once here from the same login object, so each getView
		// call reuses it instead of creating a new one.
		this.permissoesMenu = new permissoesLogado(context, sLogin);
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public NavDrawerItem getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        DrawerItemHolder viewHolder = null;

        // A new row is inflated on every call and the passed convertView is discarded. Because of
        // this, visibility changes made for one row (such as GONE on a hidden item) never carry
        // over to another row; every row starts from the layout's defaults.
        convertView = layoutInflater.inflate(R.layout.drawer_list_item, null);

            // Get the Open Sans font's Typeface.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");

            // Get the Flamenco light font's Typeface.
        Typeface tg = Typeface.createFromAsset(context.getAssets(), "fonts/flamenco.light.ttf");

        // Every branch below runs only on a successfully inflated row.
        if (convertView != null) {

                viewHolder = new DrawerItemHolder();
                viewHolder.itemIcon = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.itemNome = (TextView) convertView.findViewById(R.id.title);
                // Set  Open Sans typeFace
                viewHolder.itemNome.setTypeface(tf);
                viewHolder.itemContador = (TextView) convertView.findViewById(R.id.counter);
                // Set  Open Sans typeFace
                viewHolder.itemContador.setTypeface(tf);

                viewHolder.loginLayout = (RelativeLayout) convertView.findViewById(R.id.layout_login);
                viewHolder.itemMenus = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
                viewHolder.groupTitle = (RelativeLayout) convertView.findViewById(R.id.layout_title_group_menu);
                viewHolder.titleGroup = (TextView) convertView.findViewById(R.id.text_title_group_menu);
                // Set Flamenco light typeFace
                viewHolder.titleGroup.setTypeface(tg);
                viewHolder.layoutCounter = (RelativeLayout) convertView.findViewById(R.id.layout_counter);

                // The same title goes into both the item text and the group title text, so
                // whichever section montaMenus leaves visible shows the right label.
                viewHolder.itemIcon.setImageResource(
                        getItem(position).getIcon());
                viewHolder.itemNome.setText(
                        getItem(position).getTitle());
                viewHolder.titleGroup.setText(getItem(position).getTitle());

                // The username text is filled only when a login exists and its company name is not
                // the empty string; otherwise the layout's own text stays.
                if(sLogin != null && !"".equals(this.sLogin.getNomeEmpresa())) {
                    viewHolder.loginUser = (TextView) convertView.findViewById(R.id.username);
                    viewHolder.loginUser.setText(sLogin.getNomeEmpresa());
                }

                convertView.setTag(viewHolder);

                 // The checks run in a fixed order: group, then login, then item. An item flagged
                 // as more than one type takes the first match. An item with no flag keeps the
                 // layout's default visibility.
                 if(navDrawerItems.get(position).isGroup()) {
                     montaMenus(viewHolder, "grupo");
                 } else if(navDrawerItems.get(position).isLogin()) {
                     montaMenus(viewHolder, "login");
                 } else if(navDrawerItems.get(position).isItem()) {

                     montaMenus(viewHolder, "item");
                    //itens visíveis apenas com permissão URM
                    if(navDrawerItems.get(position).getTitle().equals("URM") || navDrawerItems.get(position).getTitle().equals("Administrativo") || navDrawerItems.get(position).getTitle().equals("Edição Rápida")) {
                        if(permissoesMenu.isURM()){
                            viewHolder.itemMenus.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.itemMenus.setVisibility(View.GONE);
                        }
                    }
                }

                // When the counter flag is false, both the counter text and its container are set
                // to GONE, so no empty badge space is left.
                if(navDrawerItems.get(position).getCounterVisibility()){
                    viewHolder.itemContador.setText(navDrawerItems.get(position).getCount());

                }else{
                    // Hide the counter view
                    viewHolder.itemContador.setVisibility(View.GONE);
                    viewHolder.layoutCounter.setVisibility(View.GONE);
                }

            }

        return convertView;
    }

    /**
     * tipo must be exactly "login", "grupo" or "item". Each case sets all three sections, leaving
     * one VISIBLE and two GONE; any other string changes nothing. For example, "login" shows only
     * loginLayout.
     */
    private void montaMenus(DrawerItemHolder viewHolder, String tipo){
        switch (tipo){
            case "login":
                viewHolder.groupTitle.setVisibility(View.GONE);
                viewHolder.loginLayout.setVisibility(View.VISIBLE);
                viewHolder.itemMenus.setVisibility(View.GONE);
                break;
            case "grupo":
                viewHolder.groupTitle.setVisibility(View.VISIBLE);
                viewHolder.loginLayout.setVisibility(View.GONE);
                viewHolder.itemMenus.setVisibility(View.GONE);
                break;
            case "item":
                viewHolder.groupTitle.setVisibility(View.GONE);
                viewHolder.loginLayout.setVisibility(View.GONE);
                viewHolder.itemMenus.setVisibility(View.VISIBLE);
                break;
        }

    }
    
    /**
     * Holds the lookups for one inflated row and is attached to it as its tag.
     */
    private static class DrawerItemHolder {
        TextView itemNome, itemContador, loginUser, titleGroup;
        ImageView itemIcon;
        RelativeLayout loginLayout, itemMenus, groupTitle, layoutCounter;
    }
}
