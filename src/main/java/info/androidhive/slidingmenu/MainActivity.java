/*
 * Hosts a navigation drawer, built in onCreate from resource arrays plus two header rows, and
 * swaps fragments in frame_container through displayView and selectMenu when a row is tapped. It
 * also acts as the Observer of a Communication link that the user picks from a dialog. update
 * pushes incoming text into the current fragment's textoMensagem view on the UI thread. The link
 * is closed and nulled in onStop and onRestart, and onResume writes "Sem comunicação..." into that
 * view when no link is open. Back presses on the orcamentoFragment screen are held behind a
 * confirmation dialog, and forceBack lets the confirmed press through once.
 */
package info.androidhive.slidingmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidhive.slidingmenu.adapter.AdapterListModos;
import info.androidhive.slidingmenu.adapter.Item;
import info.androidhive.slidingmenu.adapter.NavDrawerListAdapter;
import info.androidhive.slidingmenu.comm.Communication;
import info.androidhive.slidingmenu.comm.CommunicationFactory;
import info.androidhive.slidingmenu.comm.Observer;
import info.androidhive.slidingmenu.constantes.ListaModos;
import info.androidhive.slidingmenu.login.loginDataBase;
import info.androidhive.slidingmenu.login.loginFragment;
import info.androidhive.slidingmenu.login.montaLogin;
import info.androidhive.slidingmenu.model.NavDrawerItem;
import info.androidhive.slidingmenu.utils.Mensagem;
import info.androidhive.slidingmenu.utils.URMDatabase;
import info.androidhive.slidingmenu.utils.dbManuais;
import info.androidhive.slidingmenu.utils.manuaisActivity;

import java.sql.SQLException;
import java.util.ArrayList;

public class MainActivity extends Activity implements Observer {

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	// nav drawer title
	private CharSequence mDrawerTitle;

	// o title
	private CharSequence mTitle;

	// slide menu items
	private String[] navMenuTitles;
	/**
	 * Read by index while the rows are built, then recycled; it must not be read after that.
	 */
	private TypedArray navMenuIcons;

	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;
	private montaLogin sLogin;
	/**
	 * Set by iniciarComunicacao and closed by modosComunicacao before a new mode is chosen; onStop
	 * and onRestart close it and set it to null.
	 */
	public Communication communication;
	/**
	 * Looked up again from the current fragment on each use, so it never holds a view from an
	 * earlier screen for long.
	 */
	public TextView displayURM;
	/**
	 * Set true only by the Yes button of the leave-budget dialog, so the next onBackPressed skips
	 * the check once; it is reset before the real back runs.
	 */
	private boolean forceBack = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Both titles start as the activity title: mDrawerTitle is shown while the drawer is open,
		// and mTitle is what setTitle updates and onDrawerClosed restores.
		mTitle = mDrawerTitle = getTitle();

		// load slide menu items
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

		// nav drawer icons from resources
		navMenuIcons = getResources()
				.obtainTypedArray(R.array.nav_drawer_icons);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

		navDrawerItems = new ArrayList<NavDrawerItem>();

		loginDataBase sql = new loginDataBase(this);

		// If an SQLException is thrown before the add, sLogin stays null and row 0 is not added,
		// so every later row sits one position lower.
		try{
			sql.open();
			sql.getLoginNomeEmpresa();
			sLogin = sql.retornaEstruturaLogin();
			// The first row uses icon 0 for both icon arguments of the three-argument constructor.
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons
					.getResourceId(0, -1), navMenuIcons.getResourceId(0, -1)));
			sql.close();
		}catch(SQLException e) {

		}

		dbManuais dbManuais = new dbManuais(this);
		dbManuais.open();
		dbManuais.retornaQtdManuaisBaixados();
		dbManuais.close();

        // Rows are added in the order 1,3,4,5,6,11,9 and then 7,8,10, and index 2 is never added,
        // so a list position is not a resource index; with the first row present, position 2 holds
        // navMenuTitles[1].
        navDrawerItems.add(new NavDrawerItem("Ferramentas B\u00e1sicas"));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(5, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[6], navMenuIcons.getResourceId(6, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[11], navMenuIcons.getResourceId(11, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[9], navMenuIcons.getResourceId(9, -1)));

		navDrawerItems.add(new NavDrawerItem("Ferramentas T\u00e9cnicas"));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[7], navMenuIcons.getResourceId(7, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[8], navMenuIcons.getResourceId(8, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[10], navMenuIcons.getResourceId(10, -1)));
		// Recycled after the last getResourceId call; reading the TypedArray after this is not
		// allowed.
		navMenuIcons.recycle();

		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

		// sLogin is passed as is and can be null when the login read failed.
		adapter = new NavDrawerListAdapter(getApplicationContext(),
				navDrawerItems,sLogin);

		mDrawerList.setAdapter(adapter);

		// enabling action bar app icon and behaving it as toggle button
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// Both overrides reset the action bar title and call invalidateOptionsMenu, so
		// onPrepareOptionsMenu runs again and hides or shows the settings item.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
			public void onDrawerClosed(View view) {
				getActionBar().setTitle(mTitle);
				// calling onPrepareOptionsMenu() to show action bar icons
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(mDrawerTitle);
				// calling onPrepareOptionsMenu() to hide action bar icons
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Only on a fresh start; after recreation the FragmentManager restores the previous
		// fragment itself. Position 2 is the first tool row when the row at 0 was added.
		if (savedInstanceState == null) {
			// on first time display view for first nav item
			displayView(2);
		}
		// fill runs on every onCreate, after the first screen is chosen.
		URMDatabase URMDB = new URMDatabase(this);
		URMDB.open();
		URMDB.fill();
		URMDB.close();

		mDrawerList.smoothScrollToPosition(0);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Both menu resources are inflated into one menu; onPrepareOptionsMenu looks up
		// action_settings in it.
		getMenuInflater().inflate(R.menu.main, menu);
		getMenuInflater().inflate(R.menu.action_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	/* *Chamada sempre quando o usuário clica em um item da ActionBar 
	 * */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// toggle nav drawer on selecting action bar app icon/title
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			// The toggle handles the home icon tap first, which opens or closes the drawer.
			return true;
		}

		// Handle action bar actions click
		switch (item.getItemId()) {
		case R.id.action_check_modes:
			modosComunicacao();
			return true;
		case R.id.action_settings:

			// Unlike displayView, this always adds a back stack entry, so Back returns to the
			// screen shown before.
			Fragment fragment =	new configuracoesFragment();

			getFragmentManager()
					.beginTransaction()
					.replace(R.id.frame_container, fragment)
					.addToBackStack("Configurações")
					.commit();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/***
	 * Called when invalidateOptionsMenu() is triggered
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// if nav drawer is opened, hide the action items
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		// Only action_settings is hidden while the drawer is open; action_check_modes stays
		// visible.
		menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Slide menu item click listener
	 * */
	private class SlideMenuClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// display view for selected nav drawer item
			displayView(position);
		}
	}


	/**
	 * Maps a row title to a screen; the titles must match the resource strings exactly. "Edição
	 * Rápida" and "Manuais" start an activity and return null, and unknown titles also return
	 * null. displayView then shows HomeFragment, so "Manuais" both opens manuaisActivity and
	 * leaves HomeFragment behind it.
	 */
	public Fragment selectMenu(String title) {
		Fragment frag;
		switch (title) {
		case "Principal":
			frag = new HomeFragment();
			break;
		case "Login":
			frag = new loginFragment();
			break;
		case "Edi\u00e7\u00e3o R\u00e1pida":
			quickEditActivity qREdit = new quickEditActivity();
			// The instance is created only to get its class for the Intent.
			Intent quickEditIntent = new Intent(MainActivity.this, qREdit.getClass());
			startActivity(quickEditIntent);
			frag = null;
			break;
		case "Localiza\u00e7\u00e3o":
			frag = new localizacaoFragment();
			break;
		case "Manuais":
			frag = null;
			manuaisActivity manuaisAct = new manuaisActivity();
			Intent manuaisIntent = new Intent(MainActivity.this, manuaisAct.getClass());
			// The map key travels to manuaisActivity as the extra "keyMap".
			manuaisIntent.putExtra("keyMap", "mapaRJ");
			startActivity(manuaisIntent);
			break;
		case "Social":
			frag = new socialFragment();
			break;

		case "Contatos":
			frag = new contatosFragment();
			break;

		case "Treinamento":
			frag = new treinamentoFragment();
			break;

		case "Configura\u00e7\u00f5es":
			frag = new configuracoesFragment();
			break;
		case "URM":
			frag = new urmFragment();
			break;

		case "Or\u00e7amento Online":
			frag = new orcamentoFragment();
			break;

		case "Administrativo":
			frag = new administrativoFragment();
			break;
		default:
			frag = null;
			break;
		}

		return frag;
	}

	public void displayView(int position) {

		// position indexes the adapter, which holds navDrawerItems in the order built in onCreate.
		NavDrawerItem navItemAtual = (NavDrawerItem) mDrawerList.getAdapter().getItem(position);

		String title = navItemAtual.getTitle();

		// Header rows do nothing when tapped: no fragment change, no title change, and the drawer
		// stays open.
		if(!navItemAtual.isGroup()) { // apenas chamar abrir menu se nao for item de separacao (apenas para compatibilizar a lista...)
			Fragment fragment = selectMenu(title);


			if ( fragment == null) {
				fragment = new HomeFragment();
			}

			// Every later selection pushes a back stack entry named after the title, including
			// reselecting the current row; the first screen pushes none, so Back there leaves the app.
			FragmentTransaction transaction = getFragmentManager().beginTransaction()
					.replace(R.id.frame_container, fragment);
			if (getFragmentManager().findFragmentById(R.id.frame_container) != null) {
				transaction.addToBackStack(title);
			}
			transaction.commit();

			// update selected item and title, then close the drawer
			mDrawerList.setItemChecked(position, true);
			mDrawerList.setSelection(position);
			setTitle(navItemAtual.getTitle());
			mDrawerLayout.closeDrawer(mDrawerList);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// Kept in mTitle so onDrawerClosed can restore it after the drawer title was shown.
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during onPostCreate() and onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}


	/**
	 * Opens a dialog listing the ListaModos items. Cancelar leaves the current link alone;
	 * choosing a row closes the current link and calls iniciarComunicacao. connectedFault and the
	 * configuracoesFragment button also call this.
	 */
	public void modosComunicacao() {

		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		final AdapterListModos adapterListModos = new AdapterListModos(this, ListaModos.getItens( this ), R.id.textView);
		builder.setTitle( getString( R.string.modos_conexao ) );
		// Not cancelable, so only Cancelar or choosing a mode dismisses it.
		builder.setCancelable(false);

		builder.setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		/* Coloca o Adapter  */
		builder.setAdapter(adapterListModos, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The old link is closed before a new one replaces it in iniciarComunicacao, so
				// two links are never open at once through this field.
				if( communication != null ) {
					communication.close();
				}
				Item item = (Item) adapterListModos.getItem( which );
				if( item != null ) {				
					iniciarComunicacao( item );
				}
			}
		});

		builder.show();
	}

	public void iniciarComunicacao( Item item ) {
		// The factory picks the Communication for item.getConecao(). The observer is added before
		// open(), so callbacks the link makes once open reach update and connectedFault.
		CommunicationFactory factory = new CommunicationFactory( this, item.getConecao() );
		// Pega a conexao selecionada pelo id no menu
		communication = factory.getCommunication();
		communication.addObserver( this );
		communication.open();
		new Mensagem( this ).Toast( item.getModo() );
	}

	@Override
	public void connectedFault() {
		// A failed connection brings the mode chooser back.
		modosComunicacao(); // chama menu para selecionar conexao
	}

	@Override
	public void update(final String str) {
		// update can be called off the UI thread, so the view work is posted with runOnUiThread;
		// the Thread object is only used as a Runnable and is never started.
		runOnUiThread( new Thread() {
			@Override
			public void run() {
				// With no fragment, no view or no textoMensagem, the NullPointerException lands in
				// the catch and the message is dropped.
				try {
					Fragment frAtual = getFragmentManager().findFragmentById(R.id.frame_container);

					displayURM = (TextView) frAtual.getView().findViewById(R.id.textoMensagem);

					if (displayURM != null) {
						displayURM.setText(str);
					}
				}catch (Exception e) {
				}
			}
		} );
	}

	@Override
	public void updateCheck(byte[] packet) {
	}

	
	public void onPause() {
		super.onPause();

	}
	
	protected void onStop() {
		super.onStop();
		
		// After this, returning to the screen hits the null check in onResume, and a mode must be
		// chosen again.
		if( communication != null ) {
			communication.close();
			communication = null;
		}		
	}

	protected void onResume() {
		super.onResume();
		// Runs only while no link is open.
		if( communication == null ) {

			Fragment frAtual = getFragmentManager().findFragmentById(R.id.frame_container);
			// An empty frame or a fragment without a view leaves no message view to fill.
			displayURM = (frAtual != null && frAtual.getView() != null) ? (TextView) frAtual.getView().findViewById(R.id.textoMensagem) : null;

			if (displayURM != null) {
				displayURM.setText("Sem comunicação...");
			}

		}
	}

	protected void onRestart() {
		super.onRestart();
		// Repeats onStop's close and null; since onRestart follows onStop, this acts only if a
		// link was set in between.
		if( communication != null ) {
			communication.close();
			communication = null;
		}
	}

	@Override
	public void connectedCollback() {
	}

	public void setFontDisplay() {
		URMDatabase URMDB = new URMDatabase(this);
		URMDB.open();

		// Example: a stored size of 0 gives 40 here, while configuracoesFragment shows 30 on its
		// seek bar for the same value.
		final int size = URMDB.getFontSize();
		URMDB.close();

		final int sizeFinal = (size > 0 ? size : 40);
		// The stored size is read on the calling thread, and only the view change is posted to the
		// UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Fragment frAtual = getFragmentManager().findFragmentById(R.id.frame_container);
				displayURM = (frAtual != null && frAtual.getView() != null) ? (TextView) frAtual.getView().findViewById(R.id.textoMensagem) : null;

				if (displayURM != null) {
					displayURM.setTextSize(sizeFinal);
				}
			}
		});
	}


	@Override
	public void onBackPressed() {
		// This is the confirmed second press from the dialog; the flag is cleared so later presses
		// are checked again.
		if(forceBack) {
			forceBack = false;
			super.onBackPressed();
		}
		else {
			Fragment frAtual = getFragmentManager().findFragmentById(R.id.frame_container);

			// Only the orcamentoFragment screen is guarded, and only while its flagSucess is
			// false.
			if(frAtual instanceof orcamentoFragment) {
				orcamentoFragment orcamento = (orcamentoFragment) frAtual;

				// apenas bloquear back button caso mensagem esteja a vista...
				if (!orcamento.flagSucess) {
					new AlertDialog.Builder(this)
							.setTitle("Voc\u00EA est\u00E1 saindo?")
							.setMessage("Voc\u00EA realmente deseja sair da tela de Or\u00E7amento?")
							.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Sets the flag, then calls onBackPressed again, which takes
									// the forceBack branch and performs the real back.
									forceBack = true;
									onBackPressed();
								}
							})
							.setNegativeButton("N\u00E3o", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.setIcon(android.R.drawable.ic_dialog_info)
							.show();

				} else {
					super.onBackPressed();
				}
			}
			else {
				super.onBackPressed();
			}
		}
	} // onBackpressed
}
