/*
 * Mutable record describing one downloaded parameter set: its id, its placa, how many parameters
 * and bytes it holds, its file name and the day it was downloaded. adapterParametros shows it.
 */
package info.androidhive.slidingmenu.administrativo;

public class EParametros {
	/**
	 * With no constructor, the ints start at 0 and the Strings at null until their setters are
	 * called.
	 */
	private int idParametro, idPlaca, qtdParametros, qtdBytes;
	private String nomeArquivo, diaBaixado;

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}

	public int getIdParametro() {
		return idParametro;
	}

	public void setIdParametro(int idParametro) {
		this.idParametro = idParametro;
	}

	public String getDiaBaixado() {
		return diaBaixado;
	}

	public void setDiaBaixado(String diaBaixado) {
		this.diaBaixado = diaBaixado;
	}

	public int getQtdParametros() {
		return qtdParametros;
	}

	public void setQtdParametros(int qtdParametros) {
		this.qtdParametros = qtdParametros;
	}

	public int getIdPlaca() {
		return idPlaca;
	}

	public void setIdPlaca(int idPlaca) {
		this.idPlaca = idPlaca;
	}

	public int getQtdBytes() {
		return qtdBytes;
	}

	public void setQtdBytes(int qtdBytes) {
		this.qtdBytes = qtdBytes;
	}
}
