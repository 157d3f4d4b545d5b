/*
 * Plain holder that pairs a department name with its list of IFilhoContatos entries; both fields
 * stay null until their setters run, and getItems returns the very list that was stored.
 */
package info.androidhive.slidingmenu.adapter;

import java.util.ArrayList;

/**
 * A department and its contact lines.
 */
public class IPaiContatos {

    private String nomeDepartamento;
    private ArrayList<IFilhoContatos> items;

    public IPaiContatos() {
    }

    public String getNomeDepartamento() {
        return nomeDepartamento;
    }

    public void setNomeDepartamento(String nomeDepartamento) {
        this.nomeDepartamento = nomeDepartamento;
    }

    public ArrayList<IFilhoContatos> getItems() {
        return items;
    }

    public void setItems(ArrayList<IFilhoContatos> items) {
        this.items = items;
    }
}
