package info.androidhive.slidingmenu.administrativo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import info.androidhive.slidingmenu.Proto.P;
import info.androidhive.slidingmenu.Proto.ProtoSuperURM;
import info.androidhive.slidingmenu.R;
import info.androidhive.slidingmenu.adapter.AdapterListModos;
import info.androidhive.slidingmenu.adapter.Item;
import info.androidhive.slidingmenu.adapter.eParametros;
import info.androidhive.slidingmenu.comm.Communication;
import info.androidhive.slidingmenu.comm.CommunicationFactory;
import info.androidhive.slidingmenu.comm.Observer;
import info.androidhive.slidingmenu.constantes.EnumConexao;
import info.androidhive.slidingmenu.constantes.ListaModos;
import info.androidhive.slidingmenu.editParametrosActivity;
import info.androidhive.slidingmenu.utils.Mensagem;
import info.androidhive.slidingmenu.utils.URMDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ActivityPlacaAdmin extends Activity implements Observer {

	// Declaração das variáveis globais
	private EAdmin Tplaca;
	private TextView nsPlaca, fwPlaca;
	private int idPlaca;
	private Button btnConnect, btnSalvarObs, btnBaixarParametros;

	// Objeto para identificação da comunicação
	private Communication comunicacao; 

	// Objeto com informações do modo de conexão
	private Item item;

	// Pacote de comando URM (0x06)
	private byte[] pacoteURM = { 0x06 };

	// Pacote de comando SuperURM (0x09)
	private byte[] pacoteSuperURM = { 0x09 };

	// Variável de medir estouro de comunicação
	private int estoroComunicacao = 0;

	// Handler para verificar a primeira conexão caso cao ocorra de primeira
	private Handler handlerConnect;

	// Variável com o método de formatação da data
	SimpleDateFormat formatData = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	// Variável de verificação do ACK    
	private volatile boolean ACK = false;

	// Variável para continuar comunicação    
	private volatile boolean esperaRetorno;
	// Variável para identificar quantos bytes por parâmetro    
	private int qtdBytesPorParametro;
	// Lista dos parametros do dispositivo.
	private List<EParametros> LTParametros;
	// Objeto array de informação do endereço dos parametros.
	private List<eParametros> enderecoParametros;

	// Objeto para verificar a sequencia de download
	private volatile boolean step1Download, step2Download;
	// Objeto para verificar a sequencia de download
	private boolean completeSucess;
	// Objeto para exibição do processo de baixar parâmetros
	private ProgressDialog dialogLoading;
	// Objeto com retorno do ID da placa
	private String retornoPlacaID;
	// Objeto de controle de execução da transferência
	private boolean isRun;
	// Referência à Activity
	private Activity act;
	// Objeto ActionBar para informações sobre do dispositivo.
	private ActionBar actionBar;
	// Context
	private Context context;

	// metodo principal
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_placa_admin);

		// Instanciando a Activivity
		act = this;

		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);		

		// Recupera o extra passado pela anterior
		Bundle extra = getIntent().getExtras();

		if (extra != null) {
			idPlaca = extra.getInt("placaID");
			// Chama o método com parâmetro da informação da placa e projeto
			exibeInformacoesPlaca(idPlaca);
			// Lista Parametros
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Tempo de espera para consulta do parâmetro.					
					carregaListaParametros();
				}
			}, 1000); // Tempo de delay para chamada da função
		}

		context = this;
	}


	// método para chamar o spinner com escolha do tipo de conexão
	public void modosComunicacao(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPlacaAdmin.this);
		List<Item> decisao = ListaModos.getItens(ActivityPlacaAdmin.this);
		final AdapterListModos adapterListModos = new AdapterListModos(ActivityPlacaAdmin.this, decisao, R.id.textView);
		builder.setTitle(getString(R.string.modos_conexao));
		builder.setCancelable(false);		
		builder.setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int position) {
				if(comunicacao != null)
					comunicacao.close(); // Se já existe uma comunicação aberta, então ela será fechada

				Item itemSistema = (Item) adapterListModos.getItem(position);

				if(itemSistema != null){
					iniciarComunicacao(itemSistema); // Inicia uma nova comunicação
				}
			}
		};
		builder.setAdapter(adapterListModos, listener);
		builder.show();
	}

	// método para realizar a comunicação com o dispositivo, recebe parâmetro
	// tipo Item
	public void iniciarComunicacao(Item item) {
		CommunicationFactory comFactory = new CommunicationFactory(ActivityPlacaAdmin.this,
				item.getConecao(), true);
		comunicacao = comFactory.getCommunication();
		comunicacao.addObserver(ActivityPlacaAdmin.this);
		comunicacao.open();

		new Mensagem(ActivityPlacaAdmin.this).Toast(item.getModo());
	}


	/**
	 * Método de observação da informação que vindo pela comunicação
	 * convertendo a informação para sua string conhecida. Informação textual.
	 * 
	 * @param message
	 */
	@Override
	public void updateCheck(byte[] message) {

		if (message[1] == '0') {
			switch (message[2]) {
			
			case 0x37: //captura o numero de série

				Tplaca.setNsPlaca(ProtoSuperURM.get().getNumeroDeSerie(message));
				String ceAtivo = "" + (char) message[7] + (char) message[8];
				Tplaca.setNomePlaca(P.retornaNomePlacaPeloCE(ceAtivo));

				esperaRetorno=false;
				break;

			case 0x35: // identifica se é próxima versão para chamar o bit de atualização  FW

				Tplaca.setFwPlaca(ProtoSuperURM.get().getFirmWare(message));
				esperaRetorno=false;
				break;

			case 0x30: // chega os parâmetros agora compilado ou descompilado! //Download de parâmetro

				if(step1Download){ //Se estiver no passo 1 faz o download
					step1Download = false;
					enderecoParametros = ProtoSuperURM.get().getParametros(message,qtdBytesPorParametro);
				}
				else{ // Se não estiver no passo 1 faz a concatenação do passo 2
					if(step2Download){
						step1Download = false;
						step2Download = false;
						//concatena lista parâmetros
						enderecoParametros = ProtoSuperURM.get().getParametros(message,enderecoParametros,qtdBytesPorParametro);
					}
				}

				if(enderecoParametros.size() > 0)
					esperaRetorno = false;
				break;

			case 0x33: //recebeu o ACK
				ACK = true;
				break;

			case 0x42: 	//CONVERSOR
				esperaRetorno = false;
				String version = ""+(char) message [3] + (char) message [4];
				int hexConversor = Integer.parseInt(version, 16); 
				qtdBytesPorParametro = hexConversor;
				break;
			}
		}

		if (message[1] == '1' && message[2] == '3') {

			Tplaca.setNsPlaca(ProtoSuperURM.get().getNovoNumeroDeSerie(message));
			String ceAtivoComercializando = "" + (char) message[7] + (char) message[8] + (char) message[9] + (char) message[10];
			Tplaca.setNomePlaca(P.retornaNomePlacaPeloCE(ceAtivoComercializando));

			esperaRetorno=false;
		}

	}

	// ERRO NA CONEXÃO
	@Override
	public void connectedFault() {
		modosComunicacao();
	}

	@Override
	public void connectedCollback() {
	}

	// CASO OCORRA DE DESCONECTAR QUANDO NA PÁGINA DE INICIO
	// ELE SERÁ FORÇADO A RECONECTAR NA PAGINA ATUAL
	@Override
	protected void onStop() {

		super.onStop();

		if(comunicacao != null){
			comunicacao.close();
			comunicacao=null;	
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();		
		if(comunicacao != null){
			comunicacao.close();
			comunicacao=null;	
		}

	}


	// método de desconexão da placa
	protected void disconnect() {
		if(comunicacao != null){
			comunicacao.close();
			comunicacao = null;			
		}
	}

	/*************************************
	 * 
	 * MÉTODOS CONECTAR PLACA NA PRIMEIRA VEZ 
	 * 
	 *************************************/

	@Override
	public void update(String arg0) {

	}

	// verifica se existe uma comunicação aberta
	private boolean verificaComunicacao(){
		if (comunicacao != null ) { // verifica se a comunicacao esteja nula ou nao
			if (comunicacao.isConnected()) { //verifica se existe uma comunicacao aberta
				return true;
			}
			else{
				return false;
			}
		} 

		comunicacao = null;
		return false;
	}

	// método de primeira conexão com o dispositivo
	private void primeiraConexao(){

		// Ocultando o botão de conexão
		btnConnect.setVisibility(View.INVISIBLE);

		// Autoriza o modo de comunicação e inicia uma comunicação
		conectarDispositivo();

		handlerConnect = new Handler(); // Inicializa o handler

		Runnable run = new Runnable() { // cria uma runnable

			@Override
			public void run() { // entra no método run do runnable
				if (estoroComunicacao <= 10) {
					if (verificaComunicacao() == false) { // verifica se nao existe uma comunicacao ativa

						estoroComunicacao++; // incrementa o contador

						handlerConnect.postDelayed(this, 1000); // chama novamente o método
					} else {
						final Communication conexao = comunicacao; // a que for fechada ao sair da tela deixa de enviar
						new Thread(new Runnable() { // as esperas abaixo correm fora da thread da tela
							@Override
							public void run() {
						conexao.send(pacoteSuperURM); // envia aguarde

						try {
							Thread.sleep(1000); // aguarda 1 seg	
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// atualiza o valor da variavel para entrar no laço de enquanto
						esperaRetorno = true;						

						int contRetornoNumeroSerie=0;
						while (esperaRetorno){ // enquanto não conseguir o número de série

							if(contRetornoNumeroSerie<=30){ // limita o número de tentativas
								contRetornoNumeroSerie++;

								byte[] aux = {}; // pacote vazio, apenas para manter estabilidade na comunicacao				
								conexao.send(aux); //envia pacote vazio

								// thread para informar ao dispositivo que ocorre uma comunicação
								try {
									Thread.sleep(1000); 
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							else{
								break; 
							}
						}

						// atualiza o valor da variavel para entrar no laço de enquanto
						esperaRetorno = true;	

						int contRetornoFw=0;
						while (esperaRetorno){ // enquanto não conseguir o firmware

							if(contRetornoFw<=30){ // limita o número de tentativas
								contRetornoFw++;

								byte[] aux = {}; // pacote vazio, apenas para manter estabilidade na comunicacao				
								conexao.send(aux); //envia pacote vazio
								// thread para informar ao dispositivo que ocorre uma comunicação
								try {
									Thread.sleep(1000); 
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							else{
								break; 
							}
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
						if (montaInformacoesPrimeiraConexao() == false){
							disconnect(); // desconecta
							btnConnect.setVisibility(View.VISIBLE); // muda o botão para ficar visivel
						}
							}
						});
							}
						}).start();
					}
				} else {
					disconnect(); // desconecta
					estoroComunicacao = 0; // zera o contador
					btnConnect.setVisibility(View.VISIBLE); // muda o botão para ficar visivel

					try{
						if (item == null || item.getConecao().getValor() != EnumConexao.WIFI.getValor()){				
							modosComunicacao(); // caso não conecte escolha outra forma.
						}
					}
					catch(Exception e){

					}
				}
			}
		};

		handlerConnect.postDelayed(run, 1000); // chama a runnable
	}

	// método para realizar a montagem das informações da primeira conexão
	private boolean montaInformacoesPrimeiraConexao(){
		if (Tplaca.getNsPlaca().equals("") || Tplaca.getFwPlaca().equals("0.0.0.0") ) {
			return false;
		} else {
			// Verifica o tipo de placa para o nome                 			
			Tplaca.setConectado(1);	

			Tplaca.setNomePlaca(Tplaca.getNomePlaca());

			try{
				upgradeNaInfoPlacas(Tplaca); // realiza o upgrade
			}
			catch(Exception e){
				return false;
			}

			return true;
		}		
	}

	/*************************************
	 * 
	 * MÉTODOS CHAMAR INFORMACOES DO DISPOSITIVO
	 * 
	 ************************************/

	// Método que preenche as informações na tela.

	private void exibeInformacoesPlaca(final Integer idDBPlaca){

		dbAdmin dbBusca = new dbAdmin(ActivityPlacaAdmin.this);
		dbBusca.open();
		Tplaca=dbBusca.getPlacaPorID(idDBPlaca); // efetua a busca da placa
		dbBusca.close();

		TextView tvNomePlaca = (TextView) findViewById(R.id.nome_placa_admin);
		nsPlaca = (TextView) findViewById(R.id.numero_serie_admin);
		fwPlaca = (TextView) findViewById(R.id.fw_admin);
		final EditText obsPlaca = (EditText) findViewById(R.id.obs_placa_admin);
		final RelativeLayout layoutPlaca = (RelativeLayout) findViewById(R.id.layout_funcoes_placa_admin);
		btnBaixarParametros = (Button) findViewById(R.id.btn_baixar_parametros_admin);

		btnConnect = (Button) findViewById(R.id.btn_conectar_admin);

		tvNomePlaca.setText(Tplaca.getNomePlaca());
		nsPlaca.setText(Tplaca.getNsPlaca());
		fwPlaca.setText(Tplaca.getFwPlaca());
		obsPlaca.setText(Tplaca.getObsPlaca());

		btnSalvarObs = (Button) findViewById(R.id.btn_salvar_placa);

		if (Tplaca.getConectado() == 1){
			btnConnect.setVisibility(View.INVISIBLE);	
			btnSalvarObs.setVisibility(View.VISIBLE);
			layoutPlaca.setVisibility(View.VISIBLE);
		}
		else{
			btnConnect.setVisibility(View.VISIBLE);
			btnSalvarObs.setVisibility(View.INVISIBLE);
			layoutPlaca.setVisibility(View.GONE);
		}

		btnConnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Tplaca.getConectado()==0){
					primeiraConexao();	
				}
			}
		});

		btnSalvarObs.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				dbAdmin dbBusca = new dbAdmin(getBaseContext());
				dbBusca.substituirObs(obsPlaca.getText().toString(), idDBPlaca);
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();					
			}
		});

		btnBaixarParametros.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				conectarDispositivo();

				new AlertDialog.Builder(ActivityPlacaAdmin.this)
				.setTitle("Salvar novo parâmetro?")
				.setMessage("Deseja realmente baixar e salvar novos parâmetros para a placa de número de série: " + Tplaca.getNsPlaca())
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (verificaComunicacao()) { // verifica se existe uma comunicação ativa

							dialogLoading = ProgressDialog.show(context, "", "Baixando parâmetros...",true);

							// Efetua o download da parâmetros
							downloadParametros();
							btnBaixarParametros.setEnabled(false);
						}
						else{
							modosComunicacao(); //Chama o menu de selecao de comunicação
						}
					}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setIcon(android.R.drawable.ic_dialog_info).show().setCancelable(false);
			}
		});		
	}


	private void downloadParametros(){

		Runnable run = new Runnable() {

			@Override
			public void run() {

				completeSucess = false;				

				getFweNs(); //Recupera o FWE, NS atualizado

				//Verifica se a versao de FW e o numero de serie dos arquivos sao iguais ao conectado.
				if(Tplaca.getFwPlaca().equals(fwPlaca.getText().toString()) && Tplaca.getNsPlaca().equals(nsPlaca.getText().toString())){

					completeSucess = true;
					comunicacao.send(pacoteSuperURM); //Libera a comunicacao antes de enviar a função do SUPER.					

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}


					enderecoParametros = new ArrayList<eParametros>(); //Instancia o array
					enderecoParametros.clear(); //Limpa o Array;

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(dialogLoading.isShowing()){
								dialogLoading.setMessage("Verificando Bits por parâmetro...");
							}else{
								dialogLoading = ProgressDialog.show(context, "", "Verificando Bits por parâmetro...",true);
							}								
						}
					});					

					getCaracteristicasParametros(); //Recupera quantos Bits por parâmetro existem.
					esperaRetorno = true;

					//Efetua o DOWNLOAD do bloco de parâmetros 1 DE 2 (00 01 00  00 FF)"	 
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(dialogLoading.isShowing()){
								dialogLoading.setMessage("Baixando lista de parâmetros 1 de 2...");
							}else{
								dialogLoading = ProgressDialog.show(context, "", "Baixando lista de parâmetros 1 de 2...",true);
							}								
						}
					});

					step1Download = true;
					step2Download = false;

					int counterException=0;
					while (esperaRetorno){

						if(counterException>=10){
							completeSucess = false;
							break;
						}

						byte[] montaPacote = new byte [14];
						montaPacote[0] = 0x02; //STX
						montaPacote[1] = 0x30;
						montaPacote[2] = 0x31; //DOWNLOAD DOS DADOS DA PLACA
						montaPacote[3] = 0x30; //bloco parametro = 00
						montaPacote[4] = 0x30;
						montaPacote[5] = 0x30; // end parametro = 00
						montaPacote[6] = 0x30;
						montaPacote[7] = 0x30; // quantidade de parametros
						montaPacote[8] = 0x30;
						montaPacote[9] = 0x46;
						montaPacote[10] = 0x46;

						montaPacote = P.makeCheckSum(montaPacote); //incrementa a string por param.

						if(P.checksum(montaPacote) && step1Download){
							comunicacao.send(montaPacote); //Envia Download da Placa PackegeSuperURM
						}
						
						// CADENCIAMENTO DE COMUNICACAO, NAO MEXER ESSE 2000//
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						counterException++;
					}

					//Efetua o DOWNLOAD do bloco de parâmetros 2 DE 2 (00 01 00  01 FF)"
					if(completeSucess){

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(dialogLoading.isShowing()){
									dialogLoading.setMessage("Baixando lista de parâmetros 2 de 2...");
								}else{
									dialogLoading = ProgressDialog.show(context, "", "Baixando lista de parâmetros 2 de 2...",true);
								}								
							}
						});

						step1Download = false;
						step2Download = true;
						esperaRetorno=true;

						counterException=0;
						while (esperaRetorno){

							if(counterException>=10){
								completeSucess = false;
								break;
							}

							byte[] montaPacote = new byte [14];
							montaPacote[0] = 0x02; //STX
							montaPacote[1] = 0x30;
							montaPacote[2] = 0x31; //DOWNLOAD DOS DADOS DA PLACA
							montaPacote[3] = 0x30; //bloco parametro = 01
							montaPacote[4] = 0x31;
							montaPacote[5] = 0x30; // end parametro = 00
							montaPacote[6] = 0x30;
							montaPacote[7] = 0x30; // quantidade de parametros
							montaPacote[8] = 0x30;
							montaPacote[9] = 0x46;
							montaPacote[10] = 0x46;

							montaPacote = P.makeCheckSum(montaPacote); //incrementa a string por param.

							if(P.checksum(montaPacote) && step2Download){
								comunicacao.send(montaPacote); //Envia Download da Placa PackegeSuperURM
							}
							
							// CADENCIAMENTO DE COMUNICACAO, NAO MEXER ESSE 2000//
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							counterException++;
						}					
					}

				}
				else{

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(ActivityPlacaAdmin.this)
							.setTitle("Falha")
							.setMessage("O tipo de placa conectada é diferente da placa registrada...")
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {			
								@Override
								public void onClick(DialogInterface dialog, int which) {							
								}
							}).setIcon(android.R.drawable.ic_dialog_alert).show().setCancelable(false);		
						}
					});
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(dialogLoading.isShowing()){
							dialogLoading.cancel();
						}

						btnBaixarParametros.setEnabled(true);

						if(completeSucess){						
							insertParametros(enderecoParametros,enderecoParametros.size(),qtdBytesPorParametro); //Insere o arquivo em parâmetros
						}
						else{
							Toast.makeText(context, "Falhou ao baixar os parâmetros da placa...", Toast.LENGTH_SHORT).show();
						}
					}
				});		
			}
		};

		Thread retornoThread = new Thread(run);
		retornoThread.start();
	}

	private void upLoadParametros(final List<eParametros> listaCompleta){

		Runnable run = new Runnable() {

			@Override
			public void run() {

				completeSucess = false;	

				int conIniciaTransferencia=0;
				while(!verificaComunicacao()){
					try {
						if(conIniciaTransferencia<60){
							conIniciaTransferencia++;
							Thread.sleep(1000);
						}
						else{
							break;
						}						
					} catch (InterruptedException e) {
					}
				}

				if (verificaComunicacao()) { // verifica se existe uma comunicação ativa

					runOnUiThread(new Runnable() {
						@Override
						public void run() {							
							dialogLoading = ProgressDialog.show(context, "", "Abrindo conexão...",true);
						}
					});

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					getFweNs(); //Recupera o FWE, NS atualizado

					//Verifica se o C/E da placa conectada é igual ao da placa registrada.
					if(comparaCEAtivo(nsPlaca.getText().toString())){

						completeSucess = true;
						comunicacao.send(pacoteSuperURM); //Libera a comunicacao antes de enviar a função do SUPER.					

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}

						enderecoParametros = new ArrayList<eParametros>(); //Instancia o array
						enderecoParametros.clear(); //Limpa o Array;

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(dialogLoading.isShowing()){
									dialogLoading.setMessage("Verificando Bits por parâmetro...");
								}else{
									dialogLoading = ProgressDialog.show(context, "", "Verificando Bits por parâmetro...",true);
								}								
							}
						});

						getCaracteristicasParametros(); //Recupera quantos Bits por parâmetro existem.				

						//Efetua a transferência de parâmetros (Lista de quadros fixos lista1)			 
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(dialogLoading.isShowing()){
									dialogLoading.setMessage("Transmitindo parâmetros 1 de 2...");
								}else{
									dialogLoading = ProgressDialog.show(context, "", "Transmitindo parâmetros 1 de 2...",true);
								}								
							}
						});					

						int contadorException = 0;
						ACK = false; // um ACK atrasado de uma transferência anterior não conta para este bloco
						while(ACK != true){
							contadorException++;
							if(contadorException>=3){
								completeSucess = false;
								break;
							}

							byte[] montaQuadroMovelCheckSum = ProtoSuperURM.get().montaQuadroUploadParametros(listaCompleta,qtdBytesPorParametro,"0000".getBytes());
							montaQuadroMovelCheckSum = P.makeCheckSum(montaQuadroMovelCheckSum);//incrementa a string por param.

							if(P.checksum(montaQuadroMovelCheckSum)){
								ACK = false;
								comunicacao.send(montaQuadroMovelCheckSum); //Transmite quadro movel para primeiro bloco 00 01 00  00
							}

							int contadorEsperaAck = 0;						
							while(contadorEsperaAck<16){

								try{
									if(contadorEsperaAck>0){
										if(P.checksum(montaQuadroMovelCheckSum)){
											comunicacao.send(montaQuadroMovelCheckSum); //Reenvia o quadro enquanto não chega o ACK
										}
									}

									if(ACK==true){
										completeSucess = true;
										break; //Se conseguiu primeiro movel sai do laco
									}								

									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
									break;
								}

								contadorEsperaAck++;
							}						
						}
						ACK=false;

						if(completeSucess){

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(dialogLoading.isShowing()){
										dialogLoading.setMessage("Transmitindo parâmetros 2 de 2...");
									}else{
										dialogLoading = ProgressDialog.show(context, "", "Transmitindo parâmetros 2 de 2...",true);
									}								
								}
							});

							//SENDO VALIDADO o completeSucess, passa para transmissão do bloco parâmetros 2	
							contadorException = 0;
							ACK = false;
							while(ACK != true){
								contadorException++;
								if(contadorException>=3){
									completeSucess = false;
									break;
								}

								byte[] montaQuadroMovelCheckSum = ProtoSuperURM.get().montaQuadroUploadParametros(listaCompleta,qtdBytesPorParametro,"0100".getBytes());
								montaQuadroMovelCheckSum = P.makeCheckSum(montaQuadroMovelCheckSum);//incrementa a string por param.

								if(P.checksum(montaQuadroMovelCheckSum)){

									ACK = false;
									comunicacao.send(montaQuadroMovelCheckSum); //Envia o quadro
								}

								int contadorEsperaAck = 0;
								while(contadorEsperaAck<16){

									try{
										if(contadorEsperaAck>0){

											if(P.checksum(montaQuadroMovelCheckSum)){
												comunicacao.send(montaQuadroMovelCheckSum); //Reenvia o quadro enquanto não chega o ACK
											}										
										}

										if(ACK==true){
											completeSucess = true;
											break; //Se conseguiu primeiro movel sai do laco
										}								

										Thread.sleep(1000);

									} catch (InterruptedException e) {
										e.printStackTrace();
										break;
									}

									contadorEsperaAck++;
								}								
							}
							ACK=false;
						}
					}
					else{

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(ActivityPlacaAdmin.this)
								.setTitle("Falha")
								.setMessage("O tipo de placa conectada é diferente da placa registrada...")
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {			
									@Override
									public void onClick(DialogInterface dialog, int which) {							
									}
								}).setIcon(android.R.drawable.ic_dialog_alert).show().setCancelable(false);		
							}
						});

					}
				} // fim do if verificar comunicacao.




				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(dialogLoading != null && dialogLoading.isShowing()){
							dialogLoading.cancel();
						}
						if(completeSucess){
							Toast.makeText(context, "Transferência efetuada com sucesso!", Toast.LENGTH_SHORT).show();
						}
						else{
							Toast.makeText(context, "Falhou na transferência de parâmetros.", Toast.LENGTH_SHORT).show();
						}
					}
				});		

			}
		};

		Thread retornoThread = new Thread(run);
		retornoThread.start();
	}

	private void insertParametros(List<eParametros> list, int qtd, int bytes) {

		dbParametros inserirEndereco = new dbParametros(ActivityPlacaAdmin.this);
		inserirEndereco.open();
		inserirEndereco.inserirNovoParametro(Tplaca.getIdDBPlaca(), formatData.format(new Date()), qtd, bytes);
		inserirEndereco.close();

		dbListParametros es = new dbListParametros(context);
		int select = inserirEndereco.lastIdInsert();

		if ( select != -1){ // efetua a inserção de parâmetros na tabela correspondente.
			es.inserirList(list, select);
		}

		carregaListaParametros();
	}

	private void upgradeNaInfoPlacas (EAdmin ePlaca ){
		dbAdmin dbUpdate = new dbAdmin(ActivityPlacaAdmin.this);
		dbUpdate.open();
		dbUpdate.substituir(ePlaca, ePlaca.getIdDBPlaca());
		dbUpdate.close();

		// recarrega a tela com as novas informações.
		exibeInformacoesPlaca(ePlaca.getIdDBPlaca());
	} 

	private void conectarDispositivo(){
		// Cria uma comunicação 
		if (comunicacao == null) {

			URMDatabase dbConnect = new URMDatabase(ActivityPlacaAdmin.this);
			dbConnect.open();

			if(dbConnect.getTipoConexao() > -1){
				switch(dbConnect.getTipoConexao()) {
				case 1:
					item = new Item(EnumConexao.BLUETOOTH, getString(R.string.modo_bluetooth), EnumConexao.BLUETOOTH.getValor());
					break;
				case 2:
					item = new Item(EnumConexao.WIFI, getString(R.string.modo_wifi), EnumConexao.WIFI.getValor());
					break;
				case 3:
					item = new Item(EnumConexao.USB, getString(R.string.modo_usb), EnumConexao.USB.getValor());
					break;
				}
				iniciarComunicacao(item);
			}
			else{
				modosComunicacao();
			}	
			dbConnect.close();
		}
	}


	// Método carregar array com os parametros registrados no banco
	// interno do celular.
	private void carregaListaParametros(){		
		runOnUiThread(new Runnable() {
			// Método definir um barra de progresso enquanto carrega na interface a lista.
			final ProgressBar loadingParametro = (ProgressBar) findViewById(R.id.loadingbar_parametros);
			@Override
			public void run() { 
				dbParametros dbBusca = new dbParametros(getBaseContext());
				dbBusca.open();
				LTParametros = dbBusca.listarTodosID(Tplaca.getIdDBPlaca());		//carrega a lista do banco de dados
				dbBusca.close();
				adapterParametros adaptadorParametro = new adapterParametros(getBaseContext(), LTParametros);
				ListView fileParametro = (ListView) findViewById(R.id.list_parametros);
				fileParametro.setAdapter(adaptadorParametro);

				// define que a barra de progresso pare de ficar ativa.
				loadingParametro.setVisibility(View.GONE);

				fileParametro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						EParametros es = LTParametros.get(position);				
						opcoesListaParemetros(es.getIdParametro(), position);	
					}
				});
			}		
		});
	}

	// método que chama a lista de parametros.
	private void opcoesListaParemetros(final int idParametro, final int posicao){
		final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPlacaAdmin.this);
		final List<Item> listItens = new ArrayList<Item>();

		listItens.add(new Item(null,"Transmitir Parâmetros",0));
		listItens.add(new Item(null,"Editar Parâmetros",0));
		listItens.add(new Item(null,"Deletar Parâmetros",0));
		listItens.add(new Item(null,"Enviar P/ Acmetec",0));		
		final AdapterListModos adaptadorLista = new AdapterListModos(ActivityPlacaAdmin.this, listItens, R.id.textView);

		builder.setTitle("Selecione a função:");
		builder.setCancelable(false);		
		builder.setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int position) {

				switch (position) {
				case 0:
					new AlertDialog.Builder(ActivityPlacaAdmin.this)
					.setTitle("Enviar parâmetros...")
					.setMessage("Deseja realmente enviar os parâmetros para Placa?")
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {			
						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (verificaComunicacao() == false){
								modosComunicacao();	
							}

							dbListParametros dbBusca = new dbListParametros(context);		
							List<eParametros> LTEParametros = new ArrayList<eParametros>();
							LTEParametros = dbBusca.getParametrosPorID(idParametro); 

							upLoadParametros(LTEParametros);
						}		

					}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {	
						@Override
						public void onClick(DialogInterface dialog, int which) {						
						}
					}).setIcon(android.R.drawable.ic_dialog_info).show().setCancelable(false);	
					break;

				case 1:
					Intent newPage = new Intent(context, editParametrosActivity.class);
					newPage.putExtra("paramID", idParametro);
					newPage.putExtra("paramBytes", LTParametros.get(posicao).getQtdBytes()); //adicionado quantidade de bytes
					context.startActivity(newPage);
					break;

				case 2: //DELETAR PARAMETRO
					new AlertDialog.Builder(ActivityPlacaAdmin.this)
					.setTitle("Deseja Deletar os Parâmetros?")
					.setMessage("Deseja realmente deletar os parâmetros do arquivo número: " + String.valueOf(idParametro))
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {			
						@Override
						public void onClick(DialogInterface dialog, int which) {							

							dbParametros dbParam = new dbParametros(ActivityPlacaAdmin.this);
							dbParam.open();
							dbParam.deletarParametroID(idParametro);

							carregaListaParametros();

						}
					}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {	
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					}).setIcon(android.R.drawable.ic_dialog_info).show().setCancelable(false);						
					break;

				case 3: //Efetua a conexão com banco local e envia os parâmetros para o WebServices
					new AlertDialog.Builder(ActivityPlacaAdmin.this)
					.setTitle("")
					.setMessage("Você está compartilhando a lista de parâmetros com o suporte técnico da Acmetec, os dados ficarão disponíveis somente por 1 hora, deseja continuar o compartilhamento?")
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {			
						@Override
						public void onClick(DialogInterface dialog, int which) {	
							List<eParametros> listaParametros = new ArrayList<eParametros>();

							dbListParametros dbParam = new dbListParametros(ActivityPlacaAdmin.this);
							listaParametros = dbParam.listarTodosParam(idParametro);							

							syncCallSoap sync = new syncCallSoap(listaParametros);
							sync.execute();
						}
					}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {	
						@Override
						public void onClick(DialogInterface dialog, int position) {
						}
					}).setIcon(android.R.drawable.ic_dialog_info).show().setCancelable(false);

					break;

				}
			}
		};
		builder.setAdapter(adaptadorLista, listener);
		builder.show();
	}


	/*********************************************
	 * 
	 * MÉTODOS PARA CHAMAR O NUMERO DE SERIE DA PLACA PRIMEIRO BLOCO
	 * 
	 ********************************************/

	private void getFweNs(){

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(dialogLoading.isShowing()){
					dialogLoading.setMessage("Verificando versão de Fw e Nº Série...");
				}else{
					dialogLoading = ProgressDialog.show(context, "", "Verificando versão de Fw e Nº Série...",true);
				}								
			}
		});	

		Tplaca = new EAdmin();
		Tplaca.setIdDBPlaca(idPlaca);
		estoroComunicacao=0;

		if (verificaComunicacao()) { // verifica se existe uma comunicação ativa
			comunicacao.send(pacoteSuperURM); // envia aguarde

			try {
				Thread.sleep(1000); // aguarda 1 seg	
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// atualiza o valor da variavel para entrar no laço de enquanto
			esperaRetorno = true;

			int contRetornoNumeroSerie=0;
			while (esperaRetorno){ // enquanto não conseguir o número de série				

				if(contRetornoNumeroSerie<=15){ // limita o número de tentativas
					contRetornoNumeroSerie++;

					byte[] aux = {}; // pacote vazio, apenas para manter estabilidade na comunicacao				
					comunicacao.send(aux); //envia pacote vazio

					// thread para informar ao dispositivo que ocorre uma comunicação
					try {
						Thread.sleep(1500); 
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else{
					break; 
				}
			}

			// atualiza o valor da variavel para entrar no laço de enquanto
			esperaRetorno = true;	

			int contRetornoFw=0;
			while (esperaRetorno){ // enquanto não conseguir o firmware

				if(contRetornoFw<=15){ // limita o número de tentativas
					contRetornoFw++;

					byte[] aux = {}; // pacote vazio, apenas para manter estabilidade na comunicacao				
					comunicacao.send(aux); //envia pacote vazio
					// thread para informar ao dispositivo que ocorre uma comunicação
					try {
						Thread.sleep(1500); 
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else{
					break; 
				}
			}
		}
		else{
			disconnect(); // desconecta
			estoroComunicacao = 0; // zera o contador
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					modosComunicacao(); // caso não conecte escolha outra forma.
				}
			});

		}
	}

	// compara a posição de leitura do C/E enviado com o que está ativo.
	private boolean comparaCEAtivo(String ceAtivo){

		if (Tplaca.getNsPlaca().length() < 7) return false; // a placa não informou o número de série

		String firstCaracter = Tplaca.getNsPlaca().substring(5, 6) + Tplaca.getNsPlaca().substring(6, 7);

		ceAtivo = ceAtivo.substring(5, 6) + ceAtivo.substring(6, 7);

		if(firstCaracter.equals(ceAtivo)){
			return true;
		}
		else{
			return false;
		}
	}

	// Recupera a quantidade de bytes por parâmetro
	private void getCaracteristicasParametros(){

		esperaRetorno=true;

		int contRetornoNumeroSerie=0;
		while (esperaRetorno){ // enquanto não receber a quantidade de bytes por parâmetro

			if(contRetornoNumeroSerie<=3){ // tenta no maximo 4 vezes caso não retorne repete
				contRetornoNumeroSerie++;

				byte[] aux = {}; // pacote vazio, apenas para manter estabilidade na comunicacao				
				comunicacao.send(aux); //envia pacote vazio

				// thread para informar ao dispositivo que ocorre uma comunicação
				try {
					Thread.sleep(1000); 
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else{
				//Default em caso de falha!
				qtdBytesPorParametro = 1;
				break; 
			}
		}
	}


	/*******************************************************
	 * 
	 * TASKASYNC ENVIAR PARAMETROS EFERMIGALHA
	 * 
	 *******************************************************/

	private class syncCallSoap extends AsyncTask<String, Boolean, Boolean>{

		private final String NAMESPACE = "http://tempuri.org/";
		private final String URL = "http://www.placas.example/app/soap/server.php";
		private final String SOAP_ACTION = "http://tempuri.org/setNewPlaca";
		private final String SOAP_ACTIONSTEP_2 = "http://tempuri.org/setParametrosPlaca";
		private final String METHOD_NAME = "setNewPlaca";
		private final String METHOD_NAMESTEP_2 = "setParametrosPlaca";
		private ProgressDialog dialogLoading;
		private int counterParam =0;
		private List<eParametros> param;

		public syncCallSoap(List<eParametros> parametros){
			param = parametros;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			
			//Envia parâmetro!
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {					
					dialogLoading = ProgressDialog.show(act, "", "Enviando parâmetros para Acmetec...",true);					
				}
			});

			chamadaSoap();

			try {				
				if(!retornoPlacaID.equals("-1")){
					counterParam = 0; //Zera o contador.

					for(eParametros es : param){

						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {								
								dialogLoading.setMessage("Enviando "+String.valueOf(counterParam) + String.valueOf(param.size()));
							}
						});

						setParametros(retornoPlacaID, es.getEndereco(), es.getValor());
						counterParam++;					
					} //Fim-for	
				}
			} 
			catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean resposta) {
			dialogLoading.cancel();

			//Se houve sucesso no envio, então informa a prestadora o Número de Série!
			if(resposta){
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(ActivityPlacaAdmin.this)
						.setTitle("Parâmetros enviados...")
						.setMessage("Os parâmetros selecionados foram enviados com sucesso! Agora informe o número de série para o técnico do suporte para analise dos parâmetros.")
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {			
							@Override
							public void onClick(DialogInterface dialog, int which) {							
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show().setCancelable(false);		
					}
				});
			}
			else{
				new AlertDialog.Builder(ActivityPlacaAdmin.this)
				.setTitle("Falhou...")
				.setMessage("O envio dos parâmetros falhou...")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {							
					}
				}).setIcon(android.R.drawable.ic_dialog_info).show().setCancelable(false);
			}
		}

		private void chamadaSoap(){
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("Placa", Tplaca.getNomePlaca());
			request.addProperty("nSerial", Tplaca.getNsPlaca());
			request.addProperty("", Tplaca.getFwPlaca());					
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			envelope.dotNet = false;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(URL);

			try {
				httpTransport.call(SOAP_ACTION, envelope);
				SoapObject response = (SoapObject) envelope.bodyIn;
				retornoPlacaID = response.getProperty(0).toString();

			} catch (Exception e) {
				e.printStackTrace();
				retornoPlacaID = null; // sem o ID desta placa, o envio falha em vez de usar o de um envio anterior
			}
		}
		/****************************************
		 * 
		 * SETAR PARAMETROS ESMIGALHANDO
		 * 
		 ****************************************/

		private void setParametros(String IDplaca, int endereco, int valor ){
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMESTEP_2);
			request.addProperty("IdPlaca", IDplaca);
			request.addProperty("Posicao", endereco);
			request.addProperty("Valor", valor);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(URL);
			String retornoString="";
			try {
				// repete a chamada enquanto o retorno vier vazio
				while(retornoString.equals("")){
					httpTransport.call(SOAP_ACTIONSTEP_2, envelope);
					SoapObject response = (SoapObject) envelope.bodyIn;
					retornoString = response.getProperty(0).toString();	
				}

			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e); // a falha chega ao doInBackground, que informa o usuário
			}
		}
	}

}
