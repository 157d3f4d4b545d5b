/*
 * SQLite helper that stores titles keyed by address, a ce number and a firmware string, and
 * returns them as eTitulos objects. Reads get their own handle through getWritableDatabase.
 * inserir writes through the db field, so open must be called before it. listarTodosTitulos opens
 * and closes that field itself. A row is inserted only when no row with all four fields equal
 * exists.
 */
package info.androidhive.slidingmenu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class dbListTitulos extends SQLiteOpenHelper{
	private static String TABELA = "list_titulos";
	private static String ID = "list_id";
	private static String ENDERECO = "list_endereco";
	private static String FW = "list_fw";
	private static String CE = "list_ce";
	private static String DESC = "list_descricao";
	
	/**
	 * Raising this number makes onUpgrade drop and recreate the table, which discards all stored
	 * titles.
	 */
	private static int VERSAO = 2;
	
	
	private SQLiteDatabase db;
	
	public dbListTitulos(Context context) {
		// The table name is also passed as the database file name.
		super(context, TABELA,null, VERSAO);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE if not exists "+TABELA+"("
							+ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
							+CE+" INT, "
							+ENDERECO+" INT, "
							+FW+" TEXT, "
							+DESC+" TEXT );");
					
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+TABELA);
		onCreate(db);
	}
	
	/**
	 * Sets the db field, which close and inserir depend on.
	 */
	public dbListTitulos open( ) throws SQLException   {
		db = this.getWritableDatabase();  
		return this;
		}
	
	@Override
	public void close() {
		// db is assigned only in open, so close needs a prior open.
		db.close();
	}
	
	
	
	/**
	 * Numbers are concatenated into the SQL, while fw is bound as a parameter. Returns the first
	 * matching row, or null when none matches.
	 */
	public eTitulos getTitulo(int endereco, int ce, String fw) {
		
		Cursor c = this.getWritableDatabase().rawQuery("SELECT * FROM "
				+TABELA+" WHERE "+ENDERECO
				+"="+String.valueOf(endereco)
				+" and "+CE+"= "+String.valueOf(ce)
				+" and "+FW+"=?",new String[]{String.valueOf(fw)});

		if(c.moveToNext()) {
			eTitulos res = new eTitulos(
					c.getInt(c.getColumnIndex(ENDERECO)), 
					c.getInt(c.getColumnIndex(CE)), 
					c.getString(c.getColumnIndex(FW)), 
					c.getString(c.getColumnIndex(DESC)));
			c.close();
			return res;
		}
		c.close();
		return null;
	}	
	
	/**
	 * Returns all titles for the given ce and firmware, or an empty list when none match. It ends
	 * by closing db, so inserir needs another open afterwards.
	 */
	public List<eTitulos> listarTodosTitulos(int ce, String fw){
		this.open();
		List<eTitulos> lista = new ArrayList<eTitulos>();
		Cursor c = this.getWritableDatabase().rawQuery("SELECT * FROM "+TABELA+" WHERE "+CE+"= "+String.valueOf(ce)+" and "+FW+"=?",new String[]{String.valueOf(fw)});
		while(c.moveToNext()) {
			eTitulos m = new eTitulos(
								c.getInt(c.getColumnIndex(ENDERECO)), 
								c.getInt(c.getColumnIndex(CE)), 
								c.getString(c.getColumnIndex(FW)), 
								c.getString(c.getColumnIndex(DESC)) );
			lista.add(m);
		}
		
		c.close();
		this.close();
		return lista;
	}

	/**
	 * Returns 0 when nothing matches, otherwise the cursor's full row count; for example, three
	 * matching rows give 3.
	 */
	public int getCountTitulos(int ce, String fw) {
		int count=0;
		Cursor c = this.getWritableDatabase().rawQuery("SELECT * FROM "+TABELA+" WHERE "+CE+"= "+String.valueOf(ce)+" and "+FW+"=?",new String[]{String.valueOf(fw)});
		if(c.moveToNext()) {
			 count = c.getCount();
		}

		c.close();
		return count;

	}
	
	/**
	 * True only when a row matches all four fields, description included, so the same address with
	 * a different description counts as a new row.
	 */
	private boolean verificarRegistro(eTitulos titulo) {
	
		String verificar="SELECT * FROM "+TABELA
								+" WHERE "
								+ENDERECO+"="+titulo.getEndereco()
								+" and "
								+CE+"="+titulo.getCe()
								+" and "
								+FW+"=? "
								+" and "
								+DESC+"=?"; 
				
		 Cursor c = this.getWritableDatabase().rawQuery(verificar, new String[]{String.valueOf(titulo.getFirmware()), String.valueOf(titulo.getTitulo())}); 
		 if(c.moveToNext()){
			 if(c.getCount()>0){
				 c.close();
				 return true;
			 }
		 }
		 c.close();
		 return false;
	}
	
	public void inserir(eTitulos titulo){
		
		if(!verificarRegistro(titulo)){ //Verifica se o registro existe.
		ContentValues values = new ContentValues();  
		values.put(ENDERECO,titulo.getEndereco());
		values.put(FW, titulo.getFirmware());
		values.put(CE, titulo.getCe());
		values.put(DESC, titulo.getTitulo());
		  
		// Duplicates are skipped silently, and this insert goes through db as set by open.
		db.insert(TABELA,null,values);
		}
	}
	
}
