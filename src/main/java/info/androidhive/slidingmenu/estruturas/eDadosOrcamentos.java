/*
 * Holder for the customer part of a quote: company, city, contact name, contact item and site
 * identification. The class has setters only, and each field stays null until its setter runs.
 */
package info.androidhive.slidingmenu.estruturas;

/**
 * Customer block of the quote: company, city, contact and site.
 */
public class eDadosOrcamentos {
	private String empresa;
	private String cidade;
	private String nomeContato;
	private String itemContato;
	private String identificaoObra;

	public void setEmpresa(String empresa) {
		this.empresa = empresa;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public void setNomeContato(String nomeContato) {
		this.nomeContato = nomeContato;
	}

	public void setItemContato(String itemContato) {
		this.itemContato = itemContato;
	}

	public void setIdentificaoObra(String identificaoObra) {
		this.identificaoObra = identificaoObra;
	}
}
