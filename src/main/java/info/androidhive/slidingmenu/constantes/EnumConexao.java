package info.androidhive.slidingmenu.constantes;

/**
 * Connection modes; getValor is the number stored with setTipoConexao.
 */
public enum EnumConexao {
	BLUETOOTH(1), WIFI(2), USB(3);

	private int valor;

	EnumConexao(int valor) {
		this.valor = valor;
	}

	public int getValor() {
		return valor;
	}
}
