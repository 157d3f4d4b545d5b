package info.androidhive.slidingmenu.comm;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import info.androidhive.slidingmenu.Proto.P;
import info.androidhive.slidingmenu.R;
import info.androidhive.slidingmenu.constantes.EnumConexao;
import info.androidhive.slidingmenu.utils.Mensagem;
import info.androidhive.slidingmenu.utils.URMDatabase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WiFi implements Communication {
	
	private Activity context;
	private asyncTask async;
	private ProgressDialog dialogLoading; 
	private ConexaoSocketThread conexaoSocketThread;

	// Private
	private Socket socket = null;
	private DataOutputStream canalSaida = null;
	private DataInputStream canalEntrada = null;
	private static InetAddress endereco;
	private volatile boolean connected = false;
	private volatile boolean flagStartByte;
	private ArrayList<Byte> pacote;
	private boolean flagArmazena;
	private int port, maxReconnect;
	private String ip;
	// Association
	private List<Observer> observers;
	private boolean isChecksun=false;
	byte pacoteBufferValido[] = new byte[3000];
	int index = 0;
	byte pacoteURM [][] =  {
		    { ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ' },
		    { ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ' },
		    { ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ' },
		    { ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ' }
		};
	int bytePosicaoCol = 0;
	int bytePosicaoLinha = 0;

	boolean hasRow1 = false;
	boolean hasRow2 = false;
	boolean hasRow3 = false;
	boolean hasRow4 = false;
	
	boolean flatNewScreen = false;

	
	private ArrayList<Byte> listPacote;
	private String textoFormatado;
	
	/***
	 * Construtor é passado o contexto
	 * @param context = Contexto
	 * ***/
	public WiFi(Activity context) {
		this.context = context;
		observers = new CopyOnWriteArrayList<Observer>();
		this.textoFormatado = "";
		maxReconnect = 0;
		this.listPacote = new ArrayList<Byte>();
	}
	
	/**
	 * Construtor é passado o contexto
	 * @param context = Contexto
	 * @param checksum = usa checksum
	 * ***/
	public WiFi(Activity context, boolean checksum) {
		this(context);
		this.isChecksun = checksum;
	}
	
	/***
	 * Método para o envio de bytes
	 * Só será enviado se tiver conectado
	 * @param byteEnvio
	 * */
	@Override
	public void send(byte[] byteEnvio) {
		try {
			if (isConnected()) {
				conexaoSocketThread.mensagem(byteEnvio);
				flatNewScreen = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Método para retornar o status da conexão
	 * @return boolean = true connected or false = off
	 * **/
	@Override
	public boolean isConnected() {
		return connected;
	}

	/**
	 * Método start a Connection with async
	 * */
	@Override
	public void open() {
		async = new asyncTask();
		async.execute();
	}

	public int getPort() {
		URMDatabase urmDataBase = new URMDatabase(context);
		urmDataBase.open();
		String oPort = urmDataBase.getPorta();
		urmDataBase.close();
		return Integer.parseInt(oPort);
	}

	public String getIp() {
		URMDatabase urmDataBase = new URMDatabase(context);
		urmDataBase.open();
		String oIP = urmDataBase.getIP();
		urmDataBase.close();
		return oIP;
	}
	
	/**
	 * Método para criar Dialog de configuração de Rede
	 * **/
	public void configurarRede() {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_config_wifi);
		dialog.setTitle(context.getString(R.string.conf_wifi));
		dialog.setCancelable(false);
		
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					
					for (Observer obs : observers) {
						obs.connectedFault();
					}

					return true;
				}
				return false;
			}
		});
		// set configurations
		final EditText editIP = (EditText) dialog.findViewById(R.id.editTextIP);
		final EditText editPorta = (EditText) dialog
				.findViewById(R.id.editTextPorta);

		Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		// set text
		URMDatabase urmDataBase = new URMDatabase(context);
		urmDataBase.open();
		editIP.setText(urmDataBase.getIP());
		editPorta.setText(urmDataBase.getPorta());
		urmDataBase.close();

		// listener
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editIP.getText().toString().trim().length() > 0
						&& editPorta.getText().toString().trim().length() > 0) {
					URMDatabase urmDataBaseIn = new URMDatabase(context);
					urmDataBaseIn.open();
					urmDataBaseIn.setIP(editIP.getText().toString().trim());
					urmDataBaseIn
							.setPorta(editPorta.getText().toString().trim());
					urmDataBaseIn.close();
					maxReconnect = 0;
					reconnect();
					dialog.dismiss();
				} else {
					new Mensagem(context).mensagemAlerta(context
							.getString(R.string.conf_rede));
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// reset
				URMDatabase urmDataBase = new URMDatabase(context);
				urmDataBase.open();
				urmDataBase.setIP("");
				urmDataBase.setPorta("");
				urmDataBase.close();

				dialog.dismiss();
				for (Observer obs : observers) {
					obs.connectedFault();
				}
			}
		});
		dialog.show();
	}

	@Override
	public void close() {
		if (conexaoSocketThread != null) {
			conexaoSocketThread.cancel();
			flagStartByte = false;
		}
	}

	/***
	 * Método para reconectar
	 * **/
	public void reconnect() {
		if (maxReconnect < 1) {
			maxReconnect += 1;
			connected = false;
			close();
			async = new asyncTask();
			async.execute();
		} else {
			configurarRede();
		}
	}
	
	/**
	 * Método que iniciar a Iniciar o processo de Leitura Bytes
	 * */
	public void verificaPacote(byte caracter) {
		if (caracter == -64 && !flagStartByte) {
			flagStartByte = true;
    		pacoteURM = new byte[][]{
	    		{ ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ' },
	    	    { ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ' },
	    	    { ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ' },
	    	    { ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ' }
    		};

			plotaTela();
		} else if (flagStartByte) {
			validaQuadro(caracter);
		}
	}
	
	/**
	 * Método para ler os bytes e formar as linhas
	 * */
	
	private void validaQuadro(byte caracter) {
		
		if(caracter == -64) {
			preencheEspacoFaltante(bytePosicaoCol, bytePosicaoLinha);
			if(flatNewScreen) {
				if(!hasRow1) {
					preencheEspacoFaltante(0, 0);
					preencheEspacoFaltante(0, 1);
					preencheEspacoFaltante(0, 2);
					preencheEspacoFaltante(0, 3);

					flatNewScreen = false;
				}else if(!hasRow2) {
					preencheEspacoFaltante(0, 1);
					preencheEspacoFaltante(0, 2);
					preencheEspacoFaltante(0, 3);

					flatNewScreen = false;
				}else if(!hasRow3) {
					preencheEspacoFaltante(0, 2);
					preencheEspacoFaltante(0, 3);

					flatNewScreen = false;
				}else if(!hasRow4) {
					preencheEspacoFaltante(0, 3);

					flatNewScreen = false;
				}
			}
			
			bytePosicaoLinha = 0;
			bytePosicaoCol = 0;

			hasRow1 = false;
			hasRow2 = false;
			hasRow3 = false;
			hasRow4 = false;
		}
		
		if(isBetween(caracter, -64, -49)) {
			hasRow1 = true;
			bytePosicaoLinha = 0;
			bytePosicaoCol = caracter + 64;
		}

		if(isBetween(caracter, -48, -33)) {
			if(!hasRow2) {
				preencheEspacoFaltante(bytePosicaoCol, bytePosicaoLinha);
			}
			hasRow2 = true;
			bytePosicaoLinha = 1;
			bytePosicaoCol = caracter + 48;
		}

		if(isBetween(caracter, -96, -81)) {
			if(!hasRow3) {
				preencheEspacoFaltante(bytePosicaoCol, bytePosicaoLinha);
			}
			hasRow3 = true;
			bytePosicaoLinha = 2;
			bytePosicaoCol = caracter + 96;
		}

		if(isBetween(caracter, -80, -65)) {
			if(!hasRow4) {
				preencheEspacoFaltante(bytePosicaoCol, bytePosicaoLinha);
			}
			hasRow4 = true;
			bytePosicaoLinha = 3;
			bytePosicaoCol = caracter + 80;
		}
		
		if(caracter > 0) {
			if(bytePosicaoCol < 16) {
				pacoteURM[bytePosicaoLinha][bytePosicaoCol] = caracter;
				bytePosicaoCol += 1;
			}
		}
	}

	public static boolean isBetween(int x, int lower, int upper) {
		  return lower <= x && x <= upper;
	}
	
	private void preencheEspacoFaltante(int col, int linha) {
		for (; col < 16 ; col++) {
			pacoteURM[linha][col] = ' ';
		}
	}

	private void plotaTela() {
		Runnable updatePlot = new Runnable() {
			@Override
			public void run() {
				while (flagStartByte) {
					for(int linha = 0 ; linha < 4; linha++) {
						for(int col = 0 ; col < 16; col++) {
							if(pacoteURM[linha][col] != 1) {
								textoFormatado += (char)pacoteURM[linha][col];
							}else {
								textoFormatado += 'ˆ';
							}
						}
						textoFormatado += "\n";
					}
					notifyObservers(textoFormatado);
					textoFormatado = "";
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread(updatePlot).start();
	}

	/**
	 * Método para a leitura dos caracteres de controle do ASC Checksun
	 * */
	public void verificaPacoteCheck(byte packet[]) {
		int index = 0;
		
		if (!flagArmazena) {
			String buffer = new String(packet);
			index = buffer.indexOf('\u0002');
		}
		for (int i = index; i < packet.length; i++) {
			if (index != -1) {
				if (packet[i] == '\u0002') {
					pacote = new ArrayList<Byte>();
					flagArmazena = true;
					pacote.add(packet[i]);

				} else if (flagArmazena) {
					pacote.add(packet[i]);
					if (packet[i] == '\u0003') {
						flagArmazena = false;
						notifyObserversCheck(P.copy(pacote));
					}
				}
			}
		}
	}

	@Override
	public void addObserver(Observer obs) {
		observers.add(obs);
	}

	@Override
	public void remObserver(Observer obs) {
		observers.remove(obs);
	}

	@Override
	public void notifyObservers(String aStringBuffer) {
		for (Observer obs : observers) {
			obs.update(aStringBuffer);
		}
	}
	
	@Override
	public void notifyObserversCheck(byte packet[]) {
		if (packet == null)
			return;
		if (P.checksum(packet)) {
			for (Observer obs : observers) {
				obs.updateCheck(packet);
			}
		}
	}

	// ************* Conexões ***************//

	private class asyncTask extends AsyncTask<Void, Void, Socket> {
		private ProgressDialog dialog;

		@Override
		protected Socket doInBackground(Void... params) {
			return conexaoSocket();
		}

		public Socket conexaoSocket() {
			context.runOnUiThread(new Runnable() {
				public void run() {
					dialogLoading = ProgressDialog.show(context, "",
							"Conectando Wi-Fi...", true);
				}
			});
			try {
				endereco = InetAddress.getByName(getIp());
				socket = new Socket(endereco, getPort());
				connected = true;
				maxReconnect = 0;
			} catch (Exception e) {
				socket = null;
				connected = false;
			}

			context.runOnUiThread(new Runnable() {
				public void run() {
					dialogLoading.cancel();
				}
			});
			return socket;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Socket socket) {
			super.onPostExecute(socket);
			if (WiFi.this.socket != null) {
				conexaoSocketThread = new ConexaoSocketThread(WiFi.this.socket);
				if (conexaoSocketThread != null
						&& conexaoSocketThread.getSocket() != null) {
					new Thread(conexaoSocketThread).start();

					URMDatabase urmDataBaseIn = new URMDatabase(context);
					urmDataBaseIn.open();
					urmDataBaseIn
							.setTipoConexao(EnumConexao.WIFI.getValor());
					urmDataBaseIn.close();
				}
			} else {
				reconnect();
			}
		}
	}

	public class ConexaoSocketThread implements Runnable {

		public ConexaoSocketThread(Socket socket) {
			WiFi.this.socket = socket;
		}
		public Socket getSocket() {
			return WiFi.this.socket;
		}

		@Override
		public void run() {
			manageConnectedSocket(WiFi.this.socket);
			new ReaderWifiThread().start();
		}

		public void mensagem(byte[] mensagem) {
			if (isConnected()) {
				try {
					
					manageConnectedSocket(WiFi.this.socket);
					canalSaida.write(mensagem);
				} catch (NumberFormatException e) {
					cancel();
				} catch (IOException e) {
					cancel();
				}
			}
		}

		private void manageConnectedSocket(Socket socket) {
			try {
				canalEntrada = new DataInputStream(socket.getInputStream());
				canalSaida = new DataOutputStream(socket.getOutputStream());
			} catch (IOException e) {
				connected = false;
			}
		}

		public void cancel() {
			connected = false;
			flagStartByte = false;
			try {
				canalSaida.flush();
				canalEntrada.close();
				canalSaida.close();
				socket.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Thread para a leitura
	 * */

	private class ReaderWifiThread extends Thread {
		private boolean isAdd = false;
		private int maxLimite;

		@Override
		public void run() {
			maxLimite = 0;
			int tamanhoBuffer;

			try {
				canalEntrada = new DataInputStream(conexaoSocketThread
						.getSocket().getInputStream());
			} catch (IOException e) {
				connected = false;
			}
			while (isConnected()) {
				try {
					tamanhoBuffer = canalEntrada.available();
					if (tamanhoBuffer > 0) {
						listPacote.clear();
						byte caracterRead;
						maxLimite = 0;

						for (int i = 0; i < tamanhoBuffer; i++) {
							caracterRead = (byte) canalEntrada.read();
							if (caracterRead != 0) {
								// 0xFE is acknowledged by echoing it back
								if (caracterRead == -2) {
									byte byteAck[] = new byte[] { -2 };
									send(byteAck);
								} else {
									listPacote.add(caracterRead);
									verificaPacote(caracterRead);
								}
							}
						}
						if(isChecksun) {
							verificaPacoteCheck(P.copy(listPacote));
						}
					} else {

						Runnable counter = new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									isAdd = false;
									e.printStackTrace();
								}
								maxLimite++;
								isAdd = false;
							}
						};
						if (!isAdd) {
							isAdd = true;
							new Thread(counter).start();
						}
						if (maxLimite > 30) {
							reconnect();
							break;
						}
					}
				} catch (Exception e) {
					// A read failing on a link still open is a lost link, as after 30 s of silence.
					if (e instanceof IOException && isConnected()) {
						reconnect();
						break;
					}
				}
			}
		}
	}
}
