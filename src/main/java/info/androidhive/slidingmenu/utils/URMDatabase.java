/*
 * Keeps the app's settings in a single SQLite row with id 0, in a database and table both named
 * urm. fill() inserts a default URMConfig row when the table is empty. Each setting accessor then
 * reads the whole row with getPorId(0), and setters change one field and write every column back
 * through substituir. Writes use the db field, so open() must run before any setter or fill, and
 * getPorId returns null until the row exists.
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

public class URMDatabase extends SQLiteOpenHelper
{
	private static String TABELA = "urm";
	/**
	 * Schema version. Any increase runs onUpgrade, which discards the stored row.
	 */
	private static int VERSAO = 7;
	
	/**
	 * Handle set by open() and used by inserir, substituir, deleteRecord, deleteAllTable and
	 * close. Reads open their own handle through getWritableDatabase instead.
	 */
	private SQLiteDatabase db;
	
	public URMDatabase(Context context) 
	{
		super(context, TABELA, null, VERSAO);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The column order fixes the cursor indexes 0 to 10 read in getPorId and listar. A new
		// column must get the same index in both readers and be added to inserir and substituir.
		String sql = "CREATE TABLE if not exists " + TABELA + 
				"(id INTEGER PRIMARY KEY, flag_visto INTEGER, flag_3d INTEGER, ip TEXT, porta TEXT, font_size INTEGER, ultima_conexao TEXT, tipo_conexao INTEGER, tipo_layout INTEGER, som_botao INTEGER, notify_usb INTEGER);";
		
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Drops rather than migrates, so the new table stays empty until fill() adds the default
		// row again.
		String sql = "DROP TABLE IF EXISTS "+ TABELA;
		
		db.execSQL(sql);
		 
		onCreate(db);
	}
	
	/**
	 * Throws if fill() has not created row 0, because getPorId then returns null. The same holds
	 * for every other accessor here.
	 */
	public boolean tutorialFoiVisto()
	{
		if(getPorId(0).getVisto() == 0)
			return false;
		else
			return true;
	}
	
	public void setTutorialFoiVisto(boolean flag)
	{
		URMConfig config;
		
		config = getPorId(0);
		
		if(flag)
		{
			config.setVisto(1);
		}
		else
		{
			config.setVisto(0);
		}
		
		// The same object is passed as key and as values: its id (0) selects the row, and all its
		// fields overwrite the columns.
		substituir(config, config);
	}
	
	public boolean configuradoPara3D()
	{
		if(getPorId(0).getFlag3D() == 0)
			return false;
		else
			return true;
	}
	
	/**
	 * Overload of the reader above: with a boolean argument it stores the flag as 1 or 0 instead
	 * of reading it.
	 */
	public void configuradoPara3D(boolean flag)
	{
		URMConfig config;
		
		config = getPorId(0);
		
		if(flag)
		{
			config.setFlag3D(1);
		}
		else
		{
			config.setFlag3D(0);
		}
		
		substituir(config, config);
	}
	
	public String getIP()
	{
		return getPorId(0).getIp();
	}
	
	public void setIP(String param)
	{
		URMConfig config;
		
		config = getPorId(0);
		config.setIp(param);
		
		substituir(config, config);
	}
	
	public void setUltimaConexao(String param)
	{
		URMConfig config;
		
		config = getPorId(0);
		config.setUltimaConexao(param);
		
		substituir(config, config);	
	}
	
	/**
	 * param.intValue() throws on a null Integer. The same applies to setSomBotao and
	 * setTipoConexao.
	 */
	public void setTipoLayout(Integer param)
	{
		URMConfig config;
		
		config = getPorId(0);
		config.setLayoutAtivo(param.intValue());
		
		substituir(config, config);	
	}
	
	public void setSomBotao(Integer param)
	{
		URMConfig config;
		
		config = getPorId(0);
		config.setSomBotao(param.intValue());
		
		substituir(config, config);	
	}
	
	public void setTipoConexao(Integer param)
	{
		URMConfig config;
		
		config = getPorId(0);
		config.setTipoConexao(param.intValue());
		
		substituir(config, config);	
	}
	
	public String getUltimaConexao()
	{
		return getPorId(0).getUltimaConexao();
	}
	
	public Integer getTipoConexao()
	{
		return getPorId(0).getTipoConexao();
	}
	
	public String getPorta()
	{
		return getPorId(0).getPorta();
	}
	
	public int getFontSize()
	{
		return getPorId(0).getFontSize();
	}
	
	public void setPorta(String param)
	{
		URMConfig config;
		
		config = getPorId(0);
		config.setPorta(param);
		
		substituir(config, config);
	}
	
	public void setFontSize(int param)
	{
		URMConfig config;
		
		config = getPorId(0);
		config.setFontSize(param);
		
		substituir(config, config);
	}
	
	public void setNotifyUSB(int param)
	{
		URMConfig config;
		
		config = getPorId(0);
		config.setNotifyUSB(param);
		
		substituir(config, config);
	}
	
	/**
	 * The argument is not used; the value always comes from row 0.
	 */
	public int getNotifyUSB(int param)
	{
		return getPorId(0).getNotifyUSB();
	}
	
	/**
	 * Builds the SQL by concatenating the long id. The loop returns on the first row after closing
	 * the cursor, so a row is read at most once. Returns null when no row matches.
	 */
	public URMConfig getPorId(long id)
	{
		SQLiteDatabase db = getWritableDatabase();
		
		String sql = "SELECT * FROM "+TABELA+" WHERE id="+id+";";
		
		Cursor c = db.rawQuery(sql, null);
		
		while(c.moveToNext())
		{
			URMConfig config = new URMConfig();
			
			config.setId(c.getLong(0));
			config.setVisto(c.getInt(1));
			config.setFlag3D(c.getInt(2));
			config.setIp(c.getString(3));
			config.setPorta(c.getString(4));
			config.setFontSize(c.getInt(5));
			config.setUltimaConexao(c.getString(6));
			config.setTipoConexao(c.getInt(7));
			config.setLayoutAtivo(c.getInt(8));
			config.setSomBotao(c.getInt(9));
			config.setNotifyUSB(c.getInt(10));
			c.close();
			
			return config;
		}
		
		c.close();
		return null;
	}
	
	private void inserir(URMConfig config)
	{
		ContentValues values = new ContentValues();
		
		values.put("id", config.getId());
		values.put("flag_visto", config.getVisto());
		values.put("flag_3d", config.getFlag3D());
		values.put("ip", config.getIp());
		values.put("porta", config.getPorta());
		values.put("font_size", config.getFontSize());
		values.put("ultima_conexao", config.getUltimaConexao());
		values.put("tipo_conexao", config.getTipoConexao());
		values.put("tipo_layout", config.getLayoutAtivo());
		values.put("som_botao", config.getSomBotao());
		values.put("notify_usb", config.getNotifyUSB());
		
		db.insert(TABELA, null, values);
	}
	
	/**
	 * keyConfig supplies only the id for the WHERE clause, and config supplies the values. The id
	 * column itself is not written, and nothing changes if no row has that id.
	 */
	private void substituir(URMConfig keyConfig, URMConfig config)
	{
		ContentValues values = new ContentValues();
		
		values.put("flag_visto", config.getVisto());
		values.put("flag_3d", config.getFlag3D());
		values.put("ip", config.getIp());
		values.put("porta", config.getPorta());
		values.put("font_size", config.getFontSize());
		values.put("ultima_conexao", config.getUltimaConexao());
		values.put("tipo_conexao", config.getTipoConexao());
		values.put("tipo_layout", config.getLayoutAtivo());
		values.put("som_botao", config.getSomBotao());
		values.put("notify_usb", config.getNotifyUSB());
		
		String where = "id="+keyConfig.getId();
		
		db.update(TABELA, values, where, null);
	}
	
	/**
	 * Reads every row with the same column indexes as getPorId. fill uses only the size of the
	 * result.
	 */
	private List<URMConfig> listar()
	{
		List<URMConfig> list = new ArrayList<URMConfig>();
		SQLiteDatabase db = getWritableDatabase();
		
		String sql = "SELECT * FROM "+TABELA+";";
		
		Cursor c = db.rawQuery(sql, null);
		
		while(c.moveToNext())
		{
			URMConfig config = new URMConfig();
			
			config.setId(c.getLong(0));
			config.setVisto(c.getInt(1));
			config.setFlag3D(c.getInt(2));
			config.setIp(c.getString(3));
			config.setPorta(c.getString(4));
			config.setFontSize(c.getInt(5));
			config.setUltimaConexao(c.getString(6));
			config.setTipoConexao(c.getInt(7));
			config.setLayoutAtivo(c.getInt(8));
			config.setSomBotao(c.getInt(9));
			config.setNotifyUSB(c.getInt(10));
			
			list.add(config);
		}
		
		c.close();
		return list;
	}
	
	public URMDatabase open()throws SQLException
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
	
	/**
	 * Recreates the table empty. Call fill() afterwards to restore row 0 before using the
	 * accessors.
	 */
	public void deleteAllTable() 
	{
		String sql = "DROP TABLE IF EXISTS "+ TABELA;
		
		db.execSQL(sql);
		 
		onCreate(db);
	}
	
	/**
	 * Adds the default row only when the table has no rows, so repeated calls keep a single row. A
	 * new URMConfig() has id 0, the id every accessor reads.
	 */
	public void fill()
	{
		ArrayList<URMConfig> list = (ArrayList<URMConfig>) listar();
		
		if(list.size() <= 0)
		{
			URMConfig config = new URMConfig();
			
			inserir(config);
		}
	}
}
