/*
 * Holds one parameter as an integer address and value pair, with a description, an id and an
 * integer edited marker. Both constructors start the id at -1 and the description at the empty
 * string.
 */
package info.androidhive.slidingmenu.adapter;

public class eParametros {

    private int valor, endereco;
    private String descricao;
    private int idParam;
    private int edited;

    /**
     * edited is not assigned here and so keeps Java's default of 0, the same value the no-argument
     * constructor sets.
     */
    public eParametros(int endereco, int valor) {
        this.valor = valor;
        this.endereco = endereco;
        this.descricao = "";
        // A new object reads -1 from getIdParam until setIdParam gives it another value.
        this.idParam = -1;
    }

    /**
     * Starts every field at a fixed default: id -1, value and address 0, an empty description,
     * edited 0.
     */
    public eParametros(){
        this.idParam = -1;
        this.valor = 0;
        this.endereco = 0;
        this.descricao = "";
        this.edited = 0;
    }

    public int getValor() {
        return valor;
    }

    public int getEndereco() {
        return endereco;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setValor(int valor) {
        this.valor = valor;
    }

    public void setEndereco(int endereco) {
        this.endereco = endereco;
    }

    public int getIdParam() {
        return idParam;
    }

    public void setIdParam(int idParam) {
        this.idParam = idParam;
    }

    public int getEdited() {
        return edited;
    }

    public void setEdited(int edited) {
        this.edited = edited;
    }

}
