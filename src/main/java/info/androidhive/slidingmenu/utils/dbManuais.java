/*
 * Stores manual records (id, name, path, extension, version) in a SQLite database and table both
 * named manuais. inserirNovoManual wraps the fields in a manualClass and inserts it through the db
 * handle set by open(), so open() must come before any insert, delete or fill. Reads through
 * getManualPorID, listar and retornaQtdManuaisBaixados open their own handle. Raising VERSAO drops
 * and recreates the table, which empties the list.
 */
package info.androidhive.slidingmenu.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class dbManuais extends SQLiteOpenHelper{
	private static String TABELA = "manuais";
	private static int VERSAO = 5;
	private SQLiteDatabase db;
	
	public dbManuais(Context context) {
		super(context, TABELA, null, VERSAO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order fixes the cursor indexes 0 to 4 read by getPorId and listar.
		String sql = "CREATE TABLE if not exists " + TABELA + 
				"(id INTEGER PRIMARY KEY, nome TEXT, caminho TEXT, extensao TEXT, versao TEXT);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS "+ TABELA;
		
		db.execSQL(sql);
		 
		onCreate(db);
	}
	
	public manualClass getManualPorID(long id){
		return getPorId(id);
	}
	
	/**
	 * Returns the first matching row, or null when none matches. Unlike listar, it leaves versao
	 * (index 4) unset.
	 */
	private manualClass getPorId(long id)
	{
		SQLiteDatabase db = getWritableDatabase();
		
		String sql = "SELECT * FROM "+TABELA+" WHERE id="+id+";";
		
		Cursor c = db.rawQuery(sql, null);
		
		while(c.moveToNext())
		{
			manualClass mc = new manualClass();
			mc.setId(c.getInt(0));
			mc.setNomeManual(c.getString(1));
			mc.setCaminhoManual(c.getString(2));
			mc.setExtensaoManual(c.getString(3));
			c.close();
			return mc;
		}
		
		c.close();
		return null;
	}
	
	private void inserir(manualClass mc)
	{
		ContentValues values = new ContentValues();
		
		values.put("id", mc.getId());
		values.put("nome", mc.getNomeManual());
		values.put("caminho", mc.getCaminhoManual());
		values.put("extensao", mc.getExtensaoManual());
		values.put("versao", mc.getVersao());
		
		// Inserting an id that already exists breaks the primary key. SQLiteDatabase.insert then
		// returns -1 instead of throwing, and the old row stays.
		db.insert(TABELA, null, values);
	}
	
	private void substituir(URMConfig keyConfig, URMConfig config)
	{
		ContentValues values = new ContentValues();
		
		values.put("flag_visto", config.getVisto());
		values.put("flag_3d", config.getFlag3D());
		values.put("ip", config.getIp());
		values.put("porta", config.getPorta());
		values.put("font_size", config.getFontSize());
		
		String where = "id="+keyConfig.getId();
		
		db.update(TABELA, values, where, null);
	}
	
	public List<manualClass> listar()
	{
		List<manualClass> list = new ArrayList<manualClass>();
		SQLiteDatabase db = getWritableDatabase();
		
		String sql = "SELECT * FROM "+TABELA+";";
		
		Cursor c = db.rawQuery(sql, null);
		
		while(c.moveToNext())
		{
			manualClass mc = new manualClass();
			mc.setId(c.getInt(0));
			mc.setNomeManual(c.getString(1));
			mc.setCaminhoManual(c.getString(2));
			mc.setExtensaoManual(c.getString(3));
			mc.setVersao(c.getString(4));
			
			list.add(mc);
		}
		
		c.close();
		return list;
	}
	
	/**
	 * Counts every row, including one inserted by fill(), by loading the full result set just to
	 * call getCount().
	 */
	public Integer retornaQtdManuaisBaixados(){
		SQLiteDatabase db = getWritableDatabase();
		
		String sql = "SELECT * FROM "+TABELA+";";
		
		Cursor c = db.rawQuery(sql, null);
		
		Integer qtd = c.getCount();
		
		c.close();
		
		return qtd;
	}
	
	public dbManuais open()throws SQLException
	{
		db = getWritableDatabase();
		
		return this;
	}
	
	public void close()
	{
		db.close();	
	}
	
	public boolean deleteRecord(long id) 
	{		
		return db.delete(TABELA, "id" + "=" + id, null) > 0;
	}
	
	public void deleteAllTable() 
	{
		String sql = "DROP TABLE IF EXISTS "+ TABELA;
		
		db.execSQL(sql);
		 
		onCreate(db);
	}
	
	/**
	 * Inserts a default manualClass only when listar finds the table empty.
	 */
	public void fill()
	{
		ArrayList<manualClass> list = (ArrayList<manualClass>) listar();
		
		if(list.size() <= 0)
		{
			manualClass mc = new manualClass();
			
			inserir(mc);
		}
	}
	
	/**
	 * The parameter order puts the path before the extension, while the setters below are called
	 * in a different order.
	 */
	public void inserirNovoManual(int id_manual, String nome_manual, String caminho_manual, String extensao_manual, String versao_manual){
		manualClass tempMC = new manualClass();
		tempMC.setId(id_manual);
		tempMC.setNomeManual(nome_manual);
		tempMC.setExtensaoManual(extensao_manual);
		tempMC.setCaminhoManual(caminho_manual);
		tempMC.setVersao(versao_manual);
		
		inserir(tempMC);
	}
	
}
