/*
 * Holds one stored title: address, ce number, firmware string and description text. The values are
 * set once in the constructor and read through getters when dbListTitulos builds queries and
 * inserts.
 */
package info.androidhive.slidingmenu.db;

public class eTitulos {
	
	private int endereco;
	private int ce;
	private String firmware;
	private String titulo;
	
	
	public eTitulos(int endereco, int ce, String firmware, String titulo) {
		this.endereco = endereco;
		this.ce = ce;
		this.firmware = firmware;
		this.titulo = titulo;
	}
	
	public int getEndereco() {
		return endereco;
	}
	public String getTitulo() {
		return titulo;
	}
	public int getCe() {
		return ce;
	}
	public String getFirmware() {
		return firmware;
	}
}
