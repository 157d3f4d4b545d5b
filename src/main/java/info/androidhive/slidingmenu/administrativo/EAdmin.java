/*
 * Mutable record for one placa row of the administrativo table: dbAdmin fills it from a cursor or
 * reads it to build ContentValues, and adapterAdmin shows its fields in a list row.
 */
package info.androidhive.slidingmenu.administrativo;

public class EAdmin {
	private String nomePlaca, fwPlaca, nsPlaca, condominio, obsPlaca;
	private Integer idDBPlaca, conectado;

	/**
	 * Strings start empty and the Integers start at 0, so a fresh object holds no nulls until a
	 * setter stores one. An idDBPlaca of 0 is never written by dbAdmin.inserir, which leaves the
	 * id to AUTOINCREMENT.
	 */
	public EAdmin() {

		nomePlaca = "";
		fwPlaca = "";
		nsPlaca   = "";
		condominio= "";
		obsPlaca  = "";
		idDBPlaca = 0;
		conectado = 0;
	}
	
	public String getNomePlaca() {
		return nomePlaca;
	}

	public void setNomePlaca(String nomePlaca) {
		this.nomePlaca = nomePlaca;
	}

	public String getFwPlaca() {
		return fwPlaca;
	}

	public void setFwPlaca(String fwPlaca) {
		this.fwPlaca = fwPlaca;
	}

	public String getNsPlaca() {
		return nsPlaca;
	}

	public void setNsPlaca(String nsPlaca) {
		this.nsPlaca = nsPlaca;
	}

	public String getCondominio() {
		return condominio;
	}

	public void setCondominio(String condominio) {
		this.condominio = condominio;
	}

	public String getObsPlaca() {
		return obsPlaca;
	}

	public void setObsPlaca(String obsPlaca) {
		this.obsPlaca = obsPlaca;
	}

	public Integer getIdDBPlaca() {
		return idDBPlaca;
	}

	public void setIdDBPlaca(Integer idDBPlaca) {
		this.idDBPlaca = idDBPlaca;
	}

	public Integer getConectado() {
		return conectado;
	}

	public void setConectado(Integer conectado) {
		this.conectado = conectado;
	}
}
