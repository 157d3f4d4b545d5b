/*
 * Stores placa records in an SQLite table named administrativo, inside a database file of the same
 * name, and maps them to EAdmin objects. Reads list only rows with ativo = 1: desativarPlaca hides
 * a row by setting ativo to 0, while deletarPlacaPorID removes it. getPorId, listarTodos and
 * retornaQtdPlacasCadastradas fetch their own handle. inserir, substituir, desativarPlaca,
 * inserirNovaPlaca and deleteAllTable write through the db field, which only open() sets, so
 * open() must run before them. close() also uses that field, so calling it before open() throws
 * NullPointerException.
 */
package info.androidhive.slidingmenu.administrativo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class dbAdmin extends SQLiteOpenHelper {

	private static String TABELA = "administrativo";
	/**
	 * Raising VERSAO makes onUpgrade run, which drops the table and every stored row.
	 */
	private static int VERSAO = 2;

	private SQLiteDatabase db;

	public dbAdmin(Context context) {
		super(context, TABELA, null, VERSAO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column positions are id 0, nome_placa 1, fw_placa 2, sn_placa 3, condominio 4, obs_placa
		// 5, ativo 6, conectado 7. getPorId and listarTodos read SELECT * by these indexes, so
		// reordering the columns breaks them.
		String sql = "CREATE TABLE if not exists " + TABELA
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, nome_placa CHAR(50), fw_placa CHAR(20), sn_placa CHAR(20), condominio TEXT, obs_placa TEXT, ativo INT(1), conectado INT(1));";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TABELA;
		db.execSQL(sql);

		onCreate(db);
	}

	public EAdmin getPlacaPorID(int id) {
		return getPorId(id);
	}

	public EAdmin getPorId(int id) {
		SQLiteDatabase db = this.getWritableDatabase();

		// The int id is concatenated into the SQL. An inactive or missing row yields null from
		// this method.
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABELA
				+ " WHERE id=" + id + " and ativo = 1;", null);

		// id is the primary key, so at most one row matches and only the first is read.
		if (cursor.moveToNext()) {
			EAdmin objAdmin = new EAdmin();
			objAdmin.setIdDBPlaca(cursor.getInt(0));
			objAdmin.setNomePlaca(cursor.getString(1));
			objAdmin.setFwPlaca(cursor.getString(2));
			objAdmin.setNsPlaca(cursor.getString(3));
			objAdmin.setCondominio(cursor.getString(4));
			objAdmin.setObsPlaca(cursor.getString(5));
            objAdmin.setConectado(cursor.getInt(7));
			cursor.close();

			return objAdmin;
		}

		cursor.close();
		return null;
	}

	/**
	 * No id is put, so AUTOINCREMENT assigns one, and ativo is forced to 1. It writes through the
	 * db field and therefore needs an earlier open().
	 */
	private void inserir(EAdmin objPlaca) {
		ContentValues values = new ContentValues();
		values.put("nome_placa", objPlaca.getNomePlaca());
		values.put("fw_placa", objPlaca.getFwPlaca());
		values.put("sn_placa", objPlaca.getNsPlaca());
        values.put("condominio", objPlaca.getCondominio());
		values.put("obs_placa", objPlaca.getObsPlaca());
		values.put("ativo", 1);
        values.put("conectado", objPlaca.getConectado());

		db.insert(TABELA, null, values);
	}

	/**
	 * Writes every column to the row whose id is idPlaca. That includes id itself, taken from
	 * objPlaca, so a different getIdDBPlaca moves the row to that id. ativo is set to 1, which
	 * also reactivates a hidden row. It needs an earlier open().
	 */
	public void substituir(EAdmin objPlaca, int idPlaca) {
		ContentValues values = new ContentValues();
		values.put("id", objPlaca.getIdDBPlaca());
		values.put("nome_placa", objPlaca.getNomePlaca());
		values.put("fw_placa", objPlaca.getFwPlaca());
		values.put("sn_placa", objPlaca.getNsPlaca());
		values.put("condominio", objPlaca.getCondominio());
		values.put("obs_placa", objPlaca.getObsPlaca());
        values.put("conectado", objPlaca.getConectado());
        values.put("ativo", 1);

		db.update(TABELA, values, "id=" + idPlaca, null);
	}
	
	/**
	 * Opens and closes the database itself, so callers do not need open() first; only obs_placa
	 * changes.
	 */
	public void substituirObs(String obs, int idPlaca) {
		open();
		ContentValues values = new ContentValues();
		values.put("obs_placa", obs);

		db.update(TABELA, values, "id=" + idPlaca, null);
		close();
	}

	/**
	 * Returns an empty list when no active rows exist; the handle from getWritableDatabase is left
	 * open.
	 */
	public List<EAdmin> listarTodos() {
		List<EAdmin> lista = new ArrayList<EAdmin>();

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABELA
				+ " where ativo = 1;", null);

		while (cursor.moveToNext()) {
			EAdmin objAdmin = new EAdmin();
			 objAdmin.setIdDBPlaca(cursor.getInt(0));
			 objAdmin.setNomePlaca(cursor.getString(1));
			 objAdmin.setFwPlaca(cursor.getString(2));
			 objAdmin.setNsPlaca(cursor.getString(3));
			 objAdmin.setCondominio(cursor.getString(4));
			 objAdmin.setObsPlaca(cursor.getString(5));
             objAdmin.setConectado(cursor.getInt(7));
			 lista.add(objAdmin);
		}
		cursor.close();
		return lista;
	}

	/**
	 * Counts active rows by loading them all and reading the cursor's row count; with no rows the
	 * result is 0.
	 */
	public Integer retornaQtdPlacasCadastradas() {

		Integer qtd_placas;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABELA
				+ " where ativo = 1;", null);
		qtd_placas = cursor.getCount();
		cursor.close();

		return qtd_placas;
	}
	
	/**
	 * Stores the handle in the db field that the write methods use; returns this so calls can be
	 * chained.
	 */
	public dbAdmin open() throws SQLException {
		db = this.getWritableDatabase();
		return this;
	}

	@Override
	public void close() {
		db.close();
	}

	/**
	 * Desativa o uso da placa em vez de apagar
	 *
	 * @param idPlaca
	 */
	public void desativarPlaca(int idPlaca) {
		// The row stays in the table but drops out of every ativo = 1 query. It uses the db field,
		// so open() must come first.
		ContentValues values = new ContentValues();
		values.put("ativo", 0);

		db.update(TABELA, values, "id=" + idPlaca, null);
	}
	
	/**
	 * Delete all the exist table from bd
	 */
	public void deleteAllTable() {
		// Drops and recreates the table, erasing all rows, through the db field that open() sets.
		db.execSQL("DROP TABLE IF EXISTS " + TABELA);
		onCreate(db);
	}

	/**
	 * The new EAdmin keeps its default conectado of 0 and id of 0; inserir ignores the id. It
	 * needs an earlier open().
	 */
	public void inserirNovaPlaca(String nome, String fw, String n_serie, String condominio, String obs) {
		EAdmin objPlacas = new EAdmin();
		objPlacas.setNomePlaca(nome);
		objPlacas.setFwPlaca(fw);
		objPlacas.setNsPlaca(n_serie);
		objPlacas.setCondominio(condominio);
		objPlacas.setObsPlaca(obs);
		inserir(objPlacas);
	}

	/**
	 * Removes the row for good, unlike desativarPlaca; it opens and closes the database itself.
	 */
	public void deletarPlacaPorID(int id) {
		
		this.open();
		db.delete(TABELA, "id = " + String.valueOf(id), null);
		this.close();
	}
}
