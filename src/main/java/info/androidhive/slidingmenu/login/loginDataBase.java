/*
 * Keeps a single login record in its own SQLite database and caches it in memory as a montaLogin.
 * getLoginNomeEmpresa loads row 0 on first use. insertLogin and deslogarUser write through the
 * handle set by open, so open must come first and close after. The stored permission is the
 * device's ANDROID_ID followed by the login's permission code.
 */
package info.androidhive.slidingmenu.login;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Settings;

import java.sql.SQLException;

public class loginDataBase extends SQLiteOpenHelper {
	private static String NOMETABELA = "login_infolev";
	/**
	 * Raising this makes onUpgrade drop and recreate the table, which removes the stored login.
	 */
	private static int VERSAOTABELA = 4;
	private SQLiteDatabase db;
	private montaLogin sLogin;
	private String android_id;
	
	

	public loginDataBase(Context context) {
		super(context, NOMETABELA,null, VERSAOTABELA);
		// Read once here and prefixed to the permission on insert.
		android_id = Settings.Secure.getString(context.getContentResolver(), 
                Settings.Secure.ANDROID_ID);  
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE if not exists "+NOMETABELA+
				" (login_id INTEGER PRIMARY KEY, "
							+"login_nome_empresa TEXT, "
							+"login_permissao TEXT, "
							+"login_chave TEXT, "
							+"login_data DATETIME DEFAULT CURRENT_TIMESTAMP" +
						");");
			
	
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+NOMETABELA);
		onCreate(db);		
	}
	
	/**
	 * Replaces sLogin with a fresh object, so when no row matches it stays empty rather than null.
	 * Columns 1 and 2 are read by position and follow the order in onCreate: name, then
	 * permission. Runtime errors, such as a table dropped by logout, are printed and leave the
	 * empty object in place.
	 */
	private void getLoginId(Integer id) {
		this.sLogin = new montaLogin();
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			String verificar="Select * from "+NOMETABELA+" where login_id = "+id+";";
			Cursor c = db.rawQuery(verificar, null);
			if(c.moveToNext()) {
				sLogin.setNomeEmpresa(c.getString(1));
				sLogin.setPermissao(c.getString(2));
				try {
					// Read by name inside its own try, so a failure falls back to an empty key.
					sLogin.setLogin(c.getString(c.getColumnIndex("login_chave")));
				}catch(Exception e){
					sLogin.setLogin("");
				}
				
			}
			c.close();
		}catch(RuntimeException x) {
			x.printStackTrace();
		}
	}
	
	public String getLoginNomeEmpresa(){
		// Loads at most once per instance; later calls return the cached name.
		if(this.sLogin==null) {
			getLoginId(0);
		}
		return this.sLogin.getNomeEmpresa();
	}
	
	public void insertLogin(montaLogin login) {
		this.sLogin = login;
		// Creates the table first, because deletaLogin drops it and onCreate is not run again for
		// an existing database.
		onCreate(this.db);
		insert();
	}
	
	private void insert() {
		ContentValues values = new ContentValues();
		// Fixed id 0 is the row that getLoginId(0) reads. A second insert with id 0 hits the
		// primary key, and db.insert then returns -1 instead of throwing.
		values.put("login_id",0);  
        values.put("login_nome_empresa", this.sLogin.getNomeEmpresa());
        // The key is stored upper-cased.
        values.put("login_chave", this.sLogin.getLogin().toUpperCase());
        values.put("login_permissao", this.android_id+this.sLogin.getPermissao());
        this.db.insert(NOMETABELA,null,values);  
        
	}
	
	public loginDataBase open( ) throws SQLException   {  
		this.db = this.getWritableDatabase();  
		return this;
	}
	
	public montaLogin retornaEstruturaLogin(){
		return this.sLogin;
	}

	
	public void close(){
		this.db.close();
	}
	
	public void deslogarUser(){
		montaLogin emptySlogin = new montaLogin();
		this.sLogin = emptySlogin;
		deletaLogin();
		
	}
	
	private void deletaLogin() {
		// Deletes row 0 and then drops the whole table, so insertLogin has to recreate it.
		db.delete(NOMETABELA, "login_id = 0", null); 
		db.execSQL("DROP TABLE IF EXISTS "+NOMETABELA);
		
	}
}
