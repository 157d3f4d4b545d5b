package info.androidhive.slidingmenu.adapter;

import info.androidhive.slidingmenu.constantes.EnumConexao;

/**
 * One row of a mode list: the connection (may be null) and the text shown.
 */
public class Item {

    private EnumConexao conecao;
    private String modo;
    private int valor;

    public Item(EnumConexao conecao, String modo, int valor) {
        this.conecao = conecao;
        this.modo = modo;
        this.valor = valor;
    }

    public EnumConexao getConecao() {
        return conecao;
    }

    public String getModo() {
        return modo;
    }
}
