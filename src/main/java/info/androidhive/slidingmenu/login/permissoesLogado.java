package info.androidhive.slidingmenu.login;

import android.content.Context;
import android.provider.Settings;

public class permissoesLogado {

private montaLogin sLogin;
	
	private boolean URM;
	private String codCompleto;
	private Context context;
	
	private String android_id; // ID único do dispositivo.
	
	public permissoesLogado(Context context, montaLogin login) {
		this.context = context;
		this.codCompleto = "0";
		this.URM = false;
		android_id = Settings.Secure.getString(context.getContentResolver(), 
              Settings.Secure.ANDROID_ID);
		this.sLogin = login;
		decodePermissao();
	}
	
	private void decodePermissao() {
		if(this.sLogin != null) {
			if(this.sLogin.getPermissao().equals("0")==false){
				Integer index = this.sLogin.getPermissao().indexOf(android_id);
				if(index > -1) {
					// A permissão gravada começa pelo ID do dispositivo.
					if(this.sLogin.getPermissao().substring(index, android_id.length()).equals(android_id)){
						this.codCompleto = this.sLogin.getPermissao().substring(android_id.length(), this.sLogin.getPermissao().length());
						String codigoMaster = this.codCompleto.substring(0,2);
						String codigoAplicTrabalho = this.codCompleto.substring(2,4);
						String codigoPlatfTrabalho = this.codCompleto.substring(4,6);
						if(!codigoMaster.equals("99")){
							//Verifica aqui FW's validos
							if(codigoPlatfTrabalho.equals("06")){
								// Verifica aqui se tem licença válida para o tipo de aplicação.
								if(codigoAplicTrabalho.equals("30")){
									// Se estiver correto, então liberamos acesso ao usuario.
									setURM(true);
								}
							}		
						}
					}
				}
			}
		}
	}

	public boolean isURM() {
		return URM;
	}

	private void setURM(boolean uRM) {
		URM = uRM;
	}

	

}
