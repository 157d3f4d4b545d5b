/*
 * Describes one indicator entry, which takes one of two forms depending on the constructor used.
 * The description form marks it as an item. The quantity form marks it as not an item. A separate
 * delete flag starts false and is changed later through setDelete.
 */
package info.androidhive.slidingmenu.adapter;

public class eIndicadores {


    private String nomeIndicador;
    private String descricaoIndicador;
    private int qtdIndicador;
    private int imageDrawableIndicador;
    /**
     * delete starts false in both constructors because neither sets it.
     */
    private boolean isItem, delete;

    /**
     * Description form: isItem becomes true and qtdIndicador stays 0.
     */
    public eIndicadores(String nomeIndicador, String descricao, int imageDrawableIndicador) {
        this.nomeIndicador = nomeIndicador;
        this.descricaoIndicador = descricao;
        this.imageDrawableIndicador = imageDrawableIndicador;
        this.isItem = true;
    }


    /**
     * Quantity form: isItem becomes false and descricaoIndicador stays null.
     */
    public eIndicadores(String nomeIndicador, int qtdIndicador, int imageDrawableIndicador) {
        this.nomeIndicador = nomeIndicador;
        this.qtdIndicador = qtdIndicador;
        this.imageDrawableIndicador = imageDrawableIndicador;
        this.isItem = false;
    }

    public String getNomeIndicador() {
        return nomeIndicador;
    }

    public int getQtdIndicador() {
        return qtdIndicador;
    }

    public int getImageDrawableIndicador() {
        return imageDrawableIndicador;
    }

    public boolean isItem() {
        return isItem;
    }

    public String getDescricaoIndicador() {
        return descricaoIndicador;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
