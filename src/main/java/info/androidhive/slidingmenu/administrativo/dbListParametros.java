/*
 * Stores parameter lists in an SQLite table named parametros_array, inside a database file of the
 * same name. Each row is one address/value pair tagged with the list id in par_id_list_parametros.
 * inserirList writes a whole list. getParametrosPorID and listarTodosParam read the active rows of
 * one list. upgradeValorParam changes one row, found by its own par_id. Most methods open the db
 * field themselves, but deleteAllTable and deletarParametroID use it directly and need an earlier
 * open. The column names live in the static strings that both the CREATE statement and the queries
 * use.
 */
package info.androidhive.slidingmenu.administrativo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import info.androidhive.slidingmenu.adapter.eParametros;

import java.util.ArrayList;
import java.util.List;

public class dbListParametros extends SQLiteOpenHelper {
    private static String TABELA = "parametros_array";
    private static int VERSAO = 2;
    /**
     * Renaming a column here changes the schema and every query together; existing databases keep
     * the old names until onUpgrade recreates the table.
     */
    private static String id_parametros = "par_id_list_parametros",
            endereco = "par_endereco", id = "par_id", valor = "par_valor";

    private SQLiteDatabase db;
    private List<eParametros> listParametros;

    public dbListParametros(Context context) {
        super(context, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE if not exists "
                + TABELA + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                id_parametros + " INT, data_baixado TEXT , " + endereco + " INT, " +
                valor + " INT, ativo INT(1));";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // A version change drops every stored list and rebuilds an empty table.
        String sql = "DROP TABLE IF EXISTS " + TABELA;
        db.execSQL(sql);

        onCreate(db);
    }

    /**
     * Sets the db field used by the write and delete methods; private, so only this class calls
     * it.
     */
    private dbListParametros open() throws SQLException {
        db = this.getWritableDatabase();
        return this;
    }

    @Override
    public void close() {
        db.close();
    }

    /**
     * Builds each entry with only address and value, so the row's par_id is not set;
     * listarTodosParam is the reader that keeps it. This method does not close the database
     * afterwards.
     */
    public List<eParametros> getParametrosPorID(int idParametro) {
        this.open();
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABELA
                        + " WHERE "+ id_parametros + " = " + idParametro + " and ativo = 1",
                null);

        listParametros = new ArrayList<eParametros>();

        while (cursor.moveToNext()) {
            // Columns are found by name through getColumnIndex, so their order in the table does
            // not matter here.
            listParametros.add(new eParametros(cursor.getInt(cursor.getColumnIndex(endereco)),
                    cursor.getInt(cursor.getColumnIndex(valor))));
        }

        cursor.close();

        return listParametros;
    }

    public void inserirList(List<eParametros> objParametros, int idParametros) {
        this.open();
        // One ContentValues is reused for every row. All four keys are overwritten on each pass,
        // so no value leaks from one row to the next. An empty list inserts nothing.
        ContentValues values = new ContentValues();
        for(int i = 0; i < objParametros.size(); i++) {
            values.put(id_parametros, idParametros);
            values.put(endereco, objParametros.get(i).getEndereco());
            values.put(valor, objParametros.get(i).getValor());
            values.put("ativo", 1);

            db.insert(TABELA, null, values);
        }
        this.close();
    }

    /**
     * Also sets setIdParam from par_id, which upgradeValorParam needs to address a single row.
     * Returns an empty list when the list id has no active rows.
     */
    public List<eParametros> listarTodosParam(int idParametros) {

        this.open();
        List<eParametros> lista = new ArrayList<eParametros>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABELA
                + " where ativo = 1" +
                " and "+ id_parametros + " = " + idParametros + ";", null);

        while (cursor.moveToNext()) {
            eParametros objPlaca = new eParametros();
            objPlaca.setIdParam(cursor.getInt(cursor.getColumnIndex(id)));
            objPlaca.setEndereco(cursor.getInt(cursor.getColumnIndex(endereco)));
            objPlaca.setValor(cursor.getInt(cursor.getColumnIndex(valor)));
            lista.add(objPlaca);
        }
        cursor.close();
        this.close();

        return lista;
    }

    /**
     * id_param is a row's own par_id, not the list id, so exactly one row changes.
     */
    public void upgradeValorParam(int id_param, int novoValor) {
        this.open();
        ContentValues values = new ContentValues();
        values.put(valor, novoValor);

        db.update(TABELA, values, id + "=" + id_param, null);
        this.close();
    }

    public void deleteAllTable() {
        // Uses the db field without opening it, so an earlier open() must have set it and it must
        // still be open.
        db.execSQL("DROP TABLE IF EXISTS " + TABELA);
        onCreate(db);
    }

    /**
     * The parameter id here is a list id and hides the static column name id. Every row of that
     * list is deleted, and the db field is closed afterwards, so it must already hold an open
     * handle.
     */
    public void deletarParametroID(int id) {

        db.delete(TABELA, id_parametros + " = " + String.valueOf(id), null);
        db.close();
    }
}
