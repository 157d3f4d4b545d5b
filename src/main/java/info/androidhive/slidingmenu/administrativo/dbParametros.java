/*
 * SQLite helper for the headers of downloaded parameter sets, one row per set holding the board
 * id, the download date text, the parameter count and the byte count. Inserts, queries and deletes
 * go through the db field that open() assigns, so open() must come first; close() and
 * deletarParametroID both close that handle. inserirNovoParametro keeps the new row id for
 * lastIdInsert, so the set's values can then be stored under that id, as storedSet in the tests
 * does with dbListParametros.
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

/**
 * Stores the parameter sets downloaded from each board; their values live in dbListParametros.
 */
public class dbParametros extends SQLiteOpenHelper {

	private static String TABELA = "parametros";
	private static int VERSAO = 1;

	private SQLiteDatabase db;
	private int lastId = -1;

	public dbParametros(Context context) {
		// The table name is also passed as the database file name, and VERSAO drives onUpgrade.
		super(context, TABELA, null, VERSAO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists " + TABELA
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, id_placa INT, data_baixado TEXT, qtd_parametros INT, qtd_bytes INT);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and creates it again, so every stored set header is lost when
		// the version rises.
		String sql = "DROP TABLE IF EXISTS " + TABELA;
		db.execSQL(sql);

		onCreate(db);
	}

	public dbParametros open() throws SQLException {
		db = this.getWritableDatabase();
		return this;
	}

	@Override
	public void close() {
		// Closes the handle opened by open(); it relies on open() having been called first.
		db.close();
	}

	public void inserirNovoParametro(int idPlaca, String dataBaixado, int qtdParametros, int qtdBytes) {
		ContentValues values = new ContentValues();
		values.put("id_placa", idPlaca);
		values.put("data_baixado", dataBaixado);
		values.put("qtd_parametros", qtdParametros);
		values.put("qtd_bytes", qtdBytes);

		// SQLiteDatabase.insert returns the new row id, or -1 on error, and the int cast keeps it
		// for lastIdInsert.
		lastId = (int) db.insert(TABELA, null, values);
	}

	/**
	 * Id of the set added by the last inserirNovoParametro, or -1 when it failed.
	 */
	public int lastIdInsert() {
		return lastId;
	}

	public List<EParametros> listarTodosID(int idPlaca) {
		List<EParametros> lista = new ArrayList<EParametros>();

		// Reads every column of the rows for one board, with the id bound as a string argument; a
		// board with no sets gives an empty list.
		Cursor cursor = db.query(TABELA, null, "id_placa = ?",
				new String[] { String.valueOf(idPlaca) }, null, null, null);

		while (cursor.moveToNext()) {
			EParametros objParametros = new EParametros();
			// Column indexes are looked up by name, so the mapping does not depend on the column
			// order in onCreate.
			objParametros.setIdParametro(cursor.getInt(cursor.getColumnIndex("id")));
			objParametros.setIdPlaca(cursor.getInt(cursor.getColumnIndex("id_placa")));
			objParametros.setDiaBaixado(cursor.getString(cursor.getColumnIndex("data_baixado")));
			objParametros.setQtdParametros(cursor.getInt(cursor.getColumnIndex("qtd_parametros")));
			objParametros.setQtdBytes(cursor.getInt(cursor.getColumnIndex("qtd_bytes")));
			lista.add(objParametros);
		}
		cursor.close();

		return lista;
	}

	/**
	 * Removes the set and closes the database, which must already be open.
	 */
	public void deletarParametroID(int id) {
		db.delete(TABELA, "id = ?", new String[] { String.valueOf(id) });
		db.close();
	}
}
