/*
 * Mutable holder for the signed-in user's login, company name, permission string and success flag,
 * with a getter and setter for each. Nothing checks the values passed to the setters.
 */
package info.androidhive.slidingmenu.login;

/**
 * Data of the signed-in user; empty strings and permissao "0" until set.
 */
public class montaLogin {
	private String login = "";
	private String nomeEmpresa = "";
	private String permissao = "0";
	private int sucesso = 0;

	/**
	 * Keeps all four starting values.
	 */
	public montaLogin() {
	}

	/**
	 * Sets only the login; company, permission and flag keep their starting values.
	 */
	public montaLogin(String login) {
		this.login = login;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getNomeEmpresa() {
		return nomeEmpresa;
	}

	public void setNomeEmpresa(String nomeEmpresa) {
		this.nomeEmpresa = nomeEmpresa;
	}

	public String getPermissao() {
		return permissao;
	}

	public void setPermissao(String permissao) {
		this.permissao = permissao;
	}

	public int getSucesso() {
		return sucesso;
	}

	public void setSucesso(int sucesso) {
		this.sucesso = sucesso;
	}
}
