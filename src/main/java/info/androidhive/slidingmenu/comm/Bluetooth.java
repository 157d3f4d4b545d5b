/*
 * Connects to a bonded Bluetooth device over RFCOMM and exchanges bytes with it for the
 * Communication interface. open checks permissions and adapter state and leads to
 * showBluetoothDialog. A click in that list builds a BluetoothThread, whose run connects and
 * starts ReaderBluetoothThread. That reader loop writes queued buffers from listPacote one byte at
 * a time and reads one incoming byte per pass, answering some control bytes itself. Received bytes
 * either fill a 4x16 screen buffer that a render thread turns into text for update, or, with
 * isChecksun, form frames that reach updateCheck when they pass P.checksum.
 */
package info.androidhive.slidingmenu.comm;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import info.androidhive.slidingmenu.Proto.P;
import info.androidhive.slidingmenu.R;
import info.androidhive.slidingmenu.constantes.EnumConexao;
import info.androidhive.slidingmenu.utils.BluetoothPermissionHelper;
import info.androidhive.slidingmenu.utils.URMDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The mode is fixed at construction: isChecksun false makes incoming bytes drive the screen
 * decoder, true makes them build delimited frames; it also picks the byte sent back after a
 * received 0x05.
 */
public class Bluetooth implements Communication {

    private Handler handler = new Handler();
    private Activity context;
    /**
     * Copy-on-write list, so observers can be iterated from the connect, reader and render threads
     * while others are added or removed.
     */
    private List<Observer> observers;
    /**
     * Outgoing queue: send and Send append to its tail, and only the reader thread takes the head,
     * writes it and removes it once every byte went out.
     */
    private List<byte[]> listPacote;
    private Dialog dialog;
    private Dialog dialogShow;
    /**
     * Written by the connect thread and close, read by the reader thread and send; volatile so
     * each of those threads sees the change.
     */
    private volatile boolean connected;
    /**
     * True while a screen frame is being decoded and the render thread runs; the first 0xC0 sets
     * it, and close clears it, which ends the render loop.
     */
    private volatile boolean flagStartByte;
    private boolean isChecksun=false;
    private boolean validaPacote;
    private ArrayList<Byte> pacote;
    private boolean flagArmazena;
    private String textoFormatado;
    private ArrayList<byte[]> PacotesEnviar = new ArrayList<>();
    int counter = 0;
    /**
     * Request code passed with the enable-Bluetooth intent; each constructor resets it to 0.
     */
    public static int BT_ATIVAR;

    /**
     * Screen buffer of 4 rows by 16 columns, written by validaQuadro on the reader thread and read
     * by the render thread in plotaTela; each screen start replaces it with a fresh array of 0x20.
     */
    byte [][] pacoteURM = new byte[][]{
            {(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,
                    (byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20},
            {(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,
                    (byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20},
            {(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,
                    (byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20},
            {(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,
                    (byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20},
    };

    /**
     * Cursor into pacoteURM: the column where the next data byte is stored and its row, 0 to 3.
     */
    int bytePosicaoCol = 0;
    int bytePosicaoLinha = 0;
    /**
     * Each is set when that row's start byte arrives in the current frame and cleared at every
     * 0xC0, so a frame end can tell which rows were never sent.
     */
    boolean line1Received = false;
    boolean line2Received = false;
    boolean line3Received = false;
    boolean line4Received = false;
    /**
     * Set by send when a command is queued; the next frame end then blanks every row from the
     * first one not received and clears it.
     */
    boolean flatNewScreen = false;

    public Bluetooth(Activity context1) {
        context = context1;
        observers = new CopyOnWriteArrayList<Observer>();
        listPacote = Collections.synchronizedList(new ArrayList<byte[]>());
        textoFormatado = "";
        dialog = new Dialog(this.context);
        BT_ATIVAR =0;
    }

    /**
     * Same as the other constructor, with isChecksun choosing frame assembly instead of screen
     * decoding.
     */
    public Bluetooth(Activity context1,boolean isChecksun) {
        context = context1;
        observers = new CopyOnWriteArrayList<Observer>();
        listPacote = Collections.synchronizedList(new ArrayList<byte[]>());
        textoFormatado = "";
        dialog = new Dialog(this.context);
        BT_ATIVAR =0;
        this.isChecksun = isChecksun;
    }

    /**
     * Unlike send, queues even when not connected and leaves flatNewScreen alone; the buffer goes
     * out once a reader thread is running.
     */
    public void Send(byte[] send) {
        listPacote.add(send);
    }
    public void open() {
        // Cleared first so send queues nothing until a new link is made.
        connected = false;

// Verifica as permissões primeiro
        if (!BluetoothPermissionHelper.hasBluetoothPermissions(context)) {
            Toast.makeText(context, "Permissões de Bluetooth necessárias. Por favor, conceda as permissões.", Toast.LENGTH_LONG).show();
            BluetoothPermissionHelper.requestBluetoothPermissions(context);
            return;
        }

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(context, "Bluetooth não disponível neste dispositivo.", Toast.LENGTH_LONG).show();
        } else if (!mBluetoothAdapter.isEnabled()) {
            // The enable request runs in another activity; the paired list is shown after a fixed
            // 3 s whatever the user chose there.
            Intent bluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.startActivityForResult(bluetoothIntent, BT_ATIVAR);
            handler.postDelayed(openBTPareados, 3000);
        } else {
            URMDatabase db = new URMDatabase(context);
            db.open();
            db.close();
            showBluetoothDialog();
        }
    }

    private Runnable runnable = new Runnable() {
        public void run() {
        }
    };


    /**
     * The buffer is dropped silently when not connected. A queued buffer marks that a command
     * went out, so the next frame start blanks rows the board did not redraw.
     */
    public void send(byte[] buffer) {
        if (isConnected()) {
            listPacote.add(buffer);
            flatNewScreen = true;
        }
    }

    /**
     * Clearing connected first keeps the reader's error path from reporting the closed stream as a
     * failure. cancel closes the socket, so the reader loop's isConnected check fails, and
     * clearing flagStartByte stops the render thread so the next 0xC0 starts a new screen. With no
     * connection ever attempted only connected changes.
     */
    public void close() {
        connected = false;
        if (bluetoothThread != null) {
            bluetoothThread.cancel();
            flagStartByte = false;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    private BluetoothThread bluetoothThread;

    /**
     * Replaces any shown dialog with a new non-cancelable list of bonded devices; choosing one
     * starts a connection, and Back closes it and reports connectedFault to every observer.
     */
    public void showBluetoothDialog() {
        // Verifica permissões primeiro
        if (!BluetoothPermissionHelper.hasBluetoothPermissions(context)) {
            Toast.makeText(context, "Permissões de Bluetooth necessárias", Toast.LENGTH_LONG).show();
            BluetoothPermissionHelper.requestBluetoothPermissions(context);
            return;
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context);
        dialog.setTitle(context.getString(R.string.conf_blue));
        dialog.setContentView(R.layout.paired_devices_list);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    for (Observer observer : observers) {
                        observer.connectedFault();
                    }
                    return true;
                }
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);

        try {
            final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter == null) {
                Toast.makeText(context, "Bluetooth não disponível", Toast.LENGTH_SHORT).show();
                return;
            }

            final Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            final ArrayList<BluetoothDevice> bluetoothDevices = new ArrayList<BluetoothDevice>();
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);

            if (pairedDevices.size() > 0) {
                // Loop through paired devices
                for (BluetoothDevice device : pairedDevices) {
                    // bluetoothDevices and the adapter are filled in the same order, so a clicked
                    // position indexes the matching device; with nothing bonded the list is shown
                    // empty.
                    bluetoothDevices.add(device);
                    String deviceName = device.getName();
                    // The alias is read only on API 30 and up and used only when set; otherwise
                    // the plain name is shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && device.getAlias() != null) {
                        deviceName = device.getAlias();
                    }
                    arrayAdapter.add(deviceName);
                }
            }

            // Find the ListView resource.
            ListView mainListView = (ListView) dialog.findViewById(R.id.pairedDevicesListView);
            mainListView.setAdapter(arrayAdapter);
            mainListView.setBackgroundColor(Color.LTGRAY);

            mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Stored in the shared field so close and the reader thread reach this
                    // connection. If socket creation failed in the constructor, getBtSocket is
                    // null, so no thread starts and nothing is saved.
                    bluetoothThread = new BluetoothThread(bluetoothDevices.get(i));
                    if (bluetoothThread != null && bluetoothThread.getBtSocket() != null) {
                        Thread btThread = new Thread(bluetoothThread);
                        btThread.start();

                        // Remembers the chosen device address and Bluetooth as the connection
                        // type.
                        URMDatabase database = new URMDatabase(context);
                        database.open();
                        database.setUltimaConexao(bluetoothDevices.get(i).getAddress());
                        database.setTipoConexao(EnumConexao.BLUETOOTH.getValor());
                        database.close();
                    }
                    dialog.dismiss();
                    // The wait dialog is shown only when a connection thread was started to dismiss it.
                    if (bluetoothThread.getBtSocket() != null)
                        showConectionDialog();
                }
            });
            dialog.show();
        } catch (SecurityException e) {
            // A SecurityException from listing bonded devices becomes a message and a new
            // permission request.
            Toast.makeText(context, "Erro de permissão ao acessar Bluetooth: " + e.getMessage(), Toast.LENGTH_LONG).show();
            BluetoothPermissionHelper.requestBluetoothPermissions(context);
        }
    }


    @Override
    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    @Override
    public void remObserver(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public void notifyObservers(String string) {
        for (Observer observer : observers) {
            observer.update(string);
        }
    }

    @Override
    public void notifyObserversCheck(byte[] datagram) {
        // Frames failing P.checksum, and null, reach no observer.
        if (datagram!=null && P.checksum(datagram)) {
            for (Observer observer : observers) {
                observer.updateCheck(datagram);
            }
        }
    }

    /**
     * Owns the RFCOMM socket for one chosen device: the constructor creates it, run connects on
     * its own thread, and mensagemBT and cancel use the streams fetched after connecting.
     */
    private class BluetoothThread implements Runnable {
        private final BluetoothAdapter mBluetoothAdapter;
        private final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        private final BluetoothSocket btSocket;
        private InputStream mmInStream;
        private OutputStream mmOutStream;
        private Handler bHandler;

        public BluetoothSocket getBtSocket() {
            return btSocket;
        }

        public BluetoothThread(BluetoothDevice device) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothSocket tmp = null;
            try {
                tmp = device.createRfcommSocketToServiceRecord(MY_UUID);
            } catch (IOException e) {
                // On failure btSocket stays null, which the click handler checks before starting
                // this thread.
                notifyObservers("Falha na comunicação...");
            }
            btSocket = tmp;
            // A no-argument Handler binds to the looper of the creating thread, the UI thread in
            // the click handler, so failure messages posted from background threads show the toast
            // and reopen the device list there.
            bHandler = new Handler() {
                public void handleMessage(Message msg) {
                    String texto = (String) msg.obj;
                    Toast.makeText(context, texto, Toast.LENGTH_LONG).show();
                    showBluetoothDialog();
                }
            };
        }

        public void run() {
            // Discovery is cancelled before the blocking connect.
            mBluetoothAdapter.cancelDiscovery();
            try {
                // connect blocks until the link is up or throws IOException; streams are fetched
                // before connected is set so mensagemBT finds mmOutStream ready.
                btSocket.connect();
                manageConnectedSocket(btSocket);
                connected = true;
                ReaderBluetoothThread readerBluetoothThread = new ReaderBluetoothThread();
                readerBluetoothThread.start();
                for (Observer observer : observers) {
                    observer.connectedCollback();
                }
                // Dismisses whichever dialog the shared field holds, normally the progress dialog
                // from showConectionDialog.
                dialog.dismiss();
            } catch (IOException connectException) {
                // On failure the socket is closed and a message is posted so the UI thread shows
                // it and reopens the device list.
                connected = false;
                bluetoothThread.cancel();
                dialog.dismiss();
                Message message = new Message();
                message.obj = "Falha na conexão do BlueTooth...";
                bHandler.sendMessage(message);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void manageConnectedSocket(BluetoothSocket mmSocket) {
            try {
                mmInStream = mmSocket.getInputStream();
                mmOutStream = mmSocket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Each write runs on its own short-lived thread, awaited so bytes go out in order. Nothing
         * is written when not connected.
         */
        public void mensagemBT(final byte[] send) throws InterruptedException {
            if (isConnected()) {
                Thread thread = new Thread() {
                    public void run() {
                        try {
                            mmOutStream.write(send);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
                thread.join();
            }
        }

        /**
         * The socket closes first; when connect failed the streams are still null, and that
         * exception is swallowed like any close error.
         */
        public void cancel() {
            try {
                btSocket.close();
                mmInStream.close();
                mmOutStream.flush();
                mmOutStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * One loop, running while the socket stays connected, alternates between writing the head of
     * listPacote and reading at most one available byte, so output and input share this thread.
     */
    private class ReaderBluetoothThread extends Thread {
        private ArrayList<byte[]> send;

        public ReaderBluetoothThread() {
        }

        public void run() {
            send = new ArrayList<byte[]>();
            handler.postDelayed(runnable, 10000);

            InputStream tmpIn = null;
            try {
                tmpIn = bluetoothThread.getBtSocket().getInputStream();
            } catch (IOException e) {
                notifyObservers("Falha na comunicação...");
            }

            while (bluetoothThread.getBtSocket().isConnected()) {
                if (listPacote != null && listPacote.size() > 0) {
                    try {
                        // The head is written one byte per mensagemBT call with a 1 ms pause and
                        // removed only afterwards, so an exception mid-buffer leaves it at the
                        // head to be sent again from its first byte.
                        byte[] b = listPacote.get(0);
                        for (int i = 0; i <= b.length - 1; i++) {
                            bluetoothThread.mensagemBT(new byte[]{b[i]});
                            sleep(1);
                        }
                        listPacote.remove(0);
                    } catch (Exception e) {
                    }
                }
                try {
                    // Checking available keeps read from blocking, so queued output still goes out
                    // while nothing arrives.
                    if (tmpIn.available() > 0) {
                        byte value = (byte) tmpIn.read();


                        // A received 0x05 is answered by queuing one byte, 0x08 in checksum mode
                        // or 0x06 otherwise; since send sets flatNewScreen, this also makes the
                        // next frame end blank missing rows. The 0x05 itself still goes on to the
                        // parser below.
                        if (value == 0x05)
                            if (isChecksun)
                                send(new byte[]{0x08});
                            else
                                send(new byte[]{0x06});
                        // Zero bytes are skipped; 0xFE is echoed back and not parsed.
                        if (value != 0){
                            if (value == (byte) 0xFE) {
                                byte arr[] = new byte[]{(byte) 0xFE};
                                send(arr);
                               continue;
                            }
                                // In checksum mode each byte is passed as a one-element array.
                                if (isChecksun) {
                                    byte[] b = new byte[]{value};
                                    verificaPacoteCheck(b);
                                } else {
                                    verificaPacote(value);
                                }
                        }

                            }
                        } catch (Exception e) {
                            // A stream failing on a link still open is closed and reported as a
                            // failed connection is.
                            if (e instanceof IOException && isConnected()) {
                                close();
                                Message message = new Message();
                                message.obj = "Falha na conexão do BlueTooth...";
                                bluetoothThread.bHandler.sendMessage(message);
                            }
                        }

                    }
                }
            }

    /**
     * The first 0xC0 while no screen is active resets the buffer and starts the render thread, and
     * that byte is not parsed; every later byte goes to validaQuadro until close clears
     * flagStartByte.
     */
    public void verificaPacote(byte value) {

        if ((value == (byte)0xC0) && (!flagStartByte)) {
            flagStartByte = true;

            pacoteURM = new byte[][]{{32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32},
                    {32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32},
                    {32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32},
                    {32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32}};

            plotaTela();
            return;
        }
        if (flagStartByte) {
            validaQuadro(value);
        }
    }

    /**
     * Row-start bytes move the cursor and positive bytes are stored at it. Bytes are signed, so
     * 0xC0 is -64 and gives column -64 + 0x40 = 0 of row 0, 0xCF gives 15; likewise 0xD0 (-48) +
     * 0x30, 0xA0 (-96) + 0x60 and 0xB0 (-80) + 0x50 each give column 0 of rows 1, 2 and 3.
     */
    private void validaQuadro(byte bByte) {


        // 0xC0 ends a frame: the rest of the current row is blanked and, if a command went out
        // since, so is every row from the first not received. Example: rows 0 and 1 arrived, then
        // 0xC0, so line3Received is false and rows 2 and 3 become 0x20. With all four rows
        // received flatNewScreen stays set. This 0xC0 also falls in the row-0 range below, so it
        // starts the next frame at row 0, column 0.
        if (bByte == (byte)0xC0) {

            preencheEspacoFaltante(bytePosicaoCol,bytePosicaoLinha);

            if (flatNewScreen) {
                if (!line1Received) {
                    preencheEspacoFaltante(0,0);
                    preencheEspacoFaltante(0,1);
                    preencheEspacoFaltante(0,2);
                    preencheEspacoFaltante(0,3);
                    flatNewScreen = false;
                }
                else if (!line2Received) {
                    preencheEspacoFaltante(0,1);
                    preencheEspacoFaltante(0,2);
                    preencheEspacoFaltante(0,3);
                    flatNewScreen = false;
                }
                else if (!line3Received) {
                    preencheEspacoFaltante(0,2);
                    preencheEspacoFaltante(0,3);
                    flatNewScreen = false;
                }
                else if (!line4Received) {
                    preencheEspacoFaltante(0,3);
                    flatNewScreen = false;
                }
            }

            bytePosicaoLinha = 0;
            bytePosicaoCol = 0;
            line1Received = false;
            line2Received = false;
            line3Received = false;
            line4Received = false;
        }


        if (isBetween(bByte,(byte)0xC0,(byte)0xCF)) {
            line1Received = true;
            bytePosicaoLinha = 0;
            bytePosicaoCol = bByte + 0x40;
        }

        // The first switch into a row blanks what remained of the previous row from the cursor.
        // Example: row 0 written up to column 5, then 0xD5 blanks row 0 columns 5 to 15 and moves
        // to row 1, column -43 + 48 = 5.
        if (isBetween(bByte, (byte)0xD0, (byte)0xDF)) {
            if (!line2Received)
                preencheEspacoFaltante(bytePosicaoCol, bytePosicaoLinha);
            line2Received = true;
            bytePosicaoLinha = 1;
            bytePosicaoCol = bByte + 0x30;
        }

        if (isBetween(bByte, (byte)0xA0, (byte)0xAF)) {
            if (!line3Received)
                preencheEspacoFaltante(bytePosicaoCol, bytePosicaoLinha);
            line3Received = true;
            bytePosicaoLinha = 2;
            bytePosicaoCol = bByte + 0x60;
        }

        if (isBetween(bByte, (byte)0xB0, (byte)0xBF)) {
            if (!line4Received)
                preencheEspacoFaltante(bytePosicaoCol, bytePosicaoLinha);
            line4Received = true;
            bytePosicaoLinha = 3;
            bytePosicaoCol = bByte + 0x50;
        }

        // Row-start bytes are negative as bytes and so never stored; only 0x01 to 0x7F land in the
        // buffer, and bytes past column 15 are dropped.
        if (bByte > 0) {
            if (bytePosicaoCol < 16) {
                pacoteURM[bytePosicaoLinha][bytePosicaoCol++] = bByte;
            }
        }
    }

    /**
     * Writes 0x20 from column i through 15 of the given row; i of 16 or more writes nothing.
     */
    private void preencheEspacoFaltante(int i, int line) { //off-set, linha
        while (i < 16){
            pacoteURM[line][i++] = (byte)0x20;
        }
    }

    /**
     * Starts a thread that, while flagStartByte holds, renders the buffer as four 16-character
     * lines each ending in a newline and sends that text to update about every 5 ms whether or not
     * it changed; a cell holding 1 is shown as "ˆ".
     */
    private void plotaTela(){

        Runnable r = new Runnable() {
            @Override
            public void run() {
                while (flagStartByte) {
                    for (int linha = 0; linha < 4; linha++) {
                        for (int coluna = 0; coluna < 16; coluna++) {
                            if (pacoteURM[linha][coluna] != 1)
                                textoFormatado += (char) pacoteURM[linha][coluna];

                            else
                                textoFormatado += "ˆ";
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
        new Thread(r).start();
    }

    /**
     * Collects bytes from a 2 through the next 3 into pacote, keeping flagArmazena between calls
     * so a frame spans many one-byte calls, then hands a copy to notifyObserversCheck. Outside a
     * frame, index is where a 2 first appears, or -1 to skip the call; a 2 inside a frame starts
     * it over. Example: calls with 2, 0x41, 3 yield the frame {2, 0x41, 3}.
     */
    public void verificaPacoteCheck(byte[] dados) {
        int index = 0;
        if (!flagArmazena){
            String d = new String(dados);
             index = d.indexOf(2);
        }
        for (int i = index; i < dados.length && index != -1; i++) {
            if (dados[i] == 2) {
                pacote = new ArrayList<>();
                flagArmazena = true;

                pacote.add(dados[i]);
            } else if (flagArmazena) {
                pacote.add(dados[i]);
                if (dados[i] == 3) {
                    flagArmazena = false;

                    notifyObserversCheck(P.copy(pacote));
                }
            }
        }
    }

    /**
     * Replaces the shared dialog with a progress dialog; the connection thread later dismisses it
     * through the same field.
     */
    public void showConectionDialog() {
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog = ProgressDialog.show(context, "Comunicação", "Aguarde a comunicação");
    }

    /**
     * Posted 3 s after the enable request in open.
     */
    private Runnable openBTPareados = new Runnable() {
        @Override
        public void run() {
            showBluetoothDialog();
        }
    };

    /**
     * Taking ints lets byte arguments compare as signed values; callers cast both bounds to byte,
     * so (byte)0xC0 to (byte)0xCF is -64 to -49.
     */
    public static boolean isBetween(int x, int lower, int upper) {
        return lower <= x && x <= upper;
    }
}
