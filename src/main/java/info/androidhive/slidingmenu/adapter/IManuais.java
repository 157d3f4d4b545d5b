/*
 * Holds the data for one manual: its name, path, file extension, version text and numeric id, plus
 * a flag for whether it is being downloaded. AdapterManuais reads these getters to fill each row
 * and uses getImg to pick the row's icon from the extension. The download flag starts false and
 * changes only through setBaixando.
 */
package info.androidhive.slidingmenu.adapter;

import info.androidhive.slidingmenu.R;

public class IManuais {

    private String NomeManual;
    private String Caminho;
    private String Extensao;
    private String versao;
    private int idManual;

    /**
     * When true, AdapterManuais shows the row's percent text and progress bar; when false it
     * resets the text to "0%" and hides both.
     */
    private boolean baixando;

    public IManuais(){}

    /**
     * The five-argument constructor leaves baixando at false.
     */
    public IManuais(String nomeManual, String caminho, String extensao, String versao, int idManual){
        this.NomeManual = nomeManual;
        this.Caminho = caminho;
        this.Extensao = extensao;
        this.versao = versao;
        this.idManual = idManual;
    }

    public void setNomeManual(String nomeManual) {NomeManual = nomeManual;}

    public void setCaminho(String caminho) {Caminho = caminho;}

    public void setExtensao(String extensao) {Extensao = extensao;}

    public void setVersao(String versao) {this.versao = versao;}

    public String getVersao(){return versao;}

    public String getNomeManual() {return NomeManual;}

    public String getCaminho() {return Caminho;}

    public String getExtensao() {return Extensao;}

    /**
     * The match ignores case, so "pdf" or "Pdf" gives arquivo_pdf, while "docx" or an empty string
     * gives arquivo_info; a null extension throws NullPointerException at toUpperCase.
     */
    public int getImg(String extensao) {
        if(extensao.toUpperCase().equals("PDF"))
            return R.drawable.arquivo_pdf;
        else
            return R.drawable.arquivo_info;
    }

    public int getIdManual() {
        return idManual;
    }

    public void setIdManual(int idManual) {
        this.idManual = idManual;
    }

    public boolean isBaixando() {
        return baixando;
    }

    public void setBaixando(boolean baixando) {
        this.baixando = baixando;
    }

}
