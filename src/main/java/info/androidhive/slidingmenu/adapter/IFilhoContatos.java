/*
 * Holds one mutable contact name, set through setNomeItemContato and read back through
 * getNomeItemContato.
 */
package info.androidhive.slidingmenu.adapter;

public class IFilhoContatos  {

    private String nomeItemContato;

    public IFilhoContatos() {
    }

    public String getNomeItemContato() {
        return nomeItemContato;
    }

    public void setNomeItemContato(String contato) {
        this.nomeItemContato = contato;
    }



}
