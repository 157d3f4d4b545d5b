/*
 * Login screen that shows either a credentials form or the stored company name with a logout
 * button, depending on the record in loginDataBase. A fixed credential pair is accepted locally.
 * Otherwise, when online, AsyncCallWS checks the user and password with a SOAP service, and a
 * "true" reply starts consultaEmpresa, which fetches the company name and permission as JSON and
 * stores them. Each stored login or logout relaunches the app's launch activity with
 * FLAG_ACTIVITY_CLEAR_TOP. The tasks pass state through the fields loginUser, loginPass,
 * retornoLogin, loginCliente and pDialog.
 */
package info.androidhive.slidingmenu.login;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import info.androidhive.slidingmenu.R;
import info.androidhive.slidingmenu.utils.DetectorInternet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class loginFragment extends Fragment{
	/**
	 * Settings for the SOAP validation call; the action is the namespace followed by the method
	 * name.
	 */
	private final String NAMESPACE = "http://tempuri.org/";
	private final String URL = "https://www2.tecnoexemplo.example/Publico/webservices/ValidaLogin.asmx";
	private final String SOAP_ACTION = "http://tempuri.org/ValidarLogin";
	private final String METHOD_NAME = "ValidarLogin";

	
	private static String url_monta_login  = "http://www.tecnoexemplo.example/app/retornaLogin.php";
	private static String url_monta_login2 = "http://192.168.0.184/app/retornaLogin.php";
	/**
	 * JSON keys read from the company lookup response.
	 */
	private static final String TAG_SUCCESS = "sucesso";

	private static final String TAG_EMPRESA = "nome";
	private static final String TAG_PERMISSAO = "permissao";
	private String TAG = "LoginInfoSystem";

	Button tentaLogar;
	EditText edtLogin;
	EditText edtPass;
	
	JSONParser jSon = new JSONParser();
	JSONArray empresa = null;
	
	montaLogin loginCliente;

	ProgressDialog pDialog;
	private String loginUser;
	private String loginPass;
	
	/**
	 * Text of the SOAP reply, or null when the call threw. It is written on the background thread
	 * and read in AsyncCallWS.onPostExecute.
	 */
	private String retornoLogin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState){
		
		View rootView;
		
		// Final so that the logout listener below can reuse it.
		final loginDataBase dbLogin = new loginDataBase(getActivity().getBaseContext());
		
		try {
			dbLogin.open();
			// Called for its side effect of loading row 0, so that retornaEstruturaLogin returns a
			// filled object, or an empty one when no login is stored.
			dbLogin.getLoginNomeEmpresa();
			loginCliente = dbLogin.retornaEstruturaLogin();
			dbLogin.close();
		}catch(SQLException x) {
		}
		
			
		// An empty company name selects the login form; any other name selects the logged-in
		// layout.
		if (loginCliente.getNomeEmpresa()=="") {
			//Ainda não tem login...
			rootView = inflater.inflate(R.layout.login_layout, container, false);

			tentaLogar = (Button) rootView.findViewById(R.id.btn_tentaLogar);
			edtLogin = (EditText) rootView.findViewById(R.id.edtLogin);
			edtPass = (EditText) rootView.findViewById(R.id.edtSenha);
			
			tentaLogar.setOnClickListener(new View.OnClickListener() {

		    	@Override
		        public void onClick(View v) {
		    		// Acts only when both fields hold text; empty input does nothing and shows no
		    		// message.
		    		if((edtLogin.getText().length() != 0 	&&  edtLogin.getText().toString() != "") && (edtPass.getText().length() !=0 && edtPass.getText().toString() != "")){
		    			loginUser = edtLogin.getText().toString();
		    			loginPass = edtPass.getText().toString();
		    			// This credential pair skips both network calls and stores a preset
		    			// company name and permission directly.
		    			if(loginUser.equals("tecnoexemplo") && loginPass.equals("tecnoexemplo")) {
		    				loginCliente.setSucesso(1);
		    				loginCliente.setNomeEmpresa("Usuário Tecnoexemplo");
		    				loginCliente.setPermissao("423006");
		    				Context context = getActivity().getBaseContext();
		    				loginDataBase dbLoginSucesso = new loginDataBase(context);
		    				try {
								dbLoginSucesso.open();
								dbLoginSucesso.insertLogin(loginCliente);
			    				dbLoginSucesso.close();
			    				// Relaunches the app's own launch activity; CLEAR_TOP removes the
			    				// activities above it so the screens rebuild with the new login.
			    				Intent i = getActivity().getBaseContext().getPackageManager()
			    					      .getLaunchIntentForPackage( getActivity().getBaseContext().getPackageName() );
			    					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    					startActivity(i);
							} catch (SQLException e) {
								e.printStackTrace();
							}
			    			
			    			
		    			}else {
			    			Context context = getActivity();
			    			DetectorInternet net = new DetectorInternet(context);
			    			// Offline, only an alert is shown. Online, the progress dialog stays
			    			// up until AsyncCallWS.onPostExecute dismisses it.
			    			if(net.isConnectingToInternet()) {
				    			pDialog = new ProgressDialog(getActivity());
				    			pDialog.setMessage("Verificando usuário e senha...");
				    			pDialog.setIndeterminate(false);
				    			pDialog.setCancelable(false);
				    			pDialog.show();
				    			// Starts a two-step chain: the password check runs first, and the
				    			// company lookup runs only after a "true" reply.
				    			new AsyncCallWS().execute();
			    			}else {
					            new AlertDialog.Builder(getActivity())
					            .setTitle("Erro")
					            .setMessage("Verifique sua conexão com a internet.")
					            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int which) {
					                    // Does nothing
					                }
					            })
					            .setIcon(android.R.drawable.ic_dialog_alert)
					            .show();
			    			}
		    			}

		    			
		    		}
		        }
		    });
			
		}else {
			//JÁ TEM LOGIN
			rootView = inflater.inflate(R.layout.logado_layout, container, false);
			TextView nomeEmpresaSlogin = (TextView) rootView.findViewById(R.id.sLogin_nomeEmpresa);
			Button deslogar = (Button) rootView.findViewById(R.id.sLogin_deslogar);
			
			nomeEmpresaSlogin.setText(loginCliente.getNomeEmpresa());
			
			deslogar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						dbLogin.open();
						// Removes the stored row and drops the table, so the relaunch shows the
						// login form again.
						dbLogin.deslogarUser();
						dbLogin.close();
						Intent i = getActivity().getBaseContext().getPackageManager()
							      .getLaunchIntentForPackage( getActivity().getBaseContext().getPackageName() );
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					} catch (SQLException e) {
					}
				}
			});
			
		}
		

		
        return rootView;
    }

	/**
	 * Blocks until the service replies, so it has to run off the main thread, as AsyncCallWS does.
	 * It sends login and senha as string properties in a SOAP 1.1 envelope with .NET encoding.
	 * retornoLogin gets the reply text, or null on any exception, including a reply that is not a
	 * SoapPrimitive.
	 */
	public void tentaLogarInfoSystem(String login, String senha){
		
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
		PropertyInfo login_web = new PropertyInfo();
		login_web.setName("login");
		login_web.setValue(login);
		login_web.setType(String.class);
		request.addProperty(login_web);
		

		PropertyInfo senha_web = new PropertyInfo();
		senha_web.setName("senha");
		senha_web.setValue(senha);
		senha_web.setType(String.class);
		request.addProperty(senha_web);

		
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		
		
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			SoapPrimitive resultString = (SoapPrimitive)envelope.getResponse();
			retornoLogin = resultString.toString();
			} catch (Exception e) {
				e.printStackTrace();
				retornoLogin = null;
			}
	}
	
	
	/**
	 * Second login step: fetches the company name and permission for loginUser over HTTP GET and,
	 * on success, stores them and relaunches the app. The result travels in loginCliente; the task
	 * itself always returns null.
	 */
	class consultaEmpresa extends AsyncTask<String, String, String>{
    	
        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Conectando usuário...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }
        /**
         * Fetches the company data of the login from url
         * */
        protected String doInBackground(String... args) {
			// Building Parameters
			
			
			loginCliente = new montaLogin(loginUser);
			
			// loginCliente was just replaced with an object built from the typed user name. If the
			// response is null or lacks any key, the catch records failure with an empty name and
			// a placeholder permission.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("login", loginCliente.getLogin()));
			JSONObject json = jSon.makeHttpRequest(url_monta_login, "GET", params); 
			
			try{
				loginCliente.setSucesso(json.getInt(TAG_SUCCESS));
				loginCliente.setNomeEmpresa(json.getString(TAG_EMPRESA));
				loginCliente.setPermissao(json.getString(TAG_PERMISSAO));
			}catch(Exception e){
				loginCliente.setSucesso(0);
				loginCliente.setNomeEmpresa("");
				loginCliente.setPermissao("000000000");
			}
			return null;
		}
		
        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
        	
        	// Only a success flag of exactly 1 stores the login; any other value shows an error
        	// and leaves the user on the form.
        	if(loginCliente.getSucesso() == 1) {
				Context context = getActivity().getBaseContext();
				loginDataBase dbLoginSucesso = new loginDataBase(context);
				try {
					dbLoginSucesso.open();
					dbLoginSucesso.insertLogin(loginCliente);
					dbLoginSucesso.close();  
					Intent i = getActivity().getBaseContext().getPackageManager()
						      .getLaunchIntentForPackage( getActivity().getBaseContext().getPackageName() );
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
				} catch (SQLException e) {
					e.printStackTrace();
				}
	            // The progress dialog from onPreExecute is dismissed in both branches.
	            pDialog.dismiss();

        	} else {
            	pDialog.dismiss();
        		new AlertDialog.Builder(getActivity())
                .setTitle("Erro")
                .setMessage("Problema ao localizar login, tente efetuar o login novamente.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Does nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
        	}
        }    	
    	
    }

	/**
	 * First login step: runs the SOAP check in the background, then dismisses the dialog shown by
	 * the click handler and picks the next step from the trimmed reply.
	 */
	private class AsyncCallWS extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			Log.i(TAG, "doInBackground");
			tentaLogarInfoSystem(loginUser, loginPass);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pDialog.dismiss();
			Log.i(TAG, "onPostExecute");
			if (retornoLogin != null){
				retornoLogin = retornoLogin.trim();
				// For example, a reply of " true " becomes "true" after trim and starts
				// consultaEmpresa, which shows its own dialog. "false" shows a credentials alert,
				// any other text shows nothing, and null shows the service failure alert.
				if (retornoLogin.equals("true")) {
	    			new consultaEmpresa().execute();
				} else if (retornoLogin.equals("false")){
					new AlertDialog.Builder(getActivity())
					.setTitle("Erro")
					.setMessage("Verifique se preencheu corretamente o usuário e senha")
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Does nothing
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
				}
			}else{
				new AlertDialog.Builder(getActivity())
				.setTitle("Falha")
				.setMessage("O serviço para validar Login e Senha apresentou erro, tente novamente por favor!")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Does nothing
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
			}
		}

		/**
		 * Empty because the click handler has already shown the progress dialog before execute is
		 * called.
		 */
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			Log.i(TAG, "onProgressUpdate");
		}
	}

}
