/*
 * Connects to a URM device, reads its parameter table page by page into a scrolling list,
 * downloads and caches parameter titles, and writes edited values back. Every outgoing packet goes
 * through one shared queue, listaSendProtocol, which a background send loop drains from the head.
 * Replies reach updateCheck, which parses them on the UI thread, removes the head entry and
 * updates the row data. On connect, a start packet is queued, then the bits, firmware and
 * serial-number queries. The bits reply sets the parameter width and count, the firmware reply
 * triggers the first page read, and the serial-number reply loads cached titles.
 */
package info.androidhive.slidingmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import info.androidhive.slidingmenu.Proto.P;
import info.androidhive.slidingmenu.Proto.ProtoSuperURM;
import info.androidhive.slidingmenu.adapter.AdapterListModos;
import info.androidhive.slidingmenu.adapter.Item;
import info.androidhive.slidingmenu.comm.Communication;
import info.androidhive.slidingmenu.comm.CommunicationFactory;
import info.androidhive.slidingmenu.comm.Observer;
import info.androidhive.slidingmenu.constantes.EnumConexao;
import info.androidhive.slidingmenu.constantes.ListaModos;
import info.androidhive.slidingmenu.db.dbListTitulos;
import info.androidhive.slidingmenu.db.eTitulos;
import info.androidhive.slidingmenu.utils.Mensagem;
import info.androidhive.slidingmenu.utils.URMDatabase;
import info.androidhive.slidingmenu.widget.OnWheelClickedListener;
import info.androidhive.slidingmenu.widget.WheelView;
import info.androidhive.slidingmenu.widget.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Atividade responsável pela edição rápida dos parâmetros da URM
 */
public class quickEditActivity extends Activity implements Observer {

    /**
     * Rows added per page. The list must already hold at least this many rows before scrolling to
     * its end loads another page.
     */
    private static int QTD_PARAMETROS = 30;
    /**
     * Byte span used as the limit while the device has reported no count. Dividing it by
     * qtdBytesPorParametro gives rows, e.g. 512 / 2 = 256 rows.
     */
    private static int MAX_QTD_PARAMETROS = 512;
    private Button btnConnect, btnDownloadTitulos;
    private Communication comunicacao;
    private Activity act;
    private quickCustomAdapter quickAdapter;
    /**
     * Page loader created on each connect click. A new instance starts its own row counter at 0.
     */
    private carregaLista listaLoadingParametros;
    private ListView listParametros;
    private ProgressBar loadingFW,loadingNS;
    /**
     * Rows shown by the list, indexed by row. carregaLista appends them with loaded false, and
     * trataGetParametro fills in their values.
     */
    private List<estruturaQuickParametros> dadosParametros;
    // Textos do firmware e do número de série
    private TextView textoFW,textoNS;
    /**
     * Holds the most recently built page-read packet. onCreate builds it once and each
     * carregaLista run replaces it.
     */
    private byte[] pacoteGetParametros;

    /**
     * Send queue. conectandoDriver creates it, so it is null until the first connect.
     */
    private List<estruturaProtocolo> listaSendProtocol;
    private List<estruturaProtocolo> listaReadProtocol;
    /**
     * Connection mode chosen from the stored setting in conectarDispositivo.
     */
    private Item item;

    /**
     * Progress dialog for the title download. The titles button shows it, and trataGetTitulos
     * shows a new one if it has been closed.
     */
    private ProgressDialog dialogLoading;
    //Padrão URM Edit
    private Integer qtdBytesPorParametro = 1,
            qtParametros = 0;

    /**
     * Title cache, keyed by the version code taken from the serial number and by the firmware
     * text.
     */
    private dbListTitulos dbTitulos;
    /**
     * Cached titles, indexed by parameter row. solicitaTitulos only requests rows at or beyond its
     * size.
     */
    private List<eTitulos> listTitulos;
    private eTitulos titulos;
    /**
     * The start packet is queued without waiting for a reply; the three queries are queued to
     * wait. updateCheck and the send loop match these queries with equals on byte arrays, which
     * compares identity, so they must stay these same array objects.
     */
    private static byte[] pacoteSuperURM = {0x09},
            pacoteVerificaFw = {0x02, 0x30, 0x35, 0x36, 0x35, 0x03},
            pacoteVerificaBits = {0x02, 0x30, 0x41, 0x03},
            pacoteVerificaNs = {0x02, 0x30, 0x37, 0x36, 0x37, 0x03};

    /**
     * verificaDescricoes sets this for version code 1070, and nothing here clears it. While it is
     * set, a parameter reply hides the list instead of filling rows.
     */
    private boolean flagBloqueiaFuncao = false;
    /**
     * The running send loop; onStop clears it, which ends that loop, and the next connect starts
     * another.
     */
    private volatile monitoraSendProtocol monitorEnvio;
    /**
     * Looks up the views, wires the listeners and builds an initial page-read packet. No
     * connection is opened until the connect button is pressed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_edit);
        act = this;
        dbTitulos = new dbListTitulos(act);
        listTitulos = new ArrayList<eTitulos>();

        loadingFW = (ProgressBar) findViewById(R.id.progress_quick_fw);
        loadingNS = (ProgressBar) findViewById(R.id.progress_quick_ns);
        textoFW = (TextView) findViewById(R.id.txt_quick_fw);
        textoNS = (TextView) findViewById(R.id.txt_quick_ns);
        btnConnect = (Button) findViewById(R.id.btn_quick_connect);
        btnDownloadTitulos = (Button) findViewById(R.id.btn_quick_down_titulos);
        listParametros = (ListView) findViewById(R.id.list_quick_parametros);
        listParametros.setFocusable(true);


        // Opens the connection and queues the start sequence, then creates a fresh page loader.
        // The loader runs only later, from the firmware reply or from scrolling.
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                instanceConnect();
                listaLoadingParametros = new carregaLista();
                btnDownloadTitulos.setVisibility(View.VISIBLE);
            }
        });
        listParametros.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Loads the next page when the user scrolls to the end of the list, up to the
            // parameter limit.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // One past the last visible row. It reaches totalItemCount when the list is
                // scrolled to its end.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Without a device count, the limit is 512 / width rows; with one, it is
                // qtParametros. Example: count 100, 30 rows, rows 20 to 29 visible gives
                // lastInScreen 30 >= 30, so another page is queued.
                if (qtParametros == 0) {
                    if (totalItemCount >= QTD_PARAMETROS && totalItemCount < MAX_QTD_PARAMETROS / qtdBytesPorParametro && lastInScreen >= totalItemCount) {
                        // Called on the UI thread, runOnUiThread runs the loader at once.
                        runOnUiThread(listaLoadingParametros);
                    }
                } else {
                    if (totalItemCount >= QTD_PARAMETROS && totalItemCount < qtParametros && lastInScreen >= totalItemCount) {
                        runOnUiThread(listaLoadingParametros);
                    }
                }
            }

        });
        // Shows a progress dialog and loads cached titles. A background thread then queues one
        // title request for each row not yet cached.
        btnDownloadTitulos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(
                        new Runnable() {

                            @Override
                            public void run() {
                                dialogLoading = ProgressDialog.show(act, "",
                                        "Baixando títulos dos parâmetros", false);
                                // runOnUiThread runs at once when called from the UI thread. So
                                // the cached titles are loaded before the request thread below is
                                // started; before the serial number arrives, none are.
                                if (textoNS.length() > 0)
                                    verificaDescricoes();
                            }
                        });
                Runnable verificaTitulos = new Runnable() {

                    @Override
                    public void run() {
                        synchronized (this) {
                            // Row total is qtParametros when known, otherwise 512 / width, e.g.
                            // 256 at 2 bytes. solicitaTitulos skips rows already cached.
                            if (qtParametros != 0) {
                                for (int i = 0; i < qtParametros; i++) {
                                    solicitaTitulos(i);
                                }
                            } else {
                                for (int i = 0; i < MAX_QTD_PARAMETROS / qtdBytesPorParametro; i++) {
                                    solicitaTitulos(i);
                                }
                            }
                        }
                        // Runs once every request is queued, before the replies come in.
                        // trataGetTitulos shows a new dialog with progress for each later reply.
                        dialogLoading.dismiss();
                    }
                };
                new Thread(verificaTitulos).start();
            }
        });
        // Only rows whose value has arrived open the editor, so the dialog always starts from a
        // device value.
        listParametros.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dadosParametros.get(position).isLoaded())
                    editParamDialog(position, view);
            }
        });
        dadosParametros = new ArrayList<estruturaQuickParametros>();
        // The adapter holds this same list instance, so rows appended later appear after
        // notifyDataSetChanged.
        quickAdapter = new quickCustomAdapter(dadosParametros, this);
        listParametros.setAdapter(quickAdapter);

        //Montando Pacote Get Parametros
        pacoteGetParametros = new byte[14];
        pacoteGetParametros[0] = 0x02; //ASCII
        pacoteGetParametros[1] = 0x30; //0
        pacoteGetParametros[2] = 0x31; //1
        pacoteGetParametros[3] = 0x30; //0
        pacoteGetParametros[4] = 0x30; //0
        pacoteGetParametros[5] = 0x30; //0
        pacoteGetParametros[6] = 0x30; //0
        pacoteGetParametros[7] = 0x30; //0
        pacoteGetParametros[8] = 0x30; //0
        pacoteGetParametros[9] = 0x31; //1
        pacoteGetParametros[10] = 0x44;//D
        //CheckSum do Get Parametros
        pacoteGetParametros = P.makeCheckSum(pacoteGetParametros);

    }

    /**
     * Appends a packet unless an entry holding the same array object is already queued. byte[]
     * equals compares identity, so a newly built packet with equal bytes is still added. The list
     * lock is held from the check to the add, so the send loop cannot change the queue in between.
     */
    private void adicionarProtocolo(estruturaProtocolo itemLista) {
        synchronized (listaSendProtocol) {
            for (int i = 0; i < listaSendProtocol.size(); i++) {
                if (itemLista.getProtocolo().equals(listaSendProtocol.get(i).getProtocolo())) {
                    return;
                }
            }
            listaSendProtocol.add(itemLista);
        }
    }

    /**
     * Text updates are ignored; only byte replies are handled, in updateCheck.
     */
    @Override
    public void update(String str) {
    }

    /**
     * Called by the communication object with a reply frame; all parsing is posted to the UI
     * thread. Byte 1 selects the command group and byte 2 the reply type. Each handled reply
     * treats the head of the queue as its request. Any exception, such as a short frame or a bad
     * hex field, is swallowed and leaves the head in place, so the send loop resends it after its
     * timeout.
     */
    @Override
    public void updateCheck(final byte[] data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Respostas do comando '0'
                    if (data[1] == 48) {
                        switch (data[2]) {
                            case '0':
                                //Get Parâmetros
                                listaSendProtocol.remove(0);
                                // Start address from bytes 3 to 6 as four hex digits, e.g. "003C"
                                // gives 60. trataGetParametro turns that into row 30 at 2 bytes.
                                String enderecoLido = "" + (char) data[3] + (char) data[4] + (char) data[5] + (char) data[6];
                                int enderecoInicial = Integer.parseInt(enderecoLido, 16);
                                // With the block flag set, no values are stored and the list is
                                // hidden.
                                if (!flagBloqueiaFuncao) {
                                    trataGetParametro(data, qtdBytesPorParametro, enderecoInicial);
                                } else {
                                    Toast.makeText(act, "Função não compatível com a placa Minicab!", Toast.LENGTH_LONG).show();
                                    listParametros.setVisibility(View.GONE);
                                }
                                break;
                            // Firmware reply. Both nested runOnUiThread calls run at once on the
                            // UI thread, so the first page read is appended at the tail before the
                            // head check. The firmware query is then removed only if it is still
                            // the head object.
                            case '5':
                                // Verificando a versão do FW
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(listaLoadingParametros);
                                        loadingFW.setVisibility(View.GONE);
                                    }
                                });
                                if (listaSendProtocol.get(0).getProtocolo().equals(pacoteVerificaFw)) {
                                    listaSendProtocol.remove(0);
                                }
                                textoFW.setText(ProtoSuperURM.get().getFirmWare(data));
                                break;
                            // Serial-number reply. It hides the spinner, removes the query if it
                            // is the head, shows the serial and loads cached titles together with
                            // the block flag.
                            case '7':
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingNS.setVisibility(View.GONE);
                                    }
                                });
                                if (listaSendProtocol.get(0).getProtocolo().equals(pacoteVerificaNs)) {
                                    listaSendProtocol.remove(0);
                                }
                                textoNS.setText(ProtoSuperURM.get().getNumeroDeSerie(data));
                                verificaDescricoes();
                                break;
                            // Bits reply. Bytes 3 and 4 give the bytes per parameter, and bytes 5
                            // to 8 give the parameter count, all in hex; e.g. "02" and "0100" give
                            // width 2 and 256 parameters. It is queued before the firmware query,
                            // so page reads use this width.
                            case 'B':
                                listaSendProtocol.remove(0);
                                String numeroPacoteLido = "" + (char) data[3] + (char) data[4];

                                String numeroEnderecoLido = "" + (char) data[5] + (char) data[6] + (char) data[7] + (char) data[8];

                                int quantidadePacotes = Integer.parseInt(numeroPacoteLido, 16);
                                qtParametros = Integer.parseInt(numeroEnderecoLido, 16);
                                qtdBytesPorParametro = quantidadePacotes;
                                break;
                        }
                    }
                    // Respostas do comando '1'
                    if (data[1] == 49) {
                        switch (data[2]) {
                            case '2':
                                // Title reply, with the row address in bytes 4 to 7. A frame whose
                                // byte 3 exceeds 50 is ignored, and its request stays queued.
                                if (data[3] <= 50) {
                                    listaSendProtocol.remove(0);
                                    String enderecoPacote = "" +
                                            (char) data[4] +
                                            (char) data[5] +
                                            (char) data[6] +
                                            (char) data[7];
                                    trataGetTitulos(data, Integer.parseInt(enderecoPacote, 16));
                                }
                                break;
                            // Second serial-number reply form, parsed with getNovoNumeroDeSerie
                            // and handled the same way as the '7' reply.
                            case '3':
                                // Verificando o número de série
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingNS.setVisibility(View.GONE);
                                    }
                                });
                                if (listaSendProtocol.get(0).getProtocolo().equals(pacoteVerificaNs)) {
                                    listaSendProtocol.remove(0);
                                }
                                textoNS.setText(ProtoSuperURM.get().getNovoNumeroDeSerie(data));
                                verificaDescricoes();
                                break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Derives the version code from the serial text. If the text contains '/', characters 5 and 6
     * are read as two digits; otherwise characters 4 to 7 are read as four digits, e.g. "XXXX1070"
     * gives 1070. Text that is too short or not numeric there throws.
     */
    public void verificaDescricoes() {
        int codVersao;
        if (String.valueOf(textoNS.getText()).indexOf("/") > -1)
            codVersao = Integer.parseInt(textoNS.getText().charAt(5) + "" + textoNS.getText().charAt(6));
        else
            codVersao = Integer.parseInt(textoNS.getText().charAt(4) + "" + textoNS.getText().charAt(5) + "" + textoNS.getText().charAt(6) + "" + textoNS.getText().charAt(7));
        if(codVersao == 1070){
            flagBloqueiaFuncao = true;
        }
        // Titles are loaded only when the cache has rows for this version code and firmware text;
        // otherwise listTitulos keeps its previous contents.
        if (dbTitulos.getCountTitulos(codVersao, textoFW.getText().toString()) > 0)
            listTitulos = dbTitulos.listarTodosTitulos(codVersao, textoFW.getText().toString());
    }

    /**
     * Monta o pacote de Títulos e adiciona na lista para iniciar a leitura
     *
     * @param i - Passa o índice da configuração
     */
    private void solicitaTitulos(int i) {
        // Treats the cache as rows 0 to size-1 in order, e.g. with 40 cached titles only rows 40
        // and above are requested.
        if (listTitulos.size() <= i) {
            // Row index as four uppercase hex digits through preencheComZero, e.g. 26 gives
            // "001A".
            String numeroEndereco = ProtoSuperURM.get().preencheComZero(Integer.toHexString(i).toUpperCase(), 4);
            // Built in its own array: the page loader builds its packet in the field meanwhile.
            byte[] pacoteGetTitulos = new byte[13];
            pacoteGetTitulos[0] = 0x02; //ASCII
            pacoteGetTitulos[1] = 0x31; //1
            pacoteGetTitulos[2] = 0x32; //2
            pacoteGetTitulos[3] = 0x30; //0
            pacoteGetTitulos[4] = (byte) numeroEndereco.charAt(0);
            pacoteGetTitulos[5] = (byte) numeroEndereco.charAt(1);
            pacoteGetTitulos[6] = (byte) numeroEndereco.charAt(2);
            pacoteGetTitulos[7] = (byte) numeroEndereco.charAt(3);
            pacoteGetTitulos[8] = 0x30; //0
            pacoteGetTitulos[9] = 0x30; //0
            pacoteGetTitulos = P.makeCheckSum(pacoteGetTitulos);
            // Queued to wait for a reply, so the request stays at the head until a title reply
            // removes it.
            estruturaProtocolo pacote = new estruturaProtocolo(pacoteGetTitulos, true);
            adicionarProtocolo(pacote);
        }
    }

    /**
     * Método que trata os dados vindos do Get parâmetro
     *
     * @param data             - Dado recebido do get parâmetro
     * @param qtBytesParametro - Quantidade de BYTES do parâmetro sendo tratado
     * @param enderecoInicial  - Endereço inicial dos dados recebidos
     */
    private void trataGetParametro(byte[] data, int qtBytesParametro, int enderecoInicial) {
        // The row index is address / bytes per parameter, e.g. address 60 with 2 bytes -> row 30.
        int posicaoList = enderecoInicial / qtdBytesPorParametro;
        // Each value spans qtBytesParametro * 2 hex characters. At width 2 the counter starts at 4
        // and drops on each of the first three characters; on the fourth, at 1, the value is
        // complete. E.g. "01F4" gives 500 for the row, then the next row starts.
        int contadorBytes = qtBytesParametro * 2;
        String valorHex = "";
        // Os valores começam no byte 11
        for (int i = 11; i < data.length - 3; i++) {
            // The loop starts at byte 11 and stops three bytes before the end, so the trailing
            // bytes are never read as value data.
            if (contadorBytes == 1) {
                contadorBytes = qtBytesParametro * 2;
                valorHex += (char) data[i];
                dadosParametros.get(posicaoList).valor = Integer.parseInt(valorHex, 16);
                dadosParametros.get(posicaoList).setLoaded(true);
                // Copies the cached title when one exists for the row. A row past the end of
                // listTitulos throws, which is ignored, and the description is left as it was.
                try {
                    if (listTitulos.get(posicaoList) != null) {
                        dadosParametros.get(posicaoList).setDescricao(listTitulos.get(posicaoList).getTitulo());
                    }
                } catch (Exception e) {

                }
                posicaoList++;
                valorHex = "";
            } else {
                valorHex += (char) data[i];
                contadorBytes--;
            }
        }
        // Redraws the rows so spinners give way to the new values.
        quickAdapter.notifyDataSetChanged();
    }

    /**
     * Title text runs from byte 10 up to the last three bytes, trimmed. It is stored with the
     * version code, derived as in verificaDescricoes, and the firmware text, then shown on the
     * row.
     */
    private void trataGetTitulos(byte[] data, int endereco) {
        String titulo = "";
        for (int i = 10; i < data.length - 3; i++) {
            titulo += (char) data[i];
        }
        // The database is opened only around the insert and closed right after it.
        dbTitulos.open();
        int codigoDaVersao = 0;
        if (String.valueOf(textoNS.getText()).indexOf("/") > -1)
            codigoDaVersao = Integer.parseInt(textoNS.getText().charAt(5) + "" + textoNS.getText().charAt(6));
        else
            codigoDaVersao = Integer.parseInt(textoNS.getText().charAt(4) + "" + textoNS.getText().charAt(5) + "" + textoNS.getText().charAt(6) + "" + textoNS.getText().charAt(7));

        titulos = new eTitulos(endereco, codigoDaVersao, textoFW.getText().toString(), titulo.trim());
        dbTitulos.inserir(titulos);
        dbTitulos.close();
        // The row may not exist yet, because only loaded pages have rows. The exception is
        // ignored, and the title stays in the cache for a later verificaDescricoes.
        try {
            dadosParametros.get(endereco).setDescricao(titulo.trim());
        } catch (Exception e) {

        }
        // Cancelling the dialog clears the whole queue, dropping the remaining title requests and
        // any other pending packets.
        dialogLoading.setCancelable(true);
        dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                listaSendProtocol.clear();
                quickAdapter.notifyDataSetChanged();
            }
        });
        // Progress shows the reply's row out of the total. The dialog closes when the last row's
        // reply arrives, e.g. row 255 of 256.
        if (qtParametros != 0) {
            if (dialogLoading.isShowing()) {
                dialogLoading.setMessage("Baixando Títulos dos parâmetros " + endereco + " de " + qtParametros);
            } else {
                // If the dialog was closed or cancelled, a new one is shown so that further
                // replies still report progress.
                dialogLoading = ProgressDialog.show(act, "",
                        "Baixando Títulos dos parâmetros " + endereco + " de " + qtParametros, false);
            }
            if (endereco >= qtParametros - 1) {
                dialogLoading.dismiss();
            }
        } else {
            if (dialogLoading.isShowing()) {
                dialogLoading.setMessage("Baixando Títulos dos parâmetros " + endereco + " de " + MAX_QTD_PARAMETROS / qtdBytesPorParametro);
            } else {
                dialogLoading = ProgressDialog.show(act, "",
                        "Baixando Títulos dos parâmetros " + endereco + " de " + MAX_QTD_PARAMETROS / qtdBytesPorParametro, false);
            }
            if (endereco >= MAX_QTD_PARAMETROS / qtdBytesPorParametro - 1) {
                dialogLoading.dismiss();
            }
        }

    }

    @Override
    public void connectedCollback() {
    }

    /**
     * On a failed connection, the user is offered the mode chooser.
     */
    @Override
    public void connectedFault() {
        modosComunicacao();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closed here, and the send loop ended, so the next connect opens a new connection and
        // loop. The buttons return to their pre-connect state.
        if (comunicacao != null) {
            comunicacao.close();
            comunicacao = null;
        }
        monitorEnvio = null;
        btnConnect.setVisibility(View.VISIBLE);
        btnDownloadTitulos.setVisibility(View.INVISIBLE);
    }

    /**
     * Closes any connection on restart; the user reconnects with the button.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (comunicacao != null) {
            comunicacao.close();
            comunicacao = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Brings back the connect button, which conectandoDriver hid.
     */
    @Override
    protected void onResume() {
        super.onResume();
        btnConnect.setVisibility(View.VISIBLE);
    }

    /**
     * The firmware and serial spinners stay visible until their replies hide them.
     */
    private void instanceConnect() {
        loadingFW.setVisibility(View.VISIBLE);
        loadingNS.setVisibility(View.VISIBLE);
        conectandoDriver();
    }

    /**
     * Opens the connection, starts a new send loop and replaces the queue with the start sequence.
     */
    private void conectandoDriver() {

        btnConnect.setVisibility(View.INVISIBLE);
        conectarDispositivo();
        monitorEnvio = new monitoraSendProtocol();
        new Thread(monitorEnvio).start();
        // Order matters. The bits reply ('B') sets qtdBytesPorParametro and qtParametros before
        // the firmware reply ('5') starts the first page read. A new list replaces the old one,
        // dropping anything still pending.
        // Synchronized: the send loop, the replies on the UI thread and the title thread all change
        // it, and the send loop and adicionarProtocolo hold its lock from look to change.
        listaSendProtocol = Collections.synchronizedList(new ArrayList<estruturaProtocolo>());
        // The start packet does not wait, so the send loop removes it right after sending it.
        listaSendProtocol.add(new estruturaProtocolo(pacoteSuperURM, false));
        listaSendProtocol.add(new estruturaProtocolo(pacoteVerificaBits, true));
        listaSendProtocol.add(new estruturaProtocolo(pacoteVerificaFw, true));
        listaSendProtocol.add(new estruturaProtocolo(pacoteVerificaNs, true));
    }


    /**
     * Lists the connection modes. Picking one closes any current connection and opens the chosen
     * mode; Cancelar only closes the dialog.
     */
    public void modosComunicacao() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final AdapterListModos adapterListModos = new AdapterListModos(this,
                ListaModos.getItens(this), R.id.textView);

        builder.setTitle(getString(R.string.modos_conexao));
        builder.setCancelable(false);

        builder.setPositiveButton("Cancelar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });

        builder.setAdapter(adapterListModos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (comunicacao != null)
                    comunicacao.close();
                Item opt = (Item) adapterListModos.getItem(arg1);
                if (opt != null)
                    iniciarComunicacao(opt);
            }
        });
        builder.show();
    }

    /**
     * Registers this activity as observer before opening, so replies reach updateCheck, then
     * toasts the mode name.
     */
    public void iniciarComunicacao(Item item) {
        CommunicationFactory comFactory = new CommunicationFactory(this, item.getConecao(), true);
        comunicacao = comFactory.getCommunication();
        comunicacao.addObserver(this);
        comunicacao.open();
        Mensagem msg = new Mensagem(this);
        msg.Toast(item.getModo());
    }

    /**
     * Returns true only when a communication object exists and reports it is connected.
     */
    private boolean verificaComunicacao() {
        if ( comunicacao != null ) {
            if (comunicacao.isConnected())
                return true;
            else
                return false;
        } else {
            comunicacao = null;
            return false;
        }
    }
    /**
     * Acts only when no connection exists. A stored type of 1, 2 or 3 opens Bluetooth, Wi-Fi or
     * USB; a negative value shows the chooser.
     */
    private void conectarDispositivo() {
        if ( comunicacao == null ) {
            URMDatabase banco = new URMDatabase(this.getBaseContext());
            banco.open();
            if ( banco.getTipoConexao() > -1) {

                switch ( banco.getTipoConexao() ){
                    case 1:
                        item = new Item(EnumConexao.BLUETOOTH, getString(R.string.modo_bluetooth), EnumConexao.BLUETOOTH.getValor());
                        break;
                    case 2:
                        item = new Item(EnumConexao.WIFI, getBaseContext().getString(R.string.modo_wifi), EnumConexao.WIFI.getValor());
                        break;
                    case 3:
                        item = new Item(EnumConexao.USB, getString(R.string.modo_usb), EnumConexao.USB.getValor());
                        break;
                }
                iniciarComunicacao(item);

            } else {
                modosComunicacao();
            }
            banco.close();
        }
    }
    /**
     * Binds rows for the list. getView reads values and titles through dadosParametros, which is
     * the same list as listQuick.
     */
    class quickCustomAdapter extends BaseAdapter {
        private List<estruturaQuickParametros> listQuick;
        private Activity act;
        private LayoutInflater lIflater;

        public quickCustomAdapter(List<estruturaQuickParametros> listQuick, Activity act) {
            this.listQuick = listQuick;
            this.act = act;
        }

        @Override
        public int getCount() {
            return listQuick.size();
        }

        @Override
        public estruturaQuickParametros getItem(int position) {
            return listQuick.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row view and inflates a new one only when none is given.
            if (convertView == null) {
                // Inflando o layout da linha.
                lIflater = act.getLayoutInflater();
                convertView = lIflater.inflate(R.layout.adapter_quick_edit, null);

            }
            TextView txtEndereco = (TextView) convertView.findViewById(R.id.txt_quick_adapter_endereco);
            // Shows "F" plus the row number in decimal, passed through preencheComZero with width
            // 4.
            txtEndereco.setText("F" + ProtoSuperURM.get().preencheComZero(String.valueOf(getItem(position).endereco), 4));
            TextView txtValor = (TextView) convertView.findViewById(R.id.txt_quick_adapter_valor);
            txtValor.setText(String.valueOf(dadosParametros.get(position).getValor()));
            TextView txtCaption = (TextView) convertView.findViewById(R.id.txt_quick_caption);
            txtCaption.setText(String.valueOf(dadosParametros.get(position).getDescricao()));
            // Even and odd rows get alternating background colours.
            if (position % 2 == 0) {
                ((RelativeLayout) convertView.findViewById(R.id.linha_quick_edit)).setBackgroundColor(Color.parseColor("#132146"));
            } else {
                ((RelativeLayout) convertView.findViewById(R.id.linha_quick_edit)).setBackgroundColor(Color.parseColor("#06112E"));
            }
            // A row's spinner shows until its value has arrived.
            if (!getItem(position).loaded) {
                ((ProgressBar) convertView.findViewById(R.id.progress_quick_adapter_item)).setVisibility(View.VISIBLE);
            } else {
                ((ProgressBar) convertView.findViewById(R.id.progress_quick_adapter_item)).setVisibility(View.GONE);
            }
            return convertView;

        }

    }

    /**
     * Each run queues one page read starting at enderecoAtual and appends up to QTD_PARAMETROS
     * placeholder rows for it.
     */
    class carregaLista implements Runnable {
        private int enderecoAtual = 0;

        private carregaLista() {
        }

        @Override
        public void run() {
            // The byte address is row * width, e.g. row 30 at 2 bytes gives 60, which becomes
            // "003C".
            String enderecoAtualStr = ProtoSuperURM.get().preencheComZero(Integer.toHexString(enderecoAtual * qtdBytesPorParametro).toUpperCase(), 4);
            // Montando protocolo para Ler bytes especificados do dispositivo.
            pacoteGetParametros = new byte[14];
            pacoteGetParametros[0] = 0x02; //ASCII
            pacoteGetParametros[1] = 0x30; //0
            pacoteGetParametros[2] = 0x31; //1
            pacoteGetParametros[3] = (byte) enderecoAtualStr.charAt(0);
            pacoteGetParametros[4] = (byte) enderecoAtualStr.charAt(1);
            pacoteGetParametros[5] = (byte) enderecoAtualStr.charAt(2);
            pacoteGetParametros[6] = (byte) enderecoAtualStr.charAt(3);
            // Bytes 7 to 10 depend on the width. For widths other than 1 or 2 they keep the zero
            // bytes of the new array.
            if (qtdBytesPorParametro == 1) {
                pacoteGetParametros[7] = 0x30; //0
                pacoteGetParametros[8] = 0x30; //0
                pacoteGetParametros[9] = 0x31; //1
                pacoteGetParametros[10] = 0x44;//D
            } else if (qtdBytesPorParametro == 2) {
                pacoteGetParametros[7] = 0x30; //0
                pacoteGetParametros[8] = 0x30; //0
                pacoteGetParametros[9] = 0x33; //3
                pacoteGetParametros[10] = 0x43;//C
            }
            //CheckSum do Get Parametros
            pacoteGetParametros = P.makeCheckSum(pacoteGetParametros);
            estruturaProtocolo pacote = new estruturaProtocolo(pacoteGetParametros, true);
            adicionarProtocolo(pacote);
            // Appends rows until QTD_PARAMETROS are added or the limit is reached, e.g. limit 256
            // with 240 rows adds 16. enderecoAtual advances only with rows actually added.
            synchronized (this) {
                for (int j = 0; j < QTD_PARAMETROS; j++) {
                    if (qtParametros != 0) {
                        if (dadosParametros.size() < qtParametros) {
                            dadosParametros.add(new estruturaQuickParametros(enderecoAtual, 0, ""));
                            enderecoAtual++;
                        }
                    } else {
                        if (dadosParametros.size() < MAX_QTD_PARAMETROS / qtdBytesPorParametro) {
                            dadosParametros.add(new estruturaQuickParametros(enderecoAtual, 0, ""));
                            enderecoAtual++;
                        }
                    }
                }
                // The adapter refresh is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        quickAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Send loop for the queue, polling every 100 ms. Only the head entry is ever sent. An entry
     * that waits for a reply is marked sent and stays at the head until updateCheck removes it.
     * Any other entry is removed as soon as it is sent. The loop ends at onStop.
     */
    class monitoraSendProtocol implements Runnable {

        /**
         * Reset value, in milliseconds, for the countdown. Each pass subtracts 100 from timeout.
         */
        private int timeinOut = 2000;
        int timeout = 2000;

        @Override
        public void run() {
            // The loop ends once monitorEnvio no longer refers to this instance, after onStop or a
            // new connect.
            while (monitorEnvio == this) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Holds the queue lock for the whole pass, so adicionarProtocolo waits until the
                // pass ends.
                synchronized (listaSendProtocol) {
                if (listaSendProtocol.size() > 0) {
                    // The loading overlay stays visible while the queue holds anything.
                    runOnUiThread(
                            new Runnable() {

                                @Override
                                public void run() {
                                    ((RelativeLayout) act.findViewById(R.id.layout_quick_loading)).setVisibility(View.VISIBLE);
                                }
                            });
                    if (comunicacao != null) {
                        // Only a head entry that has not yet been sent is sent.
                        if (comunicacao.isConnected() && !listaSendProtocol.get(0).isSended()) {
                            //Enviando para o dispositivo o dado do protocolo
                            comunicacao.send(listaSendProtocol.get(0).protocolo);
                            timeout = timeinOut;
                            // Atualizando a lista caso o envio do pacote não tenha dado erro.
                            if (comunicacao.isConnected()) {
                                if (listaSendProtocol.get(0).isAguardando()) {
                                    listaSendProtocol.get(0).setSended(true);
                                } else {
                                    listaSendProtocol.remove(0);
                                }
                            }
                        }
                        // After about 2000 ms without the head being removed, the head is resent.
                        // If the head is the bits query, it is dropped first and the next entry is
                        // sent instead.
                        if (comunicacao.isConnected() && timeout <= 0) {
                            if (listaSendProtocol.get(0).protocolo.equals(pacoteVerificaBits)) {
                                listaSendProtocol.remove(0);
                            }
                            comunicacao.send(listaSendProtocol.get(0).protocolo);
                            timeout = timeinOut;
                        }
                        // The countdown runs on every pass while a communication object exists,
                        // and any send resets it.
                        timeout -= 100;
                    }
                } else {
                    // The overlay is hidden once the queue is empty.
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    ((RelativeLayout) act.findViewById(R.id.layout_quick_loading)).setVisibility(View.GONE);
                                }
                            });
                }
                }
            }
        }
    }

    /**
     * One list row. endereco is the row index; the byte address sent to the device is endereco *
     * width.
     */
    class estruturaQuickParametros {
        private int endereco;
        private int valor;
        private String descricao;
        private boolean loaded;

        public estruturaQuickParametros(int endereco, int valor, String descricao) {
            this.endereco = endereco;
            this.valor = valor;
            this.descricao = descricao;
            this.loaded = false;
        }

        public int getEndereco() {
            return endereco;
        }

        public String getDescricao() {
            return descricao;
        }

        public int getValor() {
            return valor;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }

        public void setValor(int valor) {
            this.valor = valor;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }
    }

    class estruturaProtocolo {

        private boolean aguardarRetorno;
        private byte[] protocolo;
        /**
         * Only the send loop sets this, and only for entries that wait for a reply.
         */
        private boolean sended;
        /**
         * Estrutura de um pacote da fila de envio para a URM.
         *
         * @param protocolo      - valor do protocolo.
         * @param aguardarRetorno - flag se o protocolo deve aguardar o retorno antes de ser tirado da lista
         */
        private estruturaProtocolo(byte[] protocolo, boolean aguardarRetorno) {
            this.aguardarRetorno = aguardarRetorno;
            this.protocolo = protocolo;
            this.sended = false;
        }

        public boolean isSended() {
            return sended;
        }

        public void setSended(boolean sended) {
            this.sended = sended;
        }

        public byte[] getProtocolo() {
            return protocolo;
        }

        public boolean isAguardando() {
            return aguardarRetorno;
        }

    }

    /**
     * Opens an editor for one row. The wheel range depends on the width: 0 to 255, 0 to 65535, or
     * only 0 for other widths. OK updates the row and queues a set packet, and Cancel closes with
     * no change.
     */
    public void editParamDialog(final int linha, View view) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_edit_parametro);
        // The title shows the row number, not the byte address.
        dialog.setTitle("Editando parâmetro: F"+String.valueOf(dadosParametros.get(linha).getEndereco()));
        dialog.setCancelable(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface edit, int keyCode, KeyEvent event) {
                // Back closes the dialog, which also stops the refresh thread.
                if ( keyCode == KeyEvent.KEYCODE_BACK ) {
                    edit.dismiss();
                    return true;
                }
                return false;
            }
        });

        // Definindo valores
        final WheelView speed = (WheelView) dialog.findViewById(R.id.valor_param);
        Button btnNumeric = (Button) dialog.findViewById(R.id.btn_edit_numeric);

        NumericWheelAdapter numericWheelAdapter;
        switch(qtdBytesPorParametro){
            case 1:
                numericWheelAdapter= new NumericWheelAdapter(this, 0, 255);
                break;
            case 2:
                numericWheelAdapter= new NumericWheelAdapter(this, 0, 65535);
                break;
            default:
                numericWheelAdapter= new NumericWheelAdapter(this, 0, 0);
                break;
        }


        // Atualiza periodicamente as representações ASCII, hexadecimal e binária do valor, até a
        // dialog fechar
        final boolean[] dialogAberta = {true};
        // dialog.cancel also dismisses, so every way of closing stops the refresh loop below.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface edit) {
                dialogAberta[0] = false;
            }
        });
        // Polls every 100 ms and posts the label update to the UI thread.
        Runnable viewBinary = new Runnable() {
            @Override
            public void run() {
                while (dialogAberta[0]) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Shows the current value as a character, hex and binary, e.g. 65
                            // gives "A", "0x41" and "1000001". Each label is cleared if its
                            // conversion throws.
                            try {
                                ((TextView) dialog.findViewById(R.id.txt_edit_ascii))
                                        .setText(Character.toString((char) speed.getCurrentItem()));
                            }catch(Exception e){
                                ((TextView) dialog.findViewById(R.id.txt_edit_ascii))
                                        .setText("");
                            }
                            try {
                                ((TextView) dialog.findViewById(R.id.txt_edit_hex))
                                        .setText("0x" + Integer.toHexString(speed.getCurrentItem()).toUpperCase());
                            }catch (Exception e){
                                ((TextView) dialog.findViewById(R.id.txt_edit_hex))
                                        .setText("");
                            }
                            try {
                                ((TextView) dialog.findViewById(R.id.txt_edit_bin))
                                        .setText(Integer.toBinaryString(speed.getCurrentItem()));
                            }catch(Exception e){
                                ((TextView) dialog.findViewById(R.id.txt_edit_bin))
                                        .setText("");
                            }
                        }
                    });
                }
            }
        };
        new Thread(viewBinary).start();

        speed.setViewAdapter(numericWheelAdapter);
        // Returns false so the wheel still handles its own touches.
        speed.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        // Opens a number-entry dialog prefilled with the wheel's value, which sets the wheel on
        // OK.
        btnNumeric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogNumber = new Dialog(act);
                dialogNumber.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogNumber.setContentView(R.layout.numeric_dialog);
                Button btnSalvarNumber = (Button) dialogNumber.findViewById(R.id.btn_dialog_ok);
                final EditText edt = (EditText) dialogNumber.findViewById(R.id.edt_dialog_number);
                edt.setText(String.valueOf(speed.getCurrentItem()));
                btnSalvarNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empty or non-numeric input leaves the wheel as it is, as a value out of
                        // its range does.
                        try {
                            speed.setCurrentItem(Integer.parseInt(edt.getText().toString()));
                        } catch (NumberFormatException e) {
                        }
                        dialogNumber.dismiss();
                    }
                });
                dialogNumber.show();
            }
        });

        // Tapping a wheel item opens the same number entry, this one with a title bar.
        speed.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                final Dialog dialogNumber = new Dialog(act);
                dialogNumber.setContentView(R.layout.numeric_dialog);
                Button btnSalvarNumber = (Button) dialogNumber.findViewById(R.id.btn_dialog_ok);
                final EditText edt = (EditText) dialogNumber.findViewById(R.id.edt_dialog_number);
                edt.setText(String.valueOf(speed.getCurrentItem()));
                btnSalvarNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            speed.setCurrentItem(Integer.parseInt(edt.getText().toString()));
                        } catch (NumberFormatException e) {
                        }
                        dialogNumber.dismiss();
                    }
                });
                dialogNumber.show();
            }
        });
        numericWheelAdapter.setTextColor(Color.parseColor("#FFFFFF"));
        // The wheel starts at the row's stored value, set after its adapter is attached.
        speed.setCurrentItem(dadosParametros.get(linha).getValor());

        // Adicionando eventos aos botões
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();

            }
        });
        Button btnOK = (Button) dialog.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is updated locally before sending; no reply is awaited.
                dadosParametros.get(linha).setValor(speed.getCurrentItem());
                quickAdapter.notifyDataSetChanged();
                // Set packet: "00", a four-digit hex address (row * bytes), "000", the width minus
                // one, then the value in bytes * 2 hex digits from byte 11, right before the
                // checksum. Example: row 5, 2 bytes, value 500 -> "000A", '1', "01F4".
                byte[] pacoteSetParametro = new byte[14 + qtdBytesPorParametro * 2];
                pacoteSetParametro[0] = 0x02; //ASCII
                pacoteSetParametro[1] = 0x30; //0
                pacoteSetParametro[2] = 0x30; //0
                String enderecoAtualStr = Integer.toHexString(dadosParametros.get(linha).getEndereco() * qtdBytesPorParametro).toUpperCase();
                enderecoAtualStr = ProtoSuperURM.get().preencheComZero(enderecoAtualStr, 4);

                String valorAtualStr = Integer.toHexString(dadosParametros.get(linha).getValor()).toUpperCase();
                valorAtualStr = ProtoSuperURM.get().preencheComZero(valorAtualStr, (qtdBytesPorParametro * 2));
                pacoteSetParametro[3] = (byte) enderecoAtualStr.charAt(0);
                pacoteSetParametro[4] = (byte) enderecoAtualStr.charAt(1);
                pacoteSetParametro[5] = (byte) enderecoAtualStr.charAt(2);
                pacoteSetParametro[6] = (byte) enderecoAtualStr.charAt(3);
                pacoteSetParametro[7] = 0x30; //0
                pacoteSetParametro[8] = 0x30; //0
                pacoteSetParametro[9] = 0x30; //0
                // Width minus one as one digit, e.g. '1' for 2 bytes.
                pacoteSetParametro[10] = (byte) String.valueOf(qtdBytesPorParametro - 1).charAt(0); // Tamanho do parâmetro (bytes - 1)
                int contadorBytes = 11;
                for (int casas = 0; casas < valorAtualStr.length(); casas++) {
                    pacoteSetParametro[contadorBytes] = (byte) valorAtualStr.charAt(casas);
                    contadorBytes++;
                }

                pacoteSetParametro = P.makeCheckSum(pacoteSetParametro);
                // Not waiting, so the send loop drops the packet right after sending it.
                estruturaProtocolo pacote = new estruturaProtocolo(pacoteSetParametro, false);
                adicionarProtocolo(pacote);
                // Closes the editor, which also ends the refresh thread.
                dialog.cancel();
            }
        });
        dialog.show();
    }
}
