/*
 * Runs a five-page quote wizard for elevator controllers. It fills spinners and lists with fixed
 * catalog entries, checks each page before the user may move on, and finally sends the collected
 * answers to a SOAP service. Navigation goes through countPage: nextPage, backPage and the five
 * wizard checkboxes change it, then showScreenPage redraws the visible page. checkInformation
 * returns true when a page has errors, which blocks the move. The command picked on page 2 sets
 * comandoSelectQ2, which decides which extra page-2 fields are checked and sent. Sending runs in
 * syncEnviaOrcamento as a chain of SOAP calls (body, data, display, extras), each started only
 * after the previous one returned nonzero, with photo uploads by FTP between the first and second
 * call.
 */
package info.androidhive.slidingmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import info.androidhive.slidingmenu.adapter.eIndicadores;
import info.androidhive.slidingmenu.adapter.eOpcionaisAdapter;
import info.androidhive.slidingmenu.adapter.eProdutosAdapter;
import info.androidhive.slidingmenu.adapter.opcionaisAdapter;
import info.androidhive.slidingmenu.adapter.produtosAdapter;
import info.androidhive.slidingmenu.adapter.produtosIndicadores;
import info.androidhive.slidingmenu.camera.customCamera;
import info.androidhive.slidingmenu.estruturas.eDadosOrcamentos;
import info.androidhive.slidingmenu.login.loginDataBase;
import info.androidhive.slidingmenu.login.montaLogin;
import info.androidhive.slidingmenu.orcamento.eProdutosOrcamento;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Keeps every widget and catalog list as a field because validation, navigation and the background
 * sender all read them long after onCreateView has wired them, so any new input must be looked up
 * there before the other methods can use it.
 */
public class orcamentoFragment extends Fragment {
	private View rootView;
	/**
	 * Asset paths of the two fonts; onCreateView loads them into wizardQuestion, used for the page
	 * titles, and wizardAnswers, used for the first three page-1 edit fields.
	 */
	private static String fontWizardQuestion = "fonts/wizard_questions.otf";
	private static String fontWizardAnswers = "fonts/wizard_answers.ttf";
	private Typeface wizardQuestion, wizardAnswers;
	// 1 - Empresa
	private EditText et_q1_empresa, et_q1_cidade, et_q1_identificacao, et_q1_nome,
			et_q1_contato;
	// 2 - Comando
	private EditText et_q2_qtd_comando, et_q2_num_paradas,
			et_q2_potencia, et_q2_corrente_nominal, et_q2_vel_carro, et_q2_rotacao_motor,
			et_q2_frequencia_motor, et_q2_marca_modelo_maquina,
			et_q2_tensao_armadura, et_q2_tensao_campo_motor,
			et_q2_corrente_campo_motor, et_q2_tensao_valvula;
	/**
	 * Page-2 spinners; the AC, CC and HD groups among them sit in layouts that are shown only for
	 * the matching command, and only those groups are validated and sent.
	 */
	private Spinner spinn_comando, spinn_tensao_rede, spinn_freq_rede,
			spinn_velocidade_motor_ac, spinn_resistencia_ac,
			spinn_renivelamento_ac, spinn_engrenagem_cc, spinn_tipo_partida,
			spinn_nobreak_hd, spinn_valvula_baixa_velocidade, spinn_tipo_motor;
	// 3 - Operador de porta
	private Spinner spinn_modelo_operador, spinn_tipo_porta_operador, spinn_funcionamento_operador,
			spinn_qtd_operadores, spinn_resistencia_operador, spinn_rampa, spinn_malha_fechada;
	/**
	 * Opens the camera activity only while countImagens is below 2.
	 */
	private ImageButton btnTakePicture;
	/**
	 * Thumbnails of INF_1.png and INF_2.png; a long press on either offers to delete the matching
	 * file.
	 */
	private ImageView imagem_anexo_1, imagem_anexo_2;
	/**
	 * Number of photos on disk, 0 to 2; checkImageAttachment recomputes it from the files, and the
	 * camera button reads it to enforce the two-photo limit.
	 */
	private int countImagens = 0;
	private EditText et_q3_tensao_operador, et_q3_tensao_rampa;
	// 4 - Indicadores
	private Spinner spinn_indicador;
	/**
	 * Quantity typed for the indicator chosen in spinn_indicador; it must be a number above 0
	 * before the add button accepts it.
	 */
	private EditText et_qtd_indicador;
	private Button btnAdicionaIndicador;
	private ListView list_indicadores;
	// 5 - Botoeiras e Opcionais
	private Spinner spinn_selecao_chamada;
	private ListView listViewOpcionais;
	/**
	 * Both are read only while sending: the matrix keypad adds a display item in callSoapDisplay,
	 * and serial call adds an extra in callSoapExtras.
	 */
	private CheckBox ck_botoeira_matricial, ck_chamada_serial; 
	/**
	 * Counts of one-button and two-button floor stations; a blank or zero value skips that display
	 * item when sending.
	 */
	private EditText edt_botoeira_1b, edt_botoeira_2b;
	private Button btn_next, btn_back;
	/**
	 * Loaded once and restarted on whichever question layout showScreenPage makes visible.
	 */
	private Animation animationFade;
	/**
	 * Serve both as a progress bar (checked up to the current page) and as direct jumps; a jump is
	 * allowed only when every earlier page passes checkInformation.
	 */
	private CheckBox btn_wizard_1, btn_wizard_2, btn_wizard_3, btn_wizard_4,
	btn_wizard_5;
	/**
	 * Current wizard page, 1 to 5; nextPage stops at 5 and backPage at 1, and btn_next sends the
	 * quote instead of advancing when it is 5.
	 */
	private int countPage;
	private RelativeLayout question_1, question_2, question_3, question_4, question_5;
	// Adapters Spinner...
	private produtosAdapter adapterComandos, adapterFreqRede,
			adapterTensaoRede, velocidadeAdapter_ac, renivelamentoAdapter_ac,
			resistenciasAdapter_ac, engrenagemAdapter_cc, tipoPartidaAdapter_hd,
			nobreakAdapter_hd, valvulaVelocidadeAdapter_hd;
	private produtosAdapter modeloOperadorAdapter,
			tipoPortaOperadorAdapter, funcionamentoOperadorAdapter,
			qtdOperadoresAdapter, resistenciaOperadorAdapter, rampaAdapter;
	/**
	 * Adapter for the optional items on page 5; the selection stored in each eOpcionaisAdapter
	 * entry is read back by callSoapExtras.
	 */
	private opcionaisAdapter opcionaisItensAdapter;
	private produtosAdapter selecaoAdapter;
	/**
	 * indicadoresAdapter feeds the picker spinner with the fixed catalog, while
	 * indicadoresAdapterList shows the user's chosen list and is rebuilt on each addition.
	 */
	private produtosIndicadores indicadoresAdapter, indicadoresAdapterList;
	/**
	 * Filled by checkInformation(1) with the page-1 values that pass; sending builds its own
	 * eProdutosOrcamento instead of reading this object.
	 */
	private eDadosOrcamentos estruturaDadosOrcamento;
	/**
	 * Built by enviaOrcamentoInfolev just before sending; callSoapBody also writes the photo URLs
	 * into it through this field.
	 */
	private eProdutosOrcamento orcamentoProdutos;
	/**
	 * lastItensSelect is the command position last accepted by the command listener, and the touch
	 * listener highlights that entry's description; comandoSelectQ2 is 0 for no sub-form, 1 for
	 * AC, 2 for CC and FLASH CC, and 3 for HD.
	 */
	private int lastItensSelect = 0, lastItensTipoMotorSelect = 0, comandoSelectQ2 = 0;
	/**
	 * Folder under the public pictures directory that holds INF_1.png and INF_2.png; image checks,
	 * deletes and FTP uploads all resolve those names against it.
	 */
	private File imagesFolder;
	private produtosAdapter tipoMotor;
	// Estrutura para os itens a serem incluidos na lista...
	private ArrayList<eOpcionaisAdapter> listOpcionais;
	/**
	 * Kept as a field because the motor-type touch listener walks it to reset each entry's
	 * description flag.
	 */
	ArrayList<eProdutosAdapter> itensTiposMotores;
	/**
	 * Entry 0 is a blank placeholder marked deleted; removals only set the delete flag, so
	 * positions in the ListView stay equal to list indexes and callSoapDisplay starts at index 1
	 * and skips flagged entries.
	 */
	private ArrayList<eIndicadores> itensIndicadoresList = new ArrayList<eIndicadores>();
	/**
	 * Progress dialog shown by the syncEnviaOrcamento constructor and dismissed in its
	 * onPostExecute.
	 */
	private Dialog dialogLoading;
	private montaLogin loginCliente;
	/**
	 * Reset to false on each onCreateView and set to true only after the whole SOAP chain
	 * succeeds, just before the fragment pops itself off the back stack.
	 */
	public boolean flagSucess = false;

	/**
	 * Build.VERSION.SDK is a string, so it is parsed before comparing. Below API 21 only the older
	 * layout is inflated and returned; every lookup, catalog and listener below runs only on 21
	 * and above.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Criando a VIEW... XML
		if(Integer.valueOf(Build.VERSION.SDK) < 21){
			rootView = inflater
					.inflate(R.layout.fragment_orcamento_v20, container, false);
		}else{
			rootView = inflater
					.inflate(R.layout.fragment_orcamento, container, false);
		
			// tractar o login...
			loginDataBase dbMenu = new loginDataBase(getActivity().getBaseContext());
			// Reads the stored login so the company field can be prefilled; an SQLException is
			// swallowed and the wizard goes on.
			try{
				dbMenu.open();
				dbMenu.getLoginNomeEmpresa();
				loginCliente = dbMenu.retornaEstruturaLogin();
				dbMenu.close();				
			}catch(SQLException ex){
			
			}

			// Resets the success flag; the following lines point imagesFolder at the pictures
			// folder and delete any INF_1.png or INF_2.png left there, so a new quote starts with
			// no attached photos.
			flagSucess = false;
			// Montar a pasta de imagens...(pasta padrão)
			imagesFolder = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"Exemplar");
			
			// apagar as imagens se existirem na pasta...(capturas anteriores)
			deleteAllImages();
			
			// Criando o custom dialog loading... 
			dialogLoading = new Dialog(rootView.getContext());
			// The loading dialog has no title bar, uses the custom_loading layout and a
			// transparent window background, so only the layout's own content is drawn.
			dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogLoading.setContentView(R.layout.custom_loading);
			dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int height = size.y;
			int width = size.x;

			int pixelsToDp = Math.round(getActivity().getBaseContext().getResources().getDisplayMetrics().densityDpi / 160 * 25);

			TypedValue tv = new TypedValue();
			if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
				int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
			}

			// Typefaces are created from the assets once here and applied to the titles and page-1
			// fields further down.
			wizardQuestion = Typeface.createFromAsset(rootView.getResources()
					.getAssets(), fontWizardQuestion);
			wizardAnswers = Typeface.createFromAsset(rootView.getResources()
					.getAssets(), fontWizardAnswers);

			// Títulos das páginas
			txt_titulo_1 = (TextView) rootView.findViewById(R.id.txt_titulo_1);
			txt_titulo_2 = (TextView) rootView.findViewById(R.id.txt_titulo_2);
			txt_titulo_3 = (TextView) rootView
					.findViewById(R.id.txt_titulo_3_op);
			txt_titulo_3_2 = (TextView) rootView
					.findViewById(R.id.txt_titulo_3_rampa);
			txt_titulo_3_3 = (TextView) rootView
					.findViewById(R.id.txt_titulo_3_anexos);
			txt_titulo_4 = (TextView) rootView
					.findViewById(R.id.txt_titulo_4_indicadores);
			txt_titulo_5 = (TextView) rootView
					.findViewById(R.id.txt_titulo_5_botoeiras);
			txt_titulo_5_1 = (TextView) rootView
					.findViewById(R.id.txt_titulo_5_opcionais);

			// 1 - Empresa
			et_q1_empresa = (EditText) rootView.findViewById(R.id.et_q1_empresa);
			// Prefills the company with the login name, falling back to the company name when the
			// login is an empty string.
			if (!loginCliente.getLogin().equals("")) {
				et_q1_empresa.setText(loginCliente.getLogin());
			} else {
				et_q1_empresa.setText(loginCliente.getNomeEmpresa());
			}
			// A prefilled company name is locked against editing; only when both sources were
			// empty does the field stay editable.
			if (et_q1_empresa.getText().length() == 0) {
				et_q1_empresa.setEnabled(true);
			} else {
				et_q1_empresa.setEnabled(false);
			}
			
			et_q1_cidade = (EditText) rootView.findViewById(R.id.et_q1_cidade);
			et_q1_identificacao = (EditText) rootView
					.findViewById(R.id.et_q1_identificacao);

			et_q1_nome = (EditText) rootView.findViewById(R.id.et_q1_nome);
			et_q1_contato = (EditText) rootView.findViewById(R.id.et_q1_contato);
			// Prefills the contact with the device's line number; any exception, such as a missing
			// permission or service, is ignored and the field stays as it was.
			try {
				TelephonyManager tMgr = (TelephonyManager) rootView.getContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				et_q1_contato.setText(tMgr.getLine1Number());
			} catch (Exception ex) {
			}

			estruturaDadosOrcamento = new eDadosOrcamentos();

			et_q2_qtd_comando = (EditText) rootView
					.findViewById(R.id.et_q2_num_comandos);
			et_q2_num_paradas = (EditText) rootView
					.findViewById(R.id.et_q2_num_paradas);
			et_q2_potencia = (EditText) rootView.findViewById(R.id.et_q2_potencia);
			et_q2_corrente_nominal = (EditText) rootView
					.findViewById(R.id.et_q2_corrente);
			et_q2_vel_carro = (EditText) rootView
					.findViewById(R.id.et_q2_velocidade_carro);
			et_q2_rotacao_motor = (EditText) rootView
					.findViewById(R.id.et_q2_rotacao_do_motor);
			et_q2_frequencia_motor = (EditText) rootView
					.findViewById(R.id.et_q2_freq_motor);
			et_q2_marca_modelo_maquina = (EditText) rootView
					.findViewById(R.id.et_q2_marca_modelo_maquina);

			// The first listener set here is replaced twice further down, and a Spinner keeps only
			// the last one, so the command listener near the end of this method decides what a
			// selection does.
			spinn_comando = (Spinner) rootView.findViewById(R.id.spinn_comando);
			spinn_comando.setOnItemSelectedListener(new onSelectSpinner());
			spinn_tensao_rede = (Spinner) rootView
					.findViewById(R.id.spinn_tensao_rede);
			spinn_freq_rede = (Spinner) rootView.findViewById(R.id.spinn_freq_rede);
			spinn_velocidade_motor_ac = (Spinner) rootView
					.findViewById(R.id.spinn_velocidade_motor_ac);
			spinn_resistencia_ac = (Spinner) rootView
					.findViewById(R.id.spinn_resistencia_ac);
			spinn_renivelamento_ac = (Spinner) rootView
					.findViewById(R.id.spinn_renivelamento_ac);
			spinn_engrenagem_cc = (Spinner) rootView
					.findViewById(R.id.spinn_engrenagem_cc);
			et_q2_tensao_armadura = (EditText) rootView
					.findViewById(R.id.et_q2_armadura_motor);
			et_q2_corrente_campo_motor = (EditText) rootView
					.findViewById(R.id.et_q2_corrente_campo_motor);
			et_q2_tensao_campo_motor = (EditText) rootView
					.findViewById(R.id.et_q2_campo_motor);

			spinn_tipo_partida = (Spinner) rootView
					.findViewById(R.id.spinn_tipo_partida_hd);
			spinn_nobreak_hd = (Spinner) rootView.findViewById(R.id.spinn_nobreak_hd);
			spinn_valvula_baixa_velocidade = (Spinner) rootView
					.findViewById(R.id.spinn_valvula_baixa_velocidade);
			spinn_tipo_motor = (Spinner) rootView.findViewById(R.id.spinn_tipo_motor);
			et_q2_tensao_valvula = (EditText) rootView
					.findViewById(R.id.et_q2_tensao_valvula);

			// 3 - Operador de porta
			spinn_modelo_operador = (Spinner) rootView
					.findViewById(R.id.spinn_modelo_operador_porta);
			spinn_tipo_porta_operador = (Spinner) rootView
					.findViewById(R.id.spinn_tipo_porta);
			spinn_funcionamento_operador = (Spinner) rootView
					.findViewById(R.id.spinn_funcionamento_porta);
			spinn_qtd_operadores = (Spinner) rootView
					.findViewById(R.id.spinn_quantidade_operadores);
			spinn_resistencia_operador = (Spinner) rootView
					.findViewById(R.id.spinn_resistencia_operador_porta);
			spinn_rampa = (Spinner) rootView.findViewById(R.id.spinn_rampa);
			
			// imagens...
			btnTakePicture = (ImageButton) rootView.findViewById(R.id.btn_tirar_foto_anexo);
			imagem_anexo_1 = (ImageView) rootView.findViewById(R.id.imagem_anexo_1);
			imagem_anexo_2 = (ImageView) rootView.findViewById(R.id.imagem_anexo_2);
			
			// et's
			et_q3_tensao_operador = (EditText) rootView.findViewById(R.id.et_q3_tensao_operador);
			et_q3_tensao_rampa = (EditText) rootView.findViewById(R.id.et_q3_tensao_rampa);

			// 4 - Indicadores
			list_indicadores = (ListView) rootView.findViewById(R.id.lv_q4_indicadores);
			btnAdicionaIndicador = (Button) rootView
					.findViewById(R.id.btn_adiciona_indicador_wizz);
			et_qtd_indicador = (EditText) rootView.findViewById(R.id.et_q3_qtd_indicadores);

			// 5 - Botoeiras e Opcionais
			spinn_selecao_chamada = (Spinner) rootView
					.findViewById(R.id.spinn_selecao_chamada);
			listViewOpcionais = (ListView) rootView.findViewById(R.id.lv_q5_opcionais);
			ck_botoeira_matricial = (CheckBox) rootView.findViewById(R.id.cb_q5_botoeira_cabina);
			edt_botoeira_1b = (EditText) rootView.findViewById(R.id.ed_qtd_botoeira_pav_1botao);
			edt_botoeira_2b = (EditText) rootView.findViewById(R.id.ed_qtd_botoeira_pav_2botao);
			ck_chamada_serial = (CheckBox) rootView.findViewById(R.id.cb_q5_chamada_serial);

			// Wizzar
			btn_next = (Button) rootView.findViewById(R.id.btn_wiz_next);
			btn_back = (Button) rootView.findViewById(R.id.btn_wiz_back);

			// Check's Wizar
			btn_wizard_1 = (CheckBox) rootView.findViewById(R.id.btn_wizard_1);
			btn_wizard_2 = (CheckBox) rootView.findViewById(R.id.btn_wizard_2);
			btn_wizard_3 = (CheckBox) rootView.findViewById(R.id.btn_wizard_3);
			btn_wizard_4 = (CheckBox) rootView.findViewById(R.id.btn_wizard_4);
			btn_wizard_5 = (CheckBox) rootView.findViewById(R.id.btn_wizard_5);

			// Page 1 needs no earlier check, so this box always jumps there.
			btn_wizard_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playVibrator();
					countPage = 1;
					showScreenPage();
				}
			});
			// A click toggles the checkbox before this runs, so a failed check unchecks it again
			// to keep the progress bar in line with the page actually shown.
			btn_wizard_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playVibrator();
					// checar a validade dos dados informados no campo 1...Empresa.
					if (!checkInformation(1)) {
						countPage = 2;
						showScreenPage();
					} else {
						btn_wizard_2.setChecked(false);
					}
				}
			});
			btn_wizard_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playVibrator();
					// checar a validade dos dados informados nas páginas anteriores.
					if (!checkInformation(1) && !checkInformation(2)) {
						countPage = 3;
						showScreenPage();
					} else {
						btn_wizard_3.setChecked(false);
					}
				}
			});
			btn_wizard_4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playVibrator();
					// checar a validade dos dados informados nas páginas anteriores.
					if (!checkInformation(1) && !checkInformation(2)
							&& !checkInformation(3)) {
						countPage = 4;
						showScreenPage();
					} else {
						btn_wizard_4.setChecked(false);
					}
				}
			});
			btn_wizard_5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playVibrator();
					// checar a validade dos dados informados nas páginas anteriores.
					if (!checkInformation(1) && !checkInformation(2)
							&& !checkInformation(3) && !checkInformation(4)) {
						countPage = 5;
						showScreenPage();
					} else {
						btn_wizard_5.setChecked(false);
					}
				}
			});

			// WIZZAR 1,2,3,4,5
			question_1 = (RelativeLayout) rootView
					.findViewById(R.id.rlQuestion_1);
			question_2 = (RelativeLayout) rootView
					.findViewById(R.id.rlQuestion_2);
			question_3 = (RelativeLayout) rootView
					.findViewById(R.id.rlQuestion_3);
			question_4 = (RelativeLayout) rootView
					.findViewById(R.id.rlQuestion_4);
			question_5 = (RelativeLayout) rootView
					.findViewById(R.id.rlQuestion_5);

			// Atribuindo as fonts...
			txt_titulo_1.setTypeface(this.wizardQuestion);
			txt_titulo_2.setTypeface(this.wizardQuestion);
			txt_titulo_3.setTypeface(this.wizardQuestion);
			txt_titulo_3_2.setTypeface(this.wizardQuestion);
			txt_titulo_3_3.setTypeface(this.wizardQuestion);
			txt_titulo_4.setTypeface(this.wizardQuestion);
			txt_titulo_5.setTypeface(this.wizardQuestion);
			txt_titulo_5_1.setTypeface(this.wizardQuestion);

			// PERGUNTA 1
			et_q1_empresa.setTypeface(this.wizardAnswers);
			et_q1_cidade.setTypeface(this.wizardAnswers);
			et_q1_identificacao.setTypeface(this.wizardAnswers);

			// Initial state: page 1 is visible and checked, and the back button is hidden because
			// there is no earlier page.
			btn_wizard_1.setChecked(true);

			countPage = 1;

			question_1.setVisibility(View.VISIBLE);
			animationFade = AnimationUtils.loadAnimation(rootView.getContext(),
					R.anim.abc_popup_enter);
			btn_back.setVisibility(View.GONE);

			// APPLY ADPTERS -> ARRAYLIST's
			// [COMEÇO]
			ArrayList<eProdutosAdapter> itensComando = new ArrayList<eProdutosAdapter>();
			itensComando.add(new eProdutosAdapter(
					"Selecione o comando desejado", null));
			itensComando
					.add(new eProdutosAdapter(
							"GENIUS - VVVF",
							"Comando com inversor (variador de frequência – VVVF), até 32 pavimentos e velocidades até 1,75m/s."));
			itensComando
					.add(new eProdutosAdapter(
							"GENIUS - AC",
							"Comando para acionamento de motor de corrente alternada com uma ou duas velocidades."));
			itensComando
					.add(new eProdutosAdapter("GENIUS - CC",
							"Comando com conversor de frequência, até 32 pavimentos, e velocidades até 2m/s."));
			itensComando
					.add(new eProdutosAdapter("GENIUS - HD",
							"O acionamento desse tipo de elevador se dá por meio de uma central hidráulica."));
			itensComando.add(new eProdutosAdapter("GENIUS FLASH - VVVF",
					"É a solução ideal para elevadores que necessitem de alto desempenho. Elevador com inversor."));
			itensComando.add(new eProdutosAdapter("GENIUS FLASH - CC",
					"É a solução ideal para elevadores que necessitem de alto desempenho. Elevador com conversor."));
			itensComando
					.add(new eProdutosAdapter(
							"SCALA",
							"Aplicável em qualquer modelo ou marca de escada e/ou esteira rolante."));

			// Two entries share the title 2 velocidades and differ only in description; only the
			// title is sent as the motor type.
			itensTiposMotores = new ArrayList<eProdutosAdapter>();
			itensTiposMotores.clear();
			itensTiposMotores.add(new eProdutosAdapter("Tipo do Motor", null));
			itensTiposMotores.add(new eProdutosAdapter("1 velocidade", null));
			itensTiposMotores.add(new eProdutosAdapter("2 velocidades",
					"Normal - 6 Fios"));
			itensTiposMotores.add(new eProdutosAdapter("Corrente Contínua",
					null));
			itensTiposMotores.add(new eProdutosAdapter("SUR 1", "7 Fios"));
			itensTiposMotores.add(new eProdutosAdapter("SUR 2",
					"9 Fios - pólos conseqüentes"));
			itensTiposMotores.add(new eProdutosAdapter("Cascata", "Schindler"));
			itensTiposMotores.add(new eProdutosAdapter("IEC", "Schindler"));
			itensTiposMotores.add(new eProdutosAdapter("2 velocidades",
					"Dahlander / Meio termo"));
			itensTiposMotores.add(new eProdutosAdapter("Motor Síncrono 1",
					"Caixa formato padrão"));
			itensTiposMotores.add(new eProdutosAdapter("Motor Síncrono 2",
					"Caixa formato estendido"));

			ArrayList<eProdutosAdapter> itensVelocidadeMotor_ac = new ArrayList<eProdutosAdapter>();
			itensVelocidadeMotor_ac.add(new eProdutosAdapter(
					"Velocidade do Motor", null));
			itensVelocidadeMotor_ac.add(new eProdutosAdapter("1V", null));
			itensVelocidadeMotor_ac.add(new eProdutosAdapter("2V", null));

			ArrayList<eProdutosAdapter> itensRenivelamento = new ArrayList<eProdutosAdapter>();
			itensRenivelamento
					.add(new eProdutosAdapter("Renivelamento", null));
			itensRenivelamento.add(new eProdutosAdapter("Com", null));
			itensRenivelamento.add(new eProdutosAdapter("Sem", null));

			ArrayList<eProdutosAdapter> itensResistencias = new ArrayList<eProdutosAdapter>();
			itensResistencias
					.add(new eProdutosAdapter("Resistências", null));
			itensResistencias.add(new eProdutosAdapter("Alta", null));
			itensResistencias.add(new eProdutosAdapter("Baixa", null));
			itensResistencias.add(new eProdutosAdapter("Alta e Baixa", null));
			itensResistencias.add(new eProdutosAdapter("Sem", null));

			ArrayList<eProdutosAdapter> itensRede = new ArrayList<eProdutosAdapter>();
			itensRede.add(new eProdutosAdapter("Tensão de Rede", null));
			itensRede.add(new eProdutosAdapter("220V", null));
			itensRede.add(new eProdutosAdapter("380V", null));
			itensRede.add(new eProdutosAdapter("440V", null));

			ArrayList<eProdutosAdapter> itensMalhaFechada = new ArrayList<eProdutosAdapter>();
			itensMalhaFechada.add(new eProdutosAdapter("KIT Malha Fechada / Encoder", null));
			itensMalhaFechada.add(new eProdutosAdapter("Sim", null));
			itensMalhaFechada.add(new eProdutosAdapter("Não", null));

			ArrayList<eProdutosAdapter> itensFreqRede = new ArrayList<eProdutosAdapter>();
			itensFreqRede.add(new eProdutosAdapter("Frequência Rede", null));
			itensFreqRede.add(new eProdutosAdapter("60HZ", null));
			itensFreqRede.add(new eProdutosAdapter("50Hz", null));

			ArrayList<eProdutosAdapter> itensEngrenagem_cc = new ArrayList<eProdutosAdapter>();
			itensEngrenagem_cc.add(new eProdutosAdapter(
					"Máquina com Engrenagem?", null));
			itensEngrenagem_cc
					.add(new eProdutosAdapter("Com engrenagem", null));
			itensEngrenagem_cc.add(new eProdutosAdapter("Sem engrenagem", null));

			ArrayList<eProdutosAdapter> itensTipoPartida_hd = new ArrayList<eProdutosAdapter>();
			itensTipoPartida_hd.add(new eProdutosAdapter("Tipo de Partida",
					null));
			itensTipoPartida_hd.add(new eProdutosAdapter("Com Soft Starter",
					null));
			itensTipoPartida_hd.add(new eProdutosAdapter("Estrela-Triângulo",
					null));
			itensTipoPartida_hd.add(new eProdutosAdapter("Direta", null));

			ArrayList<eProdutosAdapter> itensNobreak_hd = new ArrayList<eProdutosAdapter>();
			itensNobreak_hd.add(new eProdutosAdapter("Nobreak", null));
			itensNobreak_hd.add(new eProdutosAdapter("Com Nobreak", null));
			itensNobreak_hd.add(new eProdutosAdapter("Sem Nobreak", null));

			ArrayList<eProdutosAdapter> itensVelocidade_hd = new ArrayList<eProdutosAdapter>();
			itensVelocidade_hd.add(new eProdutosAdapter(
					"Válvula de baixa velocidade?", null));
			itensVelocidade_hd.add(new eProdutosAdapter("Sim", null));
			itensVelocidade_hd.add(new eProdutosAdapter("Não", null));
			// Montar os adapters para o preechimento dos dados
			adapterComandos = new produtosAdapter(itensComando,
					rootView.getContext());
			spinn_comando.setOnItemSelectedListener(new selectedItemProduto(
					itensComando, adapterComandos));
			spinn_comando.setAdapter(adapterComandos);

			adapterFreqRede = new produtosAdapter(itensFreqRede,
					rootView.getContext());
			spinn_freq_rede.setOnItemSelectedListener(new selectedItemProduto(
					itensFreqRede, adapterFreqRede));
			spinn_freq_rede.setAdapter(adapterFreqRede);

			adapterTensaoRede = new produtosAdapter(itensRede,
					rootView.getContext());
			spinn_tensao_rede.setOnItemSelectedListener(new selectedItemProduto(
					itensRede, adapterTensaoRede));
			spinn_tensao_rede.setAdapter(adapterTensaoRede);

			tipoMotor = new produtosAdapter(itensTiposMotores,
					rootView.getContext());
			spinn_tipo_motor
					.setOnItemSelectedListener(new selectedItemProduto(
							itensTiposMotores, tipoMotor));
			spinn_tipo_motor.setAdapter(tipoMotor);

			velocidadeAdapter_ac = new produtosAdapter(
					itensVelocidadeMotor_ac, rootView.getContext());
			spinn_velocidade_motor_ac
					.setOnItemSelectedListener(new selectedItemProduto(
							itensVelocidadeMotor_ac, velocidadeAdapter_ac));
			spinn_velocidade_motor_ac.setAdapter(velocidadeAdapter_ac);

			renivelamentoAdapter_ac = new produtosAdapter(itensRenivelamento,
					rootView.getContext());
			spinn_renivelamento_ac
					.setOnItemSelectedListener(new selectedItemProduto(
							itensRenivelamento, renivelamentoAdapter_ac));
			spinn_renivelamento_ac.setAdapter(renivelamentoAdapter_ac);

			resistenciasAdapter_ac = new produtosAdapter(itensResistencias,
					rootView.getContext());
			spinn_resistencia_ac
					.setOnItemSelectedListener(new selectedItemProduto(
							itensResistencias, resistenciasAdapter_ac));
			spinn_resistencia_ac.setAdapter(resistenciasAdapter_ac);

			engrenagemAdapter_cc = new produtosAdapter(itensEngrenagem_cc,
					rootView.getContext());
			spinn_engrenagem_cc.setAdapter(engrenagemAdapter_cc);

			tipoPartidaAdapter_hd = new produtosAdapter(itensTipoPartida_hd,
					rootView.getContext());
			spinn_tipo_partida
					.setOnItemSelectedListener(new selectedItemProduto(
							itensTipoPartida_hd, tipoPartidaAdapter_hd));
			spinn_tipo_partida.setAdapter(tipoPartidaAdapter_hd);

			nobreakAdapter_hd = new produtosAdapter(itensNobreak_hd,
					rootView.getContext());
			spinn_nobreak_hd
					.setOnItemSelectedListener(new selectedItemProduto(
							itensNobreak_hd, nobreakAdapter_hd));
			spinn_nobreak_hd.setAdapter(nobreakAdapter_hd);

			valvulaVelocidadeAdapter_hd = new produtosAdapter(
					itensVelocidade_hd, rootView.getContext());
			spinn_valvula_baixa_velocidade
					.setOnItemSelectedListener(new selectedItemProduto(
							itensVelocidade_hd, valvulaVelocidadeAdapter_hd));
			spinn_valvula_baixa_velocidade
					.setAdapter(valvulaVelocidadeAdapter_hd);

			// 3 - Opêrador de Porta APPLAY adapters...
			ArrayList<eProdutosAdapter> itensModeloOperador = new ArrayList<eProdutosAdapter>();
			itensModeloOperador.add(new eProdutosAdapter(
					"Modelo do Operador de porta", null));
			itensModeloOperador.add(new eProdutosAdapter("Porta Manual", null));
			itensModeloOperador.add(new eProdutosAdapter("Alfa Trifásico", null));
			itensModeloOperador.add(new eProdutosAdapter("Alfa VVVF", null));
			itensModeloOperador
					.add(new eProdutosAdapter("Alvorada Trifásico", null));
			itensModeloOperador.add(new eProdutosAdapter("ATLAS APC 1A", null));
			itensModeloOperador.add(new eProdutosAdapter("ATLAS APC 51", null));
			itensModeloOperador.add(new eProdutosAdapter("ATLAS APC 55", null));
			itensModeloOperador.add(new eProdutosAdapter("ATLAS APC 63", null));
			itensModeloOperador
					.add(new eProdutosAdapter("Atlas Tipo A 10/12", null));
			itensModeloOperador.add(new eProdutosAdapter("ATLAS tipo A - CC",
					null));
			itensModeloOperador.add(new eProdutosAdapter("Elevatec Trifásico",
					null));
			itensModeloOperador.add(new eProdutosAdapter("Elevatec VVVF", null));
			itensModeloOperador.add(new eProdutosAdapter("Fermator Mecânico",
					null));
			itensModeloOperador.add(new eProdutosAdapter("Fermator VVVF", null));
			itensModeloOperador.add(new eProdutosAdapter(
					"KONE com Frenagem", null));
			itensModeloOperador.add(new eProdutosAdapter("KONE CC", null));
			itensModeloOperador.add(new eProdutosAdapter("OTIS 30S", null));
			itensModeloOperador
					.add(new eProdutosAdapter("OTIS 6970 - Opção 1", null));
			itensModeloOperador
					.add(new eProdutosAdapter("OTIS 6970 - Opção 3", null));
			itensModeloOperador
					.add(new eProdutosAdapter("OTIS 6970 - Opção 4", null));
			itensModeloOperador.add(new eProdutosAdapter("OTIS 7300", null));
			itensModeloOperador.add(new eProdutosAdapter("OTIS 9550T - 110V",
					null));
			itensModeloOperador.add(new eProdutosAdapter("OTIS 9550CC - 110V",
					null));
			itensModeloOperador.add(new eProdutosAdapter("OTIS DO 2000", null));
			itensModeloOperador
					.add(new eProdutosAdapter("OTIS MDRS - 110V", null));
			itensModeloOperador
					.add(new eProdutosAdapter("Real Trifásico", null));
			itensModeloOperador.add(new eProdutosAdapter("Schindler QK2", null));
			itensModeloOperador
					.add(new eProdutosAdapter("Schindler QKS6", null));
			itensModeloOperador
					.add(new eProdutosAdapter("Schindler QKS8", null));
			itensModeloOperador
					.add(new eProdutosAdapter("Schindler QKS9", null));
			itensModeloOperador.add(new eProdutosAdapter("Selcom", null));
			itensModeloOperador
					.add(new eProdutosAdapter(
							"SUR Trifásico com Frenagem e Redução Magnética",
							null));
			itensModeloOperador.add(new eProdutosAdapter("SUWIS Trifásico",
					null));
			itensModeloOperador.add(new eProdutosAdapter("Wittur VVVF", null));
			itensModeloOperador.add(new eProdutosAdapter("Outro", null));

			modeloOperadorAdapter = new produtosAdapter(itensModeloOperador,
					rootView.getContext());

			ArrayList<eProdutosAdapter> itensTipoPortaOperador = new ArrayList<eProdutosAdapter>();
			itensTipoPortaOperador
					.add(new eProdutosAdapter("Tipo de Porta"));
			itensTipoPortaOperador
					.add(new eProdutosAdapter("Eixo Vertical"));
			itensTipoPortaOperador.add(new eProdutosAdapter(
					"Simultânea / Automática"));
			itensTipoPortaOperador.add(new eProdutosAdapter(
					"Guilhotina / Pantográfica"));

			tipoPortaOperadorAdapter = new produtosAdapter(
					itensTipoPortaOperador, rootView.getContext());

			ArrayList<eProdutosAdapter> itensFuncionamentoPorta = new ArrayList<eProdutosAdapter>();
			itensFuncionamentoPorta.add(new eProdutosAdapter("Funcionamento"));
			itensFuncionamentoPorta
					.add(new eProdutosAdapter("Normal (PA / PF)"));
			itensFuncionamentoPorta
					.add(new eProdutosAdapter("PFEX (PF ligado 2s após partida)"));
			itensFuncionamentoPorta
					.add(new eProdutosAdapter("PF ligado durante viagem"));

			funcionamentoOperadorAdapter = new produtosAdapter(
					itensFuncionamentoPorta, rootView.getContext());

			ArrayList<eProdutosAdapter> itensQuantidadeOperadores = new ArrayList<eProdutosAdapter>();
			itensQuantidadeOperadores.add(new eProdutosAdapter(
					"Quantidade de Operadores"));
			itensQuantidadeOperadores.add(new eProdutosAdapter("1 Operador"));
			itensQuantidadeOperadores.add(new eProdutosAdapter("2 Operadores"));
			itensQuantidadeOperadores.add(new eProdutosAdapter("Outros"));

			qtdOperadoresAdapter = new produtosAdapter(itensQuantidadeOperadores,
					rootView.getContext());

			ArrayList<eProdutosAdapter> itensResistenciaPorta = new ArrayList<eProdutosAdapter>();
			itensResistenciaPorta
					.add(new eProdutosAdapter("Resistência para Operador de Porta"));
			itensResistenciaPorta.add(new eProdutosAdapter("Sim"));
			itensResistenciaPorta.add(new eProdutosAdapter("Não"));

			resistenciaOperadorAdapter = new produtosAdapter(
					itensResistenciaPorta, rootView.getContext());

			ArrayList<eProdutosAdapter> itensTipoRampa = new ArrayList<eProdutosAdapter>();
			itensTipoRampa.add(new eProdutosAdapter("Tipo de Rampa"));
			itensTipoRampa.add(new eProdutosAdapter("Mecânica"));
			itensTipoRampa.add(new eProdutosAdapter("Magnética"));
			itensTipoRampa.add(new eProdutosAdapter("Elétrica"));

			rampaAdapter = new produtosAdapter(itensTipoRampa,
					rootView.getContext());

			// 4 - Indicadores Aplicando os itens a serem configurados pelo adapter...
			ArrayList<eIndicadores> itensAdapterIndicadores = new ArrayList<eIndicadores>();
			itensAdapterIndicadores.add(new eIndicadores(
					"IPDMG Azul Grande (52mm)", "2 displays com seta + gongo",R.drawable.ipdmg_a));
			itensAdapterIndicadores.add(new eIndicadores(
					"IPDMG Vermelho Grande (52mm)", "2 displays com seta + gongo",R.drawable.ipdmg_vermelho));
			itensAdapterIndicadores.add(new eIndicadores(
					"IPDGGSE Vermelho Grande (55mm)", "2 displays + gongo",R.drawable.ipdggse_v));
			itensAdapterIndicadores.add(new eIndicadores(
					"IPDM Vermelho Pequeno (18mm)", "3 displays com set",R.drawable.ipdm_v));
			itensAdapterIndicadores.add(new eIndicadores(
					"IPDMCS Vermelho Pequeno (18mm)",
					"2 displays c/ seta + gongo + chamada serial",R.drawable.ipdmg_vermelho));
			itensAdapterIndicadores.add(new eIndicadores(
					"IPDASE Vermelho Pequeno (20mm)", "3 displays com seta",R.drawable.ipdase_v));
			itensAdapterIndicadores.add(new eIndicadores(
					"IPDMCS Azul Pequeno (18mm)",
					"2 displays c/ seta + gongo + chamada serial",R.drawable.ipdmg_a));
			itensAdapterIndicadores.add(new eIndicadores(
					"IPDLCD Grande (126mm x 70mm)", "Com seta + gongo + logotipo",R.drawable.ipdlcd));
			itensAdapterIndicadores
					.add(new eIndicadores(
							"MINILCD Pequeno (57mm x 30mm)",
							"Horiz. ou Vert. com seta + gongo + chamada serial",R.drawable.miniipdlcd));
			itensAdapterIndicadores.add(new eIndicadores("SEQUESE",
					"Seta sequencial serial + gongo - 55mm",R.drawable.sequese));
			itensAdapterIndicadores.add(new eIndicadores("Seta GG",
					"seta simples - 47mm",R.drawable.seta_gg));

			// itens para o SPINNER
			ArrayList<eProdutosAdapter> itensSelecao = new ArrayList<eProdutosAdapter>();
			itensSelecao.add(new eProdutosAdapter(
					"Escolha a Seleção do elevador"));
			itensSelecao.add(new eProdutosAdapter(
					"Subida e Descida em todos andares intermediários",
					"(2 botões de chamada)"));
			itensSelecao.add(new eProdutosAdapter("Apenas na Descida",
					"(1 botão de chamada por pavimento)"));
			itensSelecao.add(new eProdutosAdapter("Especial",
					"(Apenas em andares específicos)"));
			selecaoAdapter = new produtosAdapter(itensSelecao,
					rootView.getContext());
			spinn_selecao_chamada.setAdapter(selecaoAdapter);
			spinn_selecao_chamada
					.setOnItemSelectedListener(new selectedItemProduto(
							itensSelecao, selecaoAdapter));

			// 5 - Opcionais...
			// Inicio dos opcionais
			listOpcionais = new ArrayList<eOpcionaisAdapter>();
			listOpcionais.add(new eOpcionaisAdapter(
					"Comando com conector Hylok", "Sim", "Não", null, null, 2));
			listOpcionais.add(new eOpcionaisAdapter("Caixa de Inspeção e Passagem", "Sim", "Não", null, null, 2));
			listOpcionais.add(new eOpcionaisAdapter("Caixa de fundo de Poço", "Sim", "Não", null, null, 2));
			listOpcionais.add(new eOpcionaisAdapter("Suporte para Comando", "Sim", "Não", null, null, 2));
			listOpcionais.add(new eOpcionaisAdapter(
					"SEP (Sinal Sonoro de Elevador Preso)", "Sim", "Não", null,
					null, 2));
			listOpcionais.add(new eOpcionaisAdapter("Limites de fim de curso", "Sim", "Não", null, null, 2));
			listOpcionais.add(new eOpcionaisAdapter("Suporte para Limites", "Sim", "Não", null, null, 2));
			listOpcionais.add(new eOpcionaisAdapter("Sistema INFOSMS", "Sim", "Não", null, null, 2));
			listOpcionais.add(new eOpcionaisAdapter("Kit Pré-Carga", "Sim", "Não", null, null, 2));
			listOpcionais.add(new eOpcionaisAdapter("Ventilador 220V", "Bifásico", "Trifásico", "Não", null, 3));
			listOpcionais.add(new eOpcionaisAdapter("Sistema VOICE CARD", "Padrão", "Especial", "Não", null, 3));
			listOpcionais.add(new eOpcionaisAdapter("Seletor Exemplar", "Sim", "Não", null, null, 2));
			listOpcionais.add(new eOpcionaisAdapter("Cabo de Manobra 9 vias", "Sim", "Não", null, null, 2));
			listOpcionais.add(new eOpcionaisAdapter("Barreira Infravermelha Exemplar", "Sim", "Não", null, null, 2));

			listOpcionais.add(new eOpcionaisAdapter("Arandelas c/ lâmpada (p/ Iluminação Poço)", "Sim", "Não", null,
					null, 2));
			listOpcionais.add(new eOpcionaisAdapter("Fiação de Poço", "Sim", "Não", null, null, 2));
			listOpcionais.add(new eOpcionaisAdapter("Linhas de Caixa de fundo de Poço", "Sim", "Não", null, null, 2));
			listOpcionais.add(new eOpcionaisAdapter("Linhas p/ Iluminação do Poço (c/ interruptor)", "Sim", "Não",
					null, null, 2));
			listOpcionais.add(new eOpcionaisAdapter("Linhas Reserva (2 linhas)", "Sim", "Não", null, null, 2));
			listOpcionais.add(new eOpcionaisAdapter("Fiação da Cabina", "4M", "6M", "Não", null, 3));
			listOpcionais.add(new eOpcionaisAdapter(
					"Fiação p/ Centralina (somente p/ hidráulico)", "Sim",
					"Não", null, null, 2));

			// DUPLEX CONFIG...
			listOpcionais.add(new eOpcionaisAdapter(null, "Simplex", "Duplex",
					"Triplex", "Quadruplex", 0));

			listOpcionais.add(new eOpcionaisAdapter("KIT PCC", "6M", "11M", "Não", null, 3));
			listOpcionais.add(new eOpcionaisAdapter("Painel de Tráfego (Software)", "Sim", "Não", null,
					null, 2));
			listOpcionais.add(new eOpcionaisAdapter(
					"Suporte para o quadro de Despacho", "Sim", "Não", null,
					null, 2));
			// Adiciona a lista de opcionais...
			opcionaisItensAdapter = new opcionaisAdapter(listOpcionais,
					rootView.getContext());
			listViewOpcionais.setAdapter(opcionaisItensAdapter);

			// Adiciona a lista de indicadores...
			indicadoresAdapter = new produtosIndicadores(
					itensAdapterIndicadores, rootView.getContext());
			spinn_indicador = (Spinner) rootView
					.findViewById(R.id.spinn_itens_indicadores);
			spinn_indicador.setAdapter(indicadoresAdapter);

			// Placeholder row at index 0, marked deleted so it is never sent and cannot be removed
			// by the long-press handler, which ignores position 0.
			itensIndicadoresList.add(new eIndicadores("", 0, 0));
			itensIndicadoresList.get(0).setDelete(true);
			indicadoresAdapterList = new produtosIndicadores(itensIndicadoresList,
					rootView.getContext());
			list_indicadores.setAdapter(indicadoresAdapterList);

			// Adiciona o operador de Porta
			spinn_modelo_operador.setAdapter(modeloOperadorAdapter);
			spinn_tipo_porta_operador.setAdapter(tipoPortaOperadorAdapter);
			spinn_funcionamento_operador.setAdapter(funcionamentoOperadorAdapter);
			spinn_qtd_operadores.setAdapter(qtdOperadoresAdapter);
			spinn_resistencia_operador.setAdapter(resistenciaOperadorAdapter);
			spinn_rampa.setAdapter(rampaAdapter);

			// Before the dropdown opens, clears the description flag on every command and sets it
			// only on the last accepted one; returning false lets the spinner still handle the
			// touch and open.
			spinn_comando.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					for(int index = 0; index < itensComando.size(); index++)
						itensComando.get(index).setInvDescricao(false);

					adapterComandos.getItem(lastItensSelect).setInvDescricao(true);
					adapterComandos.notifyDataSetChanged();

					return false;
				}
			});

			spinn_tipo_motor.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					for(int index = 0; index < itensTiposMotores.size(); index++)
						itensTiposMotores.get(index).setInvDescricao(false);

					tipoMotor.getItem(lastItensTipoMotorSelect).setInvDescricao(true);
					tipoMotor.notifyDataSetChanged();

					return false;
				}
			});

			// This listener replaces the two set earlier on spinn_comando. Repeating the current
			// position is ignored; because lastItensSelect starts at 0, the spinner's initial
			// selection of the prompt also does nothing.
			spinn_comando
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position,
								long id) {
							if (lastItensSelect != position) {
								// The code is reset and every sub-form hidden first, so switching
								// from, say, AC to VVVF leaves no AC fields visible and
								// comandoSelectQ2 at 0, and page 2 then skips the sub-form checks.
								comandoSelectQ2 = 0;
								lastItensSelect = position;
								adapterComandos.getItem(position).setInvDescricao(true);
								adapterComandos.getItem(position).setSelected(true);
								adapterComandos.notifyDataSetChanged();
								limpaSmartComandos();
								if (itensComando.get(position).getTitulo().equals("Outro")) {
									((EditText) rootView
											.findViewById(R.id.et_q2_comando_outros))
											.setVisibility(View.VISIBLE);
									((EditText) rootView
											.findViewById(R.id.et_q2_comando_outros))
											.setFocusable(true);
								} else {
									((EditText) rootView
											.findViewById(R.id.et_q2_comando_outros))
											.setVisibility(View.GONE);
								}

								// Maps the chosen title to its sub-form and to comandoSelectQ2:
								// GENIUS - AC gives 1, either CC entry gives 2 and GENIUS - HD
								// gives 3; the VVVF, FLASH VVVF and SCALA entries keep 0.
								if (itensComando.get(position).getTitulo()
										.equals("GENIUS - AC")) {
									((RelativeLayout) rootView
											.findViewById(R.id.rl_genius_ac))
											.setVisibility(View.VISIBLE);
									comandoSelectQ2 = 1;
								} else if (itensComando.get(position).getTitulo()
										.equals("GENIUS - CC")
										|| itensComando.get(position).getTitulo()
												.equals("GENIUS FLASH - CC")) {
									((RelativeLayout) rootView
											.findViewById(R.id.rl_genius_cc))
											.setVisibility(View.VISIBLE);
									comandoSelectQ2 = 2;
								} else if (itensComando.get(position).getTitulo()
										.equals("GENIUS - HD")) {
									((RelativeLayout) rootView
											.findViewById(R.id.rl_genius_hd))
											.setVisibility(View.VISIBLE);
									comandoSelectQ2 = 3;
								}
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

			// Evento click do botão
			btn_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playVibrator();
					// On pages 1 to 4 this advances through nextPage; on page 5 the same button
					// asks for confirmation and only the Sim answer starts the send.
					if (countPage <= 4) {
						nextPage();
					} else {
						// enviando o formulario de dados para o servidor
						AlertDialog.Builder alert = new AlertDialog.Builder(
								rootView.getContext());
						alert.setTitle("Enviando orçamento").setMessage(
								"Vocês deseja enviar os dados preenchidos para Exemplar?");
						// Adicionando o botão e seu listener
						alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								enviaOrcamentoInfolev();
							}
						});
						// Adicionando o botão e seu listener
						alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						// Definindo um ícone
						alert.setIcon(android.R.drawable.ic_dialog_alert);
						// E por fim exibi-lo
						alert.show();
					  }
					}
				});

				// Going back never validates, so the user can leave a page that has errors.
				btn_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backPage();
						playVibrator();
					}
				});

				// The limit comes from countImagens, which is only as fresh as the last
				// checkImageAttachment call (page 3 display, onResume or a delete).
				btnTakePicture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Open the custom camera app...
						// verifica a quantidade de imagens...(maximo de 2 fotos)
						if (countImagens < 2) {
							Intent it = new Intent(getActivity(),customCamera.class);
							getActivity().startActivity(it);
						} else {
							Toast.makeText(
									rootView.getContext(),
									"Você já anexou 2 imagens. Para anexar outra imagem por favor deletar alguma já anexada.",
									Toast.LENGTH_LONG).show();
						}
					}
				});

				// Long click apaga imagen anexada...
				imagem_anexo_1
						.setOnLongClickListener(new ImageView.OnLongClickListener() {
							// Long-pressing the first thumbnail asks before deleting INF_1.png.
							@Override
							public boolean onLongClick(View v) {
								new AlertDialog.Builder(rootView.getContext())
										.setTitle("Deletar")
										.setMessage("Você deseja remover a Imagem 1?")
										.setPositiveButton(android.R.string.yes,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// continue with delete
														if (new File(imagesFolder,
																"INF_1.png").exists()) {
															// After the delete, checkImageAttachment clears the
															// thumbnail and lowers countImagens, which reopens a
															// slot for the camera button.
															new File(imagesFolder,
																	"INF_1.png").delete();
															checkImageAttachment();
														}
													}
												})
										.setNegativeButton(android.R.string.no,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// do nothing
													}
												})
										.setIcon(
												android.R.drawable.ic_dialog_alert)
										.show();
								// Returning false leaves the long press unconsumed, so any other
								// handler for it still runs.
								return false;
							}
						});

				imagem_anexo_2
						.setOnLongClickListener(new ImageView.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								new AlertDialog.Builder(rootView.getContext())
										.setTitle("Deletar")
										.setMessage("Você deseja remover a Imagem 2?")
										.setPositiveButton(android.R.string.yes,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// continue with delete
														if (new File(imagesFolder,
																"INF_2.png").exists()) {
															new File(imagesFolder,
																	"INF_2.png").delete();
															checkImageAttachment();
														}
													}
												})
										.setNegativeButton(android.R.string.no,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// do nothing
													}
												})
										.setIcon(
												android.R.drawable.ic_dialog_alert)
										.show();
								return false;
							}
						});

				// Adds the picked indicator with its quantity to the chosen list after checking
				// that the quantity is non-blank and above 0.
				btnAdicionaIndicador.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// verificar se o campo da quantidade de displays não está
						// em branco.
						if (!et_qtd_indicador
								.getEditableText()
								.toString()
								.trim()
								.equals("")) {
							// Only the emptiness test trims; this parse uses the text as typed.
							if (Integer.parseInt(et_qtd_indicador
									.getEditableText().toString()) > 0) {
								// incluir o item na lista de indicadores...
								eIndicadores itemAdd = (eIndicadores) spinn_indicador
										.getSelectedItem();
								// Copies the catalog entry's name and drawable into a new entry
								// instead of reusing the spinner's object, so each added row has
								// its own quantity and delete flag.
								itensIndicadoresList.add(new eIndicadores(itemAdd
										.getNomeIndicador(), Integer
										.parseInt(et_qtd_indicador
												.getEditableText().toString()),
										itemAdd.getImageDrawableIndicador()));
								// The list adapter is recreated over the same list rather than
								// notified, so the ListView redraws from scratch with the new row
								// at the end.
								indicadoresAdapterList = new produtosIndicadores(
										itensIndicadoresList, rootView.getContext());
								list_indicadores.setAdapter(indicadoresAdapterList);
								// Resets the picker to its first catalog entry and clears the
								// quantity, ready for the next addition.
								spinn_indicador.setSelection(0);
								et_qtd_indicador.setText("");

								new AlertDialog.Builder(rootView
										.getContext())
										.setTitle("Sucesso!")
										.setMessage(
												"Indicador adicionado a lista com sucesso!!!")
										.setPositiveButton(android.R.string.ok,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												})
										.setIcon(
												android.R.drawable.ic_dialog_info)
										.show();

							} else {
								et_qtd_indicador
										.setError("O campo precisa ser maior que 0");
							}
						} else {
							et_qtd_indicador.setError("O campo não pode ficar em branco.");
						}
					}
				});

				list_indicadores
						.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(AdapterView<?> parent,
									View view, final int position, long id) {
								// Position 0 is the placeholder row, so long presses on it do
								// nothing.
								if (position > 0) {
									new AlertDialog.Builder(rootView.getContext())
											.setTitle("Deletar")
											.setMessage(
													"Você deseja remover o item: "
															+ itensIndicadoresList
																	.get(position)
																	.getNomeIndicador())
											.setPositiveButton(
													android.R.string.yes,
													new DialogInterface.OnClickListener() {
														// Confirming only flags the entry as deleted and
														// refreshes the view; the entry stays in the list so
														// later positions keep their indexes, and
														// callSoapDisplay skips it.
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// marca o item como removido
															itensIndicadoresList
																	.get(position)
																	.setDelete(true);
															indicadoresAdapterList
																	.notifyDataSetChanged();
														}
													})
											.setNegativeButton(
													android.R.string.no,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// do nothing
														}
													})
											.setIcon(
													android.R.drawable.ic_dialog_alert)
											.show();
								}
								// Returning true consumes the long press, so no normal item click
								// follows it.
								return true;
							}
						});
			} // End

			// retornando a view da tela...
			return rootView;
		}

		// Função para exibir as próximas perguntas...
		private void nextPage() {
			// The current page is validated before leaving it; checkInformation checks only pages
			// 1 and 2, so pages 3 and 4 always advance. For example countPage 3 passes and becomes
			// 4; on page 5 the increment is skipped and the page is just redrawn.
			if (!checkInformation(countPage)) {
				if (countPage <= 4)
					++countPage;
				showScreenPage();
			}
		}

		// Função para voltar nas perguntas já respondidas...
		private void backPage() {
			// Page 5 renamed the next button to the send label, so stepping back restores it;
			// countPage never drops below 1.
			btn_next.setText("Próximo");
			if (countPage >= 2)
				--countPage;
			showScreenPage();
		}

		// Mostra a página de acordo com as perguntas...
		private void showScreenPage() {
			// Desabilitar todos os ChecksBox...
			disableAllWizButton();

			// disableAllWizButton has just hidden every page and unchecked every box; each case
			// then checks the boxes up to the current page and shows and animates only that page's
			// layout.
			btn_back.setEnabled(true);
			switch (countPage) {
			case 1:
				// The extra findViewById for rlQuestion_1 finds the same layout as question_1, so
				// page 1 is made visible twice.
				btn_back.setVisibility(View.GONE);
				btn_next.setText("Próximo");
				((RelativeLayout) rootView.findViewById(R.id.rlQuestion_1))
						.setVisibility(View.VISIBLE);
				btn_wizard_1.setChecked(true);
				question_1.setVisibility(View.VISIBLE);
				question_1.startAnimation(animationFade);
				break;
			case 2:
				btn_back.setVisibility(View.VISIBLE);
				btn_next.setText("Próximo");

				btn_wizard_1.setChecked(true);
				btn_wizard_2.setChecked(true);

				question_2.setVisibility(View.VISIBLE);
				question_2.startAnimation(animationFade);
				break;
			case 3:
				btn_back.setVisibility(View.VISIBLE);
				btn_next.setText("Próximo");

				btn_wizard_1.setChecked(true);
				btn_wizard_2.setChecked(true);
				btn_wizard_3.setChecked(true);

				// Page 3 holds the photo thumbnails, so entering it also reloads them from disk
				// and refreshes countImagens.
				question_3.setVisibility(View.VISIBLE);
				question_3.startAnimation(animationFade);
				// verificar as imagens se existem...
				checkImageAttachment();
				break;
			case 4:
				btn_back.setVisibility(View.VISIBLE);
				btn_next.setText("Próximo");

				btn_wizard_1.setChecked(true);
				btn_wizard_2.setChecked(true);
				btn_wizard_3.setChecked(true);
				btn_wizard_4.setChecked(true);

				question_4.setVisibility(View.VISIBLE);
				question_4.startAnimation(animationFade);
				break;
			case 5:
				btn_back.setVisibility(View.VISIBLE);
				// On the last page the next button becomes the send button; btn_next's handler
				// switches to the confirmation dialog when countPage is 5.
				btn_next.setText("Enviar Orçamento");

				btn_wizard_1.setChecked(true);
				btn_wizard_2.setChecked(true);
				btn_wizard_3.setChecked(true);
				btn_wizard_4.setChecked(true);
				btn_wizard_5.setChecked(true);

				question_5.setVisibility(View.VISIBLE);
				question_5.startAnimation(animationFade);
				break;
			// Any other countPage hides page 1, leaving no page visible.
			default:
				((RelativeLayout) rootView.findViewById(R.id.rlQuestion_1))
						.setVisibility(View.GONE);

				break;
			}
		}

		// função que verifica o preenchimento de cada página (true = há erros)...
		private boolean checkInformation(int numberCheck) {
			// Returns true when the page has errors. Every field of the page is checked without
			// stopping early, so all errors are marked in one pass; page 1 also stores each
			// non-empty value in estruturaDadosOrcamento. Pages other than 1 and 2 have no case
			// and return false.
			boolean valid = false;
			switch (numberCheck) {
			case 1:
				// executar a validação para a primeira página...
				if (et_q1_empresa.getEditableText().toString().equals("")) {
					et_q1_empresa.setError("O campo não pode ficar em branco.");
					valid = true;
				} else {
					estruturaDadosOrcamento.setEmpresa(et_q1_empresa
							.getEditableText().toString());
				}
				if (et_q1_cidade.getEditableText().toString().equals("")) {
					et_q1_cidade.setError("O campo não pode ficar em branco.");
					valid = true;
				} else {
					estruturaDadosOrcamento.setCidade(et_q1_cidade
							.getEditableText().toString());
				}
				if (et_q1_nome.getEditableText().toString().equals("")) {
					et_q1_nome.setError("O campo não pode ficar em branco.");
					valid = true;
				} else {
					estruturaDadosOrcamento.setNomeContato(et_q1_nome
							.getEditableText().toString());
				}
				if (et_q1_contato.getEditableText().toString().equals("")) {
					et_q1_contato.setError("O campo não pode ficar em branco.");
					valid = true;
				} else {
					estruturaDadosOrcamento.setItemContato(et_q1_contato
							.getEditableText().toString());
				}
				if (!et_q1_identificacao.getEditableText().toString()
						.equals("")) {
					estruturaDadosOrcamento
							.setIdentificaoObra(et_q1_identificacao
									.getEditableText().toString());
				} else {
					et_q1_identificacao
							.setError("O campo não pode ficar em branco.");
					valid = true;
				}
				break;
			case 2:
				// The stop count must be present and at most 32; for example 33 sets the error and
				// true, while 32 passes.
				if (et_q2_num_paradas.getEditableText().toString().equals("")) {
					et_q2_num_paradas
							.setError("O campo não pode ficar em branco.");
					valid = true;
				} else if (Integer.parseInt(et_q2_num_paradas
						.getEditableText().toString()) <= 32) {
					valid = false;
				} else {
					et_q2_num_paradas
							.setError("A quantidade de paradas não pode ser superior que 32");
					valid = true;
				}

				// Zero is caught only as the exact trimmed text 0; an empty field is caught by the
				// first test.
				if (et_q2_qtd_comando.getEditableText().toString().equals("")
						|| et_q2_qtd_comando.getEditableText().toString()
								.trim().equals("0")) {
					et_q2_qtd_comando
							.setError("O campo não pode ficar em branco ou 0 (zero).");
					valid = true;
				}
				if (et_q2_potencia.getEditableText().toString().equals("")
						|| et_q2_potencia.getEditableText().toString().trim()
								.equals("0")) {
					et_q2_potencia
							.setError("O campo não pode ficar em branco ou 0 (zero).");
					valid = true;
				}
				if (et_q2_corrente_nominal.getEditableText().toString()
						.equals("")
						|| et_q2_corrente_nominal.getEditableText().toString()
								.trim().equals("0")) {
					et_q2_corrente_nominal
							.setError("O campo não pode ficar em branco ou 0 (zero).");
					valid = true;
				}
				if (et_q2_vel_carro.getEditableText().toString().equals("")
						|| et_q2_vel_carro.getEditableText().toString().trim()
								.equals("0")) {
					et_q2_vel_carro
							.setError("O campo não pode ficar em branco ou 0 (zero).");
					valid = true;
				}
				if (et_q2_frequencia_motor.getEditableText().toString()
						.equals("")
						|| et_q2_frequencia_motor.getEditableText().toString()
								.trim().equals("0")) {
					et_q2_frequencia_motor
							.setError("O campo não pode ficar em branco ou 0 (zero).");
					valid = true;
				}
				// Check the dopdown's se estao preenchidos.
				if (((eProdutosAdapter) spinn_comando.getSelectedItem())
						.getTitulo().equals(
								adapterComandos.getItem(0).getTitulo())) {
					((RelativeLayout) spinn_comando
							.findViewById(R.id.linha_divider_item_produtos))
							.setBackgroundColor(Color.parseColor("#ff0000"));
					// An unanswered spinner is one whose selected title equals item 0's prompt
					// title; the divider view inside the spinner's selected row is painted red as
					// the marker, and the same pattern repeats for each spinner below.
					valid = true;
				}
				if (((eProdutosAdapter) spinn_freq_rede.getSelectedItem())
						.getTitulo().equals(
								adapterFreqRede.getItem(0).getTitulo())) {
					((RelativeLayout) spinn_freq_rede
							.findViewById(R.id.linha_divider_item_produtos))
							.setBackgroundColor(Color.parseColor("#ff0000"));
					valid = true;
				}
				if (((eProdutosAdapter) spinn_tensao_rede.getSelectedItem())
						.getTitulo().equals(
								adapterTensaoRede.getItem(0).getTitulo())) {
					((RelativeLayout) spinn_tensao_rede
							.findViewById(R.id.linha_divider_item_produtos))
							.setBackgroundColor(Color.parseColor("#ff0000"));
					valid = true;
				}
				if (((eProdutosAdapter) spinn_tipo_motor.getSelectedItem())
						.getTitulo()
						.equals(tipoMotor.getItem(0).getTitulo())) {
					((RelativeLayout) spinn_tipo_motor
							.findViewById(R.id.linha_divider_item_produtos))
							.setBackgroundColor(Color.parseColor("#ff0000"));
					valid = true;
				}

				// verificando os campos de acordo com o comando selecionado
				switch (comandoSelectQ2) {
				case 1:
					// Verificar se o item foi selecionado...
					if (((eProdutosAdapter) spinn_velocidade_motor_ac
							.getSelectedItem()).getTitulo().equals(
							velocidadeAdapter_ac.getItem(0).getTitulo())) {
						((RelativeLayout) spinn_velocidade_motor_ac
								.findViewById(R.id.linha_divider_item_produtos))
								.setBackgroundColor(Color.parseColor("#ff0000"));
						valid = true;
					}
					if (((eProdutosAdapter) spinn_renivelamento_ac
							.getSelectedItem()).getTitulo().equals(
							renivelamentoAdapter_ac.getItem(0).getTitulo())) {
						((RelativeLayout) spinn_renivelamento_ac
								.findViewById(R.id.linha_divider_item_produtos))
								.setBackgroundColor(Color.parseColor("#ff0000"));
						valid = true;
					}
					if (((eProdutosAdapter) spinn_resistencia_ac
							.getSelectedItem()).getTitulo().equals(
							resistenciasAdapter_ac.getItem(0).getTitulo())) {
						((RelativeLayout) spinn_resistencia_ac
								.findViewById(R.id.linha_divider_item_produtos))
								.setBackgroundColor(Color.parseColor("#ff0000"));
						valid = true;
					}
					break;
				case 2:
					if (((eProdutosAdapter) spinn_engrenagem_cc
							.getSelectedItem()).getTitulo().equals(
							engrenagemAdapter_cc.getItem(0).getTitulo())) {
						((RelativeLayout) spinn_engrenagem_cc
								.findViewById(R.id.linha_divider_item_produtos))
								.setBackgroundColor(Color.parseColor("#ff0000"));
						valid = true;
					}

					if (et_q2_tensao_armadura.getEditableText().toString()
							.equals("")) {
						et_q2_tensao_armadura
								.setError("O campo não pode ficar em branco.");
						valid = true;
					}
					if (et_q2_corrente_campo_motor.getEditableText().toString()
							.equals("")) {
						et_q2_corrente_campo_motor
								.setError("O campo não pode ficar em branco.");
						valid = true;
					}
					if (et_q2_tensao_campo_motor.getEditableText().toString()
							.equals("")) {
						et_q2_tensao_campo_motor
								.setError("O campo não pode ficar em branco.");
						valid = true;
					}
					break;
				case 3:
					if (et_q2_tensao_valvula.getEditableText().toString()
							.equals("")) {
						et_q2_tensao_valvula
								.setError("O campo não pode ficar em branco.");
						valid = true;
					}
					if (((eProdutosAdapter) spinn_tipo_partida
							.getSelectedItem()).getTitulo().equals(
							tipoPartidaAdapter_hd.getItem(0).getTitulo())) {
						((RelativeLayout) spinn_tipo_partida
								.findViewById(R.id.linha_divider_item_produtos))
								.setBackgroundColor(Color.parseColor("#ff0000"));
						valid = true;
					}
					if (((eProdutosAdapter) spinn_nobreak_hd.getSelectedItem())
							.getTitulo().equals(
									nobreakAdapter_hd.getItem(0).getTitulo())) {
						((RelativeLayout) spinn_nobreak_hd
								.findViewById(R.id.linha_divider_item_produtos))
								.setBackgroundColor(Color.parseColor("#ff0000"));
						valid = true;
					}
					if (((eProdutosAdapter) spinn_valvula_baixa_velocidade
							.getSelectedItem()).getTitulo().equals(
							valvulaVelocidadeAdapter_hd.getItem(0).getTitulo())) {
						((RelativeLayout) spinn_valvula_baixa_velocidade
								.findViewById(R.id.linha_divider_item_produtos))
								.setBackgroundColor(Color.parseColor("#ff0000"));
						valid = true;
					}
					break;
				case 4:
					if (et_q2_tensao_valvula.getEditableText().toString()
							.equals("")) {
						et_q2_tensao_valvula
								.setError("O campo não pode ficar em branco.");
						valid = true;
					}
					if (((eProdutosAdapter) spinn_tipo_partida
							.getSelectedItem()).getTitulo().equals(
							tipoPartidaAdapter_hd.getItem(0).getTitulo())) {
						((RelativeLayout) spinn_tipo_partida
								.findViewById(R.id.linha_divider_item_produtos))
								.setBackgroundColor(Color.parseColor("#ff0000"));
						valid = true;
					}
					if (((eProdutosAdapter) spinn_nobreak_hd.getSelectedItem())
							.getTitulo().equals(
									nobreakAdapter_hd.getItem(0).getTitulo())) {
						((RelativeLayout) spinn_nobreak_hd
								.findViewById(R.id.linha_divider_item_produtos))
								.setBackgroundColor(Color.parseColor("#ff0000"));
						valid = true;
					}
					if (((eProdutosAdapter) spinn_valvula_baixa_velocidade
							.getSelectedItem()).getTitulo().equals(
							valvulaVelocidadeAdapter_hd.getItem(0).getTitulo())) {
						((RelativeLayout) spinn_valvula_baixa_velocidade
								.findViewById(R.id.linha_divider_item_produtos))
								.setBackgroundColor(Color.parseColor("#ff0000"));
						valid = true;
					}
					break;
				}
				break;
			}
			// One toast covers all the marks set above, and it is shown once for each failing
			// call.
			if (valid)
				Toast.makeText(rootView.getContext(),
						"Preencha os alertas em vermelho para prosseguir...",
						Toast.LENGTH_LONG).show();
			return valid;
		}

		/**
		 * Unchecks every step box and hides every page, so showScreenPage can re-check and show
		 * only what belongs to the new page.
		 */
		private void disableAllWizButton() {
			btn_wizard_1.setChecked(false);
			btn_wizard_2.setChecked(false);
			btn_wizard_3.setChecked(false);
			btn_wizard_4.setChecked(false);
			btn_wizard_5.setChecked(false);
			question_1.setVisibility(View.GONE);
			question_2.setVisibility(View.GONE);
			question_3.setVisibility(View.GONE);
			question_4.setVisibility(View.GONE);
			question_5.setVisibility(View.GONE);
		}

		/**
		 * Page and section titles; onCreateView looks them up and gives them the question
		 * typeface.
		 */
		private TextView txt_titulo_1, txt_titulo_2, txt_titulo_3,
				txt_titulo_3_2, txt_titulo_3_3, txt_titulo_4, txt_titulo_5,
				txt_titulo_5_1;

		// Classe customizada
		private class onSelectSpinner implements AdapterView.OnItemSelectedListener {
			public onSelectSpinner() {
			}

			/**
			 * Records the chosen position in the adapter through setLastSelect; on spinn_comando
			 * this listener is replaced later in onCreateView.
			 */
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				((produtosAdapter) parent.getAdapter()).setLastSelect(position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		}

		/**
		 * A 50 ms vibration as touch feedback for the wizard buttons; Vibrator use needs the
		 * VIBRATE permission.
		 */
		private void playVibrator() {
			Vibrator vibrator = (Vibrator) getActivity().getSystemService(
					Context.VIBRATOR_SERVICE);
			vibrator.vibrate(50);
		}

		/**
		 * Hides the AC, CC and HD sub-forms; the command listener calls this before showing the
		 * one that matches the new choice.
		 */
		private void limpaSmartComandos() {
			((RelativeLayout) rootView.findViewById(R.id.rl_genius_ac))
					.setVisibility(View.GONE);
			((RelativeLayout) rootView.findViewById(R.id.rl_genius_cc))
					.setVisibility(View.GONE);
			((RelativeLayout) rootView.findViewById(R.id.rl_genius_hd))
					.setVisibility(View.GONE);
		}

		// Verificar imagens se existem...
		private void checkImageAttachment() {
			// Recomputes countImagens from the two files. Examples: both present gives 1 then 2;
			// only INF_1 gives 1; only INF_2 gives 0, then 1 through the increment; neither gives
			// 0. Any exception, such as a decode failure, is swallowed, leaving whatever was
			// already set.
			try {
				if (new File(imagesFolder, "INF_1.png").exists()) {
					imagem_anexo_1.setImageBitmap(BitmapFactory.decodeFile(new File(
							imagesFolder, "INF_1.png").getAbsolutePath()));
					countImagens = 1;
				} else {
					imagem_anexo_1.setImageBitmap(null);
					countImagens = 0;
				}
				if (new File(imagesFolder, "INF_2.png").exists()) {
					imagem_anexo_2.setImageBitmap(BitmapFactory.decodeFile(new File(
							imagesFolder, "INF_2.png").getAbsolutePath()));
					countImagens++;
				} else {
					imagem_anexo_2.setImageBitmap(null);
					// INF_2 is missing here, so the count is whatever INF_1 gave, 0 or 1; the
					// check only confirms it.
					if (countImagens >= 1)
						countImagens = 1;
				}
			} catch (Exception ex) {
			}
		}

		/**
		 * Called from onCreateView so each new quote starts with no leftover photos from an
		 * earlier session.
		 */
		private void deleteAllImages() {
			if (new File(imagesFolder, "INF_1.png").exists()) {
				new File(imagesFolder, "INF_1.png").delete();
			}
			if (new File(imagesFolder, "INF_2.png").exists()) {
				new File(imagesFolder, "INF_2.png").delete();
			}
		}

		/**
		 * Runs each time the fragment resumes, such as after the camera activity started by
		 * btnTakePicture closes, so thumbnails and countImagens match the files now on disk.
		 */
		@Override
		public void onResume() {
			super.onResume();
			// ajustar imagens ...
			checkImageAttachment();
		}
		
		// Função para enviar os dados ao servidor web
		private void enviaOrcamentoInfolev() {
			// Copies the validated answers into a fresh eProdutosOrcamento and starts the
			// background send. Sub-form fields are copied only for the command they belong to, and
			// door-operator values only when they differ from the prompt entry, so skipped fields
			// keep whatever eProdutosOrcamento holds by default.
			orcamentoProdutos = new eProdutosOrcamento();

			orcamentoProdutos.setNomeEmpresa(et_q1_empresa.getText().toString());
			orcamentoProdutos.setCidade(et_q1_cidade.getText().toString());
			orcamentoProdutos.setNomeContato(et_q1_nome.getText().toString());
			orcamentoProdutos.setItemContato(et_q1_contato.getText().toString());
			orcamentoProdutos.setIdentificacaoObra(et_q1_identificacao.getText().toString());
			// Dados Técnicos do elevador...
			orcamentoProdutos.setNomeComando(((eProdutosAdapter) spinn_comando.getSelectedItem()).getTitulo());
			// Both counts passed the page-2 non-empty checks before page 5 could be reached, so
			// the parse sees the text typed there.
			orcamentoProdutos.setQtdComandos(Integer.parseInt(et_q2_qtd_comando.getText().toString()));
			orcamentoProdutos.setQtdParadas(Integer.parseInt(et_q2_num_paradas.getText().toString()));
			// Units are appended as text; for example a power of 10 is sent as 10 HP/CV and a car
			// speed of 60 as 60 m/min.
			orcamentoProdutos.setPotenciaHpCv(et_q2_potencia.getText().toString() + " HP/CV");
			orcamentoProdutos.setCorrenteNominal(et_q2_corrente_nominal.getText().toString() + " A");
			orcamentoProdutos.setVelCarro(et_q2_vel_carro.getText().toString() + " m/min");
			orcamentoProdutos.setRotacaoMotor(et_q2_rotacao_motor.getText().toString() + " RPM");
			orcamentoProdutos.setFreqMotor(et_q2_frequencia_motor.getText().toString() + " Hz");
			orcamentoProdutos.setMarcaMaquina(et_q2_marca_modelo_maquina.getText().toString());
			orcamentoProdutos.setFreqRede(((eProdutosAdapter) spinn_freq_rede.getSelectedItem()).getTitulo());
			orcamentoProdutos.setTensaoRede(((eProdutosAdapter) spinn_tensao_rede.getSelectedItem()).getTitulo());
			orcamentoProdutos.setTipoMotor(((eProdutosAdapter) spinn_tipo_motor.getSelectedItem()).getTitulo());
			
			// Chooses by the same literal titles as the command listener, so the fields copied
			// match the sub-form that page 2 showed and checked.
			if(orcamentoProdutos.getNomeComando().equals("GENIUS - AC")){
				orcamentoProdutos.setVelMotor(((eProdutosAdapter) spinn_velocidade_motor_ac.getSelectedItem()).getTitulo());
				orcamentoProdutos.setRenivelamento(((eProdutosAdapter) spinn_renivelamento_ac.getSelectedItem()).getTitulo());
				orcamentoProdutos.setResistencias(((eProdutosAdapter) spinn_resistencia_ac.getSelectedItem()).getTitulo());
			}else if(orcamentoProdutos.getNomeComando().equals("GENIUS - CC") || orcamentoProdutos.getNomeComando().equals("GENIUS FLASH - CC")){
			 orcamentoProdutos.setEngrenagem(((eProdutosAdapter) spinn_engrenagem_cc.getSelectedItem()).getTitulo());
			 orcamentoProdutos.setTensaoArmadura(et_q2_tensao_armadura.getText().toString());
			 orcamentoProdutos.setTensaoCampoMotor(et_q2_tensao_campo_motor.getText().toString());
			 orcamentoProdutos.setCorrenteCampoMotor(et_q2_corrente_campo_motor.getText().toString());
			}else if(orcamentoProdutos.getNomeComando().equals("GENIUS - HD")){
				orcamentoProdutos.setTipoPartida(((eProdutosAdapter) spinn_tipo_partida.getSelectedItem()).getTitulo());
				orcamentoProdutos.setNobreak(((eProdutosAdapter) spinn_nobreak_hd.getSelectedItem()).getTitulo());
				orcamentoProdutos.setValvula(((eProdutosAdapter) spinn_valvula_baixa_velocidade.getSelectedItem()).getTitulo());
				orcamentoProdutos.setTensaoValvulas(et_q2_tensao_valvula.getText().toString());
			}
			
			
			
			// Comparison is against the adapter's item 0, the prompt entry, so an unanswered
			// operator spinner leaves the matching field unset.
			if(!((eProdutosAdapter) spinn_modelo_operador.getSelectedItem()).equals(modeloOperadorAdapter.getItem(0)))
				orcamentoProdutos.setModeloOperadorPorta(((eProdutosAdapter) spinn_modelo_operador.getSelectedItem()).getTitulo());
			
			if(!((eProdutosAdapter) spinn_tipo_porta_operador.getSelectedItem()).equals(tipoPortaOperadorAdapter.getItem(0)))
				orcamentoProdutos.setTipoPorta(((eProdutosAdapter) spinn_tipo_porta_operador.getSelectedItem()).getTitulo());
			
			if(!((eProdutosAdapter) spinn_funcionamento_operador.getSelectedItem()).equals(funcionamentoOperadorAdapter.getItem(0))){
				orcamentoProdutos.setFuncionamentoPorta(((eProdutosAdapter) spinn_funcionamento_operador.getSelectedItem()).getTitulo());
			}
			if(!((eProdutosAdapter) spinn_qtd_operadores.getSelectedItem()).equals(qtdOperadoresAdapter.getItem(0))){
				orcamentoProdutos.setQtdOperadores(((eProdutosAdapter) spinn_qtd_operadores.getSelectedItem()).getTitulo());
			}
			if(!((eProdutosAdapter) spinn_resistencia_operador.getSelectedItem()).equals(resistenciaOperadorAdapter.getItem(0))){
				orcamentoProdutos.setResistenciaOperadorPorta(((eProdutosAdapter) spinn_resistencia_operador.getSelectedItem()).getTitulo());
			}
			// Voltages are sent with a V suffix, and only when something was typed.
			if(!et_q3_tensao_operador.getText().toString().equals("")){
				orcamentoProdutos.setTensaoOperador(et_q3_tensao_operador.getText().toString() + "V");
			}
			if(!((eProdutosAdapter) spinn_rampa.getSelectedItem()).equals(rampaAdapter.getItem(0))){
				orcamentoProdutos.setTipoRampa(((eProdutosAdapter) spinn_rampa.getSelectedItem()).getTitulo());
			}
			if(!et_q3_tensao_rampa.getText().toString().equals("")){
				orcamentoProdutos.setTensaoRampa(et_q3_tensao_rampa.getText().toString() + "V");
			}
			
			// Opcionais e chamada ...
			orcamentoProdutos.setSeletorElevador(((eProdutosAdapter) spinn_selecao_chamada.getSelectedItem()).getTitulo());
			
			// The call selection is copied even when it is still the prompt; callSoapExtras
			// filters that case by its title. execute returns at once, and the result arrives in
			// onPostExecute on the UI thread.
			new syncEnviaOrcamento(orcamentoProdutos).execute();			
		}

		private class syncEnviaOrcamento extends AsyncTask<Void, Void, Void>{
			// Objeto soap
			private final String NAMESPACE = "http://tempuri.org/";
		    /**
		     * SOAP namespace, endpoint and the action and method names of the four calls made in
		     * order: body, data, display and extras.
		     */
		    private final String URL = "https://www.exemplar.example/soap/orcamento_soap.php";
		    private final String SOAP_ACTION = "http://tempuri.org/setNewBody";
		    private final String SOAP_ACTION_DATA = "http://tempuri.org/setData";
		    private final String SOAP_ACTION_DISPLAY = "http://tempuri.org/setDisplay";
		    private final String SOAP_ACTION_EXTRAS = "http://tempuri.org/setExtras";
		    private final String METHOD_NAME = "setNewBody";
		    private final String METHOD_NAME_DATA = "setData";
		    private final String METHOD_NAME_DISPLAY = "setDisplay";
		    private final String METHOD_NAME_EXTRAS = "setExtras";
			
		    // dados soap
		    private boolean enviadoCompleto = false;
		    
		    // FTP para somente fazer o upload das fotos de exists...
		    private FTPClient ftpUpdate;
		    
			// Objeto do orçamento
			private eProdutosOrcamento produtosOrcamento; 
			
			
			/**
			 * Runs on the UI thread when the task is created, so the loading dialog is already
			 * showing before doInBackground starts.
			 */
			public syncEnviaOrcamento(eProdutosOrcamento produtosOrcamento){
				this.produtosOrcamento = produtosOrcamento;
				((TextView) dialogLoading.findViewById(R.id.txt_loading)).setText("Enviando orçamento para Exemplar...");
				dialogLoading.show();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				// The whole SOAP and FTP chain runs on the background thread; only its overall
				// success is carried to onPostExecute.
				enviadoCompleto = callSoapBody();				
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// On success, sets flagSucess, shows a toast and pops this fragment off the back
				// stack; on failure it only shows a toast, so the user stays on page 5 and may
				// send again.
				dialogLoading.dismiss();
				
				if(enviadoCompleto){
					Toast.makeText(rootView.getContext(), "Orçamento enviado com Sucesso !!!", Toast.LENGTH_SHORT).show();
					flagSucess = true;
					getFragmentManager().popBackStack();
				}else{
					Toast.makeText(rootView.getContext(), "Envio do orçamento Falhou !!!", Toast.LENGTH_SHORT).show();
				}				
			}
			
			/**
			 * Builds a multi-line text of the company and four door-operator values for checking
			 * them on screen; nothing is sent.
			 */
			private String printEstrutura(){
				// printando a estrtura na tela para verificar as informacoes...
				String itensPrint = "";
				itensPrint += "Empresa: " + produtosOrcamento.getNomeEmpresa();itensPrint += "\n";
				itensPrint += "Modelo O. Porta: " + produtosOrcamento.getModeloOperadorPorta();itensPrint += "\n";
				itensPrint += "Tensão Porta: " + produtosOrcamento.getTensaoOperador();itensPrint += "\n";
				itensPrint += "Rampa: " + produtosOrcamento.getTipoRampa();itensPrint += "\n";
				itensPrint += "Tensão Rampa: " + produtosOrcamento.getTensaoRampa();itensPrint += "\n";
				
				return itensPrint;
			}
			
			/**
			 * Starts the chain: sends the page-1 fields, reads the id of the new body from the
			 * first property of the reply, uploads any photos and then calls callSoapData. idBody
			 * is overwritten with each later stage's result, so the method returns true only when
			 * every stage returned nonzero.
			 */
			private boolean callSoapBody(){
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

				request.addProperty("empresa", produtosOrcamento.getNomeEmpresa());
				request.addProperty("cidade", produtosOrcamento.getCidade());
				request.addProperty("nome_contato", produtosOrcamento.getNomeContato());
				request.addProperty("item_contato", produtosOrcamento.getItemContato());
				request.addProperty("identifica_obra", produtosOrcamento.getIdentificacaoObra());
			
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				
				envelope.dotNet = false;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				// Stays 0 when the call or the parse fails, and 0 from the server is treated as
				// failure, so nothing later runs.
				int idBody = 0;
				try {
					androidHttpTransport.call(SOAP_ACTION, envelope);
					// pegando o id do body...
					idBody = Integer.parseInt(((SoapObject) envelope.bodyIn).getProperty(0).toString());
					
					// Photos are uploaded only after the body exists, because the server folder is
					// named after its id.
					if(idBody != 0){
						// verificar se existe imagen anexada...
						// fazer o upload das fotos...
						if(new File(imagesFolder, "INF_1.png").exists() || new File(imagesFolder, "INF_2.png").exists()){
							// Connects and logs in only when at least one photo exists; passive
							// mode lets the client open the data connections, and binary type
							// sends the PNG bytes unchanged.
							ftpUpdate = new FTPClient();
							ftpUpdate.connect("ftp.exemplar.example");
							ftpUpdate.login("FTP_USER", "FTP_PASSWORD");
							ftpUpdate.enterLocalPassiveMode();
							ftpUpdate.setFileType(FTP.BINARY_FILE_TYPE);

							if (new File(imagesFolder, "INF_1.png").exists()) {
								// Each body gets its own folder; for example idBody 57 stores the
								// first photo as public_html/update_fotos/57/1.png.
								String arquivoImagem1 = "public_html/update_fotos/" + String.valueOf(idBody)+ "/1.png";
								ftpUpdate.makeDirectory("public_html/update_fotos/"+ String.valueOf(idBody) + "/");
								FileInputStream fstream1 = new FileInputStream(new File(imagesFolder, "INF_1.png"));

								try {
									// The public URL is recorded only when storeFile reports
									// success, so a failed upload sends no URL for that photo,
									// while the chain goes on.
									if (ftpUpdate.storeFile(arquivoImagem1, fstream1)) {
										orcamentoProdutos.setUrlFoto1("http://exemplar.example/update_fotos/"+ String.valueOf(idBody) + "/1.png");
									}
								} finally {
									fstream1.close();
								}
							}

							if (new File(imagesFolder, "INF_2.png").exists()) {
								String arquivoImagem2 = "public_html/update_fotos/"+ String.valueOf(idBody) + "/2.png";
								ftpUpdate.makeDirectory("public_html/update_fotos/"+ String.valueOf(idBody) + "/");
								FileInputStream fstream2 = new FileInputStream(new File(imagesFolder, "INF_2.png"));

								try {
									if (ftpUpdate.storeFile(arquivoImagem2, fstream2)) {
										orcamentoProdutos.setUrlFoto2("http://exemplar.example/update_fotos/"+ String.valueOf(idBody) + "/2.png");
									}
								} finally {
									fstream2.close();
								}
							}

							ftpUpdate.logout();
						}
						
						// Hands on to the data call; its result, which is the result of the whole
						// remaining chain, becomes the value tested on return.
						idBody = callSoapData(idBody);
					}
				} catch (Exception e) {
				e.printStackTrace();
				// Any failure in the call, the parse, the FTP steps or later stages reached
				// through them turns the whole send into a failure.
				idBody = 0;
				} finally {
					// Disconnects the FTP session on every path, including after an exception,
					// when it was opened and is still connected.
					if (ftpUpdate != null && ftpUpdate.isConnected()) {
						try {
							ftpUpdate.disconnect();
						} catch (IOException e) {
						}
					}
				}
				
				return (idBody != 0);
			}
			
			/**
			 * Sends the technical answers tied to idBody and, when the reply's first property is
			 * above 0, goes on to callSoapDisplay and returns its result; any failure returns 0.
			 */
			private int callSoapData(int idBody){
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_DATA);

				// Every field is sent even when it was never set, such as the AC values for a CC
				// command, so the request carries whatever eProdutosOrcamento holds for unset
				// values.
				request.addProperty("idBody", idBody);
				request.addProperty("numComando", produtosOrcamento.getQtdComandos());
				request.addProperty("numParadas", produtosOrcamento.getQtdParadas());
				request.addProperty("comandoNome", produtosOrcamento.getNomeComando());
				request.addProperty("potencia", produtosOrcamento.getPotenciaHpCv());
				request.addProperty("correnteNominal", produtosOrcamento.getCorrenteNominal());
				request.addProperty("velCarro", produtosOrcamento.getVelCarro());
				request.addProperty("rotacaoMotor",produtosOrcamento.getRotacaoMotor());
				request.addProperty("freqRede", produtosOrcamento.getFreqRede());
				request.addProperty("freqMotor", produtosOrcamento.getFreqMotor());
				request.addProperty("tensaoRede", produtosOrcamento.getTensaoRede());
				request.addProperty("marcaMaquina", produtosOrcamento.getMarcaMaquina());
				request.addProperty("tipoMotor", produtosOrcamento.getTipoMotor());
				request.addProperty("velMotor", produtosOrcamento.getVelMotor());
				request.addProperty("renivelamento", produtosOrcamento.getRenivelamento());
				request.addProperty("resistencias", produtosOrcamento.getResistencias());
				request.addProperty("tensaoArmadura", produtosOrcamento.getTensaoArmadura());
				request.addProperty("tensaoCampoMotor", produtosOrcamento.getTensaoCampoMotor());
				request.addProperty("correnteCampoMotor", produtosOrcamento.getCorrenteCampoMotor());
				request.addProperty("engrenagem", produtosOrcamento.getEngrenagem());
				request.addProperty("tipoPartida", produtosOrcamento.getTipoPartida());
				request.addProperty("nobreak", produtosOrcamento.getNobreak());
				request.addProperty("valvula", produtosOrcamento.getValvula());
				request.addProperty("tensaoValvula", produtosOrcamento.getTensaoValvulas());
				request.addProperty("imagem1", produtosOrcamento.getUrlFoto1());
				request.addProperty("imagem2", produtosOrcamento.getUrlFoto2());
				request.addProperty("operadorPorta", produtosOrcamento.getModeloOperadorPorta());
				request.addProperty("tensaoOperador", produtosOrcamento.getTensaoOperador());
				request.addProperty("tipoPorta", produtosOrcamento.getTipoPorta());
				request.addProperty("funcionamento", produtosOrcamento.getFuncionamentoPorta());
				request.addProperty("qtdOperadores", produtosOrcamento.getQtdOperadores());
				request.addProperty("resistenciaPorta", produtosOrcamento.getResistenciaOperadorPorta());
				request.addProperty("tipoRampa", produtosOrcamento.getTipoRampa());
				request.addProperty("tensaoRampa", produtosOrcamento.getTensaoRampa());

				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				
				envelope.dotNet = false;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				try {
					androidHttpTransport.call(SOAP_ACTION_DATA, envelope);
					int resultData = Integer.parseInt(((SoapObject) envelope.bodyIn).getProperty(0).toString()); 
					
					// Only a positive reply continues the chain; 0 or a negative value stops it.
					if(resultData > 0)
						return callSoapDisplay(idBody);
					else
						return 0;
				} catch (Exception e) {
				e.printStackTrace();
				}
				return 0;
			}
			
			/**
			 * Sends each chosen indicator and then the cabin and floor button items as display
			 * entries. A 0 reply or an exception at any step skips the remaining steps, and the
			 * extras stage runs only when the final result is positive.
			 */
			private int callSoapDisplay(int idBody){
				// Starts at 1 so that an empty indicator list, or one with only deleted rows,
				// still lets the button steps below run.
				int resultDisplay = 1;
				int resultFinal = 0;
				// passar lista de displays para ser incluidos no orçamento
				for(int i = 1; i < itensIndicadoresList.size();i++){
					// Index 0 is the placeholder and entries flagged deleted are skipped. For
					// example, with rows [placeholder, A, B deleted, C], only A and C are sent.
					if(itensIndicadoresList.get(i).isDelete()== false){
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_DISPLAY);

					request.addProperty("idBody", idBody);
					request.addProperty("nomeDisplay", itensIndicadoresList.get(i).getNomeIndicador());
					request.addProperty("qtdDisplay", itensIndicadoresList.get(i).getQtdIndicador());
				
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER10);
					
					envelope.dotNet = false;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					try {
						androidHttpTransport.call(SOAP_ACTION_DISPLAY, envelope);
						resultDisplay = Integer.parseInt(((SoapObject) envelope.bodyIn).getProperty(0).toString()); 
					} catch (Exception e) {
					e.printStackTrace();
					resultDisplay = 0;
					}
					
					// The first failed indicator stops the loop, and resultDisplay 0 then blocks
					// every later step.
					if(resultDisplay == 0){
						break;
					}
				}
				}
				
				// incluir as botoeiras de cabina...
				if(resultDisplay != 0 && ck_botoeira_matricial.isChecked()){
					// The matrix keypad is sent as a display item with quantity 1.
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_DISPLAY);

					request.addProperty("idBody", idBody);
					request.addProperty("nomeDisplay", "Botoeira de Cabina c/ Teclado Matricial");
					request.addProperty("qtdDisplay", 1);
				
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER10);
					
					envelope.dotNet = false;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					try {
						androidHttpTransport.call(SOAP_ACTION_DISPLAY, envelope);
						resultDisplay = Integer.parseInt(((SoapObject) envelope.bodyIn).getProperty(0).toString()); 
					} catch (Exception e) {
					e.printStackTrace();
					resultDisplay = 0;
					}
				}
				
				
				// Sent only when the earlier steps succeeded and the one-button count is non-blank
				// and above 0.
				if(resultDisplay != 0 && !edt_botoeira_1b.getText().toString().equals("") && Integer.parseInt(edt_botoeira_1b.getText().toString()) > 0){
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_DISPLAY);

					request.addProperty("idBody", idBody);
					request.addProperty("nomeDisplay", "Botoeira de Pavimento 1 Botão");
					request.addProperty("qtdDisplay", Integer.parseInt(edt_botoeira_1b.getText().toString()));
				
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER10);
					
					envelope.dotNet = false;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					try {
						androidHttpTransport.call(SOAP_ACTION_DISPLAY, envelope);
						resultDisplay = Integer.parseInt(((SoapObject) envelope.bodyIn).getProperty(0).toString()); 
					} catch (Exception e) {
					e.printStackTrace();
					resultDisplay = 0;
					}
				}
				
				// The two-button reply goes straight into resultFinal; if this call throws,
				// resultFinal keeps 0 and the chain ends.
				if(resultDisplay != 0 && !edt_botoeira_2b.getText().toString().equals("") && Integer.parseInt(edt_botoeira_2b.getText().toString()) > 0){
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_DISPLAY);

					request.addProperty("idBody", idBody);
					request.addProperty("nomeDisplay", "Botoeira de Pavimento 2 Botões");
					request.addProperty("qtdDisplay", Integer.parseInt(edt_botoeira_2b.getText().toString()));
				
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER10);
					
					envelope.dotNet = false;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					try {
						androidHttpTransport.call(SOAP_ACTION_DISPLAY, envelope);
						resultFinal = Integer.parseInt(((SoapObject) envelope.bodyIn).getProperty(0).toString()); 
					} catch (Exception e) {
					e.printStackTrace();
					}
				} else {
					// Without a two-button count, the result of the last step that ran decides
					// whether the extras stage runs.
					resultFinal = resultDisplay;
				}

				// A positive result moves on to the extras; otherwise that result (0, or a
				// negative reply) is returned as the chain's final value.
				return resultFinal > 0 ? callSoapExtras(idBody) : resultFinal;
			}
			
			/**
			 * Sends every optional answered with something other than Não, then serial call when
			 * checked, then the call selection when it is not the prompt. As in callSoapDisplay, a
			 * 0 reply or an exception skips the remaining steps.
			 */
			private int callSoapExtras(int idBody){
				int resultExtras = 1;
				int resultFinal = 0;
				String auxt;
				// opcionais...
				for(int i = 0; i < listOpcionais.size();i++){
					// Turns the row's stored choice into its label; for example choice 2 on the
					// Ventilador row gives Trifásico, while choice 0 gives an empty string.
					auxt = returnOptionSelect(i, listOpcionais.get(i).getOpcaoSelect());
					
					// Unanswered rows (empty label) and rows answered Não are not sent; this
					// differs from the door-operator page, where unanswered fields are still sent
					// as unset values.
					if(!auxt.equals("") && !auxt.equals("Não")){
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_EXTRAS);

					request.addProperty("idBody", idBody);
					
					// The unnamed Simplex/Duplex row is sent under the name Sistema.
					if(listOpcionais.get(i).getNomeItem() == null)
						request.addProperty("nomeExtra", "Sistema");
					else
						request.addProperty("nomeExtra", listOpcionais.get(i).getNomeItem());
					
					request.addProperty("opcaoExtra",auxt);
				
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER10);
					
					envelope.dotNet = false;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					try {
						androidHttpTransport.call(SOAP_ACTION_EXTRAS, envelope);
						resultExtras = Integer.parseInt(((SoapObject) envelope.bodyIn).getProperty(0).toString()); 
					} catch (Exception e) {
					e.printStackTrace();
					resultExtras = 0;
					}
					
					if(resultExtras == 0){
						break;
					}
					}
				}
				
				// Serial call is sent as an extra with the fixed answer Sim, and only when every
				// optional before it succeeded.
				if(resultExtras != 0 && ck_chamada_serial.isChecked()){
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_EXTRAS);

					request.addProperty("idBody", idBody);
					
					request.addProperty("nomeExtra", "Chamada Serial");					
					request.addProperty("opcaoExtra","Sim");
				
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER10);
					
					envelope.dotNet = false;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					try {
						androidHttpTransport.call(SOAP_ACTION_EXTRAS, envelope);
						resultExtras = Integer.parseInt(((SoapObject) envelope.bodyIn).getProperty(0).toString()); 
					} catch (Exception e) {
					e.printStackTrace();
					resultExtras = 0;
					}
				}
				
				// Skips the selection when it still equals the prompt title of itensSelecao; the
				// text is repeated here, so both must change together.
				if(resultExtras != 0 && !produtosOrcamento.getSeletorElevador().equals("Escolha a Seleção do elevador")){
					// selecao do elevador...
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_EXTRAS);

					request.addProperty("idBody", idBody);
					request.addProperty("nomeExtra", "Seleção");					
					request.addProperty("opcaoExtra",produtosOrcamento.getSeletorElevador());
				
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER10);
					
					envelope.dotNet = false;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					try {
						androidHttpTransport.call(SOAP_ACTION_EXTRAS, envelope);
						resultFinal = Integer.parseInt(((SoapObject) envelope.bodyIn).getProperty(0).toString()); 
					} catch (Exception e) {
					e.printStackTrace();
					}					
				} else {
					// Without a selection to send, the last extras result becomes the final value
					// of the whole chain.
					resultFinal = resultExtras;
				}
				
				return resultFinal;
			}
			
			/**
			 * Maps choices 1 to 4 to the row's option labels and any other value, including 0 for
			 * none, to an empty string.
			 */
			private String returnOptionSelect(int itemPosicao, int opcaoSelect){
				switch(opcaoSelect){
				case 1:
					return listOpcionais.get(itemPosicao).getNomeOpcao1();
				case 2:
					return listOpcionais.get(itemPosicao).getNomeOpcao2();
				case 3:
					return listOpcionais.get(itemPosicao).getNomeOpcao3();
				case 4:
					return listOpcionais.get(itemPosicao).getNomeOpcao4();
				default:
					return "";
				}				
			}
		}
		
		/**
		 * Keeps the selected flag of a catalog list in step with the spinner: one entry flagged at
		 * a time, then a redraw so the adapter can style it.
		 */
		class selectedItemProduto implements AdapterView.OnItemSelectedListener {
			private ArrayList<eProdutosAdapter> listProdutos;
			private BaseAdapter adapter;

			public selectedItemProduto(ArrayList<eProdutosAdapter> list, BaseAdapter adapter) {
				listProdutos = list;
				this.adapter = adapter;
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Every flag is cleared first, so only the newly chosen position stays marked.
				for (int i = 0; i < listProdutos.size(); i++)
					listProdutos.get(i).setSelected(false);

				listProdutos.get(position).setSelected(true);
				adapter.notifyDataSetChanged();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		}

		/**
		 * Long-press handler that stores which of four radio buttons is checked as the row's
		 * option number 1 to 4, or 0 when none is.
		 */
		class selectedOpcionalView implements AdapterView.OnItemLongClickListener {
			private ArrayList<eOpcionaisAdapter> listOpcionais;
			private BaseAdapter adapter;

			public selectedOpcionalView(ArrayList<eOpcionaisAdapter> listSelect,
					BaseAdapter adapter) {
				listOpcionais = listSelect;
				this.adapter = adapter;
			}

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The radio buttons are looked up through the ListView parent by id, and the first
				// checked option in order 1, 2, 3, 4 wins.
				if (((RadioButton) parent.findViewById(R.id.cb_op_opcao1)).isChecked()) {
					listOpcionais.get(position).setOpcaoSelect(1);
				} else {
					if (((RadioButton) parent.findViewById(R.id.cb_op_opcao2)).isChecked()) {
						listOpcionais.get(position).setOpcaoSelect(2);
					} else {
						if (((RadioButton) parent.findViewById(R.id.cb_op_opcao3))
								.isChecked()) {
							listOpcionais.get(position).setOpcaoSelect(3);
						} else {
							if (((RadioButton) parent.findViewById(R.id.cb_op_opcao4))
									.isChecked()) {
								listOpcionais.get(position).setOpcaoSelect(4);
							} else {
								listOpcionais.get(position).setOpcaoSelect(0);
							}
						}
					}
				}

				// Returning false leaves the long press unconsumed.
				return false;
			}
		}
}
