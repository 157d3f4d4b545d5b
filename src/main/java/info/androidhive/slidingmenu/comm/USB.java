/*
 * Opens a USB serial device at 9600 baud, 8N1, and decodes what it sends for registered observers
 * in one of two modes fixed at construction. In packet mode, MontarBuffer frames bytes between 2
 * and 3, and notifyObserversCheck passes checksum-valid packets to updateCheck. In screen mode,
 * each byte goes through verificaPacote and validaQuadro into the 4 by 16 pacoteURM grid. A thread
 * from plotaTela renders that grid to text and sends it to update until close() clears
 * flagStartByte. open() must run before send or before any data arrives.
 */
package info.androidhive.slidingmenu.comm;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.util.Log;

import com.felhr.usbserial.UsbSerialDevice;
import com.felhr.usbserial.UsbSerialInterface;
import com.hoho.android.usbserial.driver.UsbSerialDriver;

import info.androidhive.slidingmenu.Proto.P;
import info.androidhive.slidingmenu.R;
import info.androidhive.slidingmenu.constantes.EnumConexao;
import info.androidhive.slidingmenu.utils.Mensagem;
import info.androidhive.slidingmenu.utils.URMDatabase;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class USB implements Communication {

	public static final String TAG = "Menu USB";
	private UsbDeviceConnection connection;
	private UsbSerialDevice serialPort;
	private UsbDevice device;
	private UsbManager usbManager;
	private Activity context;
	/**
	 * Copy-on-write, so the render thread and the read callback can iterate it while observers are
	 * added or removed.
	 */
	private List<Observer> observers;
	private UsbSerialDriver dispositivoUSB;
	private ArrayList<Byte> bufferRead = new ArrayList<>();
	/**
	 * Chooses packet framing (true) or the screen decoder (false) for received data.
	 */
	private boolean isChecksun = false;
	private boolean flagArmazena;
	private ArrayList<Byte> pacote;
	private String textoFormatado;
	byte [] pacoteBufferValido = new byte[3000];
	int a = 0;
	boolean l1 = false;
	boolean l2 = false;
	boolean l3 = false;
	boolean l4 = false;
	/**
	 * Set by each successful send; the next frame start then blanks the rows not addressed since
	 * the previous frame start.
	 */
	boolean flatNewScreen = false;
	/**
	 * Volatile because the render thread polls it.
	 */
	private volatile boolean flagStartByte;
	/**
	 * Four rows of 16 character bytes, all starting as 32, the space character.
	 */
	byte [][] pacoteURM = {{32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32}
				,{32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32}
				,{32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32}
				,{32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32}};
	int bytePosicaoCol =0;
	int bytePosicaoLinha =0;
	private byte[] pacoteURMPCPLUS = new byte[]{6};
	
	private UsbSerialInterface.UsbReadCallback mCallback = new UsbSerialInterface.UsbReadCallback() {
		@Override
		public void onReceivedData(byte[] arg0) {
			if (isChecksun) {
				MontarBuffer(arg0);
			}
			else {
				for (int x = 0; x < arg0.length; x++) {
					// ENQ (5) is answered with ACK (6)
					if (arg0[x] == 5){
						send(pacoteURMPCPLUS);
					}
					verificaPacote(arg0[x]);
				}
					
			}
		}
	};


	public USB (Activity context,boolean isChecksun){
		this.context = context;
		usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		observers = new CopyOnWriteArrayList<Observer>();
		textoFormatado = "";
		this.isChecksun = isChecksun;
		
	}

	public USB(Activity context) {
		this.context = context;
		usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		observers = new CopyOnWriteArrayList<Observer>();
		textoFormatado = "";
		isChecksun = false;
	}
	

	/**
	 * pacote and flagArmazena persist between calls, so a packet may span several chunks, and a
	 * new 2 discards an unfinished packet. Example: 2, 10, 20, 3 has four entries and is passed
	 * on, while 2, 10, 3 has three and is dropped.
	 */
	public void MontarBuffer(byte[] dados) {
		if (pacote == null) {
			pacote = new ArrayList<>();
		}
		for (int x = 0; x < dados.length; x++) {
			// Starts over once more than 1024 bytes arrive without an end byte.
			if (pacote.size() > 1024) {
				pacote.clear();
			}
			// packet delimited by 2 (start) and 3 (end)
			if (dados[x] == 2) {
				pacote.clear();
				flagArmazena = true;
				pacote.add(dados[x]);
			} else if (flagArmazena == true) {
				pacote.add(dados[x]);
				if (dados[x] == 3) {
					flagArmazena = false;
					if (pacote.size() > 3) {
						P.verificaProtocoloUtilizado(pacote.get(1),pacote.get(2));
						this.notifyObserversCheck(P.copy(pacote));
					} else {
						pacote.clear();
					}
				}
			}

		}
	}

	
	/**
	 * Requests permission for each listed device in turn and opens it, keeping the first device
	 * where neither call throws; with no devices attached, device and connection keep their
	 * previous values.
	 */
	private void findSerialPortDevice() {
		HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
		if (!usbDevices.isEmpty()) {
			for (Map.Entry<String, UsbDevice> entry : usbDevices.entrySet()) {
				device = entry.getValue();
				int deviceVendorId = device.getVendorId();
				int deviceProductId = device.getProductId();
				try{
					PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
					usbManager.requestPermission(device, mPendingIntent);
					connection = usbManager.openDevice(device);
					return;
				}
				catch (Exception e) {
					connection = null;
					device = null;
				}
			}
		}
	}
	

	@Override
	public void close() {
		
		if (serialPort != null) {
			try {
				serialPort.close();
			} catch (Exception erro) {
			}
			serialPort = null;
			flagStartByte=false;
		}

	}


	/**
	 * Any failure leaves serialPort null, so isConnected() reports false; a missing UsbManager
	 * only shows an alert.
	 */
	public void open() {
		if (usbManager != null) {
			findSerialPortDevice();
			try {
				// Exceptions are swallowed here; serialPort then stays null and the branch below
				// only logs.
				serialPort = UsbSerialDevice.createUsbSerialDevice(device,connection);
			} catch (Exception e) {
			}
			if (serialPort == null) {
				Log.d(TAG,"nao ha nenhum dispositivo conectado");
			} else {
					try {
						// Line settings and the read callback are applied only when open() returns
						// true; otherwise the setup fails below.
						if (serialPort.open()) {
							serialPort.setBaudRate(UsbSerialInterface.BAUDRATE_9600);
							serialPort.setDataBits(UsbSerialInterface.DATA_BITS_8);
							serialPort.setStopBits(UsbSerialInterface.STOP_BITS_1);
							serialPort.setParity(UsbSerialInterface.PARITY_NONE);
							serialPort.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF);
							serialPort.read(mCallback);
						} else {
							throw new IOException("USB serial port did not open");
						}
						URMDatabase dbUrm = new URMDatabase(context);
						dbUrm.open();
						dbUrm.setTipoConexao(EnumConexao.USB.getValor());
						dbUrm.close();
					} catch (Exception ex) {
						Log.e(TAG, "Error setting up USB device: " + ex.getMessage(), ex);
						// Release the half-opened port so isConnected() reports false.
						try {
							serialPort.close();
						} catch (Exception exx) {
						}
						serialPort = null;
						
					}
			}
		} else {
			new Mensagem(context).mensagemAlerta(context.getString(R.string.alerta_conexao_usb));
		}

	}


	/**
	 * Write failures are ignored and leave flatNewScreen unchanged; with no open port an alert is
	 * shown instead.
	 */
	public void send(byte[] pacote) {
		if (serialPort != null)
			try {
				serialPort.write(pacote);
				flatNewScreen = true;
			} catch (Exception e) {
			}
		else {
			new Mensagem(context).mensagemAlerta(context.getString(R.string.alerta_conexao_usb));
		}
	}

	@Override
	public boolean isConnected() {
		return serialPort != null;
	}

	@Override
	public void addObserver(Observer observer) {
		observers.add(observer);

	}

	@Override
	public void remObserver(Observer o) {
		observers.remove(o);

	}

	@Override
	public void notifyObservers(String str) {
		for (Observer o : observers) {
			o.update(str);
		}
	}

	/**
	 * Packets that are null or fail P.checksum are dropped without notice.
	 */
	public void notifyObserversCheck(byte[] pacote) {
		if (pacote != null){
			if(P.checksum(pacote)){
				for (Observer o : observers) {
					o.updateCheck(pacote);
				}
			}
		}
	}

	/**
	 * The first -64 while stopped resets the grid and starts rendering without being decoded
	 * itself; every later byte, including later -64 bytes, goes to validaQuadro.
	 */
	public void verificaPacote( byte pacote) {
			if (pacote == -64 && !flagStartByte) {
				flagStartByte = true;
				pacoteURM = new byte[][]{{32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32}
						,{32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32}
						,{32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32}
						,{32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32}};
				plotaTela();

			}
			else if (flagStartByte) {
				validaQuadro(pacote);
			}
		
	}

	// Negative bytes select the row (0..3) and starting column; positive bytes are characters
	private void validaQuadro(byte pacote) {

		
		// Because -64 also lies in the row-0 range below, a frame start leaves the cursor at row
		// 0, column 0 with l1 set.
		if (pacote == -64) {
			preencheEspacoFaltante(bytePosicaoCol, bytePosicaoLinha);
			if (flatNewScreen) {
				// Blanks from the first unaddressed row down: if rows 0 and 2 were addressed but
				// row 1 was not, rows 1 to 3 are blanked.
				if (!l1) {
					preencheEspacoFaltante(0, 0);
					preencheEspacoFaltante(0, 1);
					preencheEspacoFaltante(0, 2);
					preencheEspacoFaltante(0, 3);
					flatNewScreen = false;
				} else if (!l2) {
					preencheEspacoFaltante(0, 1);
					preencheEspacoFaltante(0, 2);
					preencheEspacoFaltante(0, 3);
					flatNewScreen = false;
				}else if (!l3) {
					preencheEspacoFaltante(0, 2);
					preencheEspacoFaltante(0, 3);
					flatNewScreen = false;
				}else if (!l4) {
					preencheEspacoFaltante(0, 3);
					flatNewScreen = false;
				}
			}
			bytePosicaoLinha = 0;
			bytePosicaoCol = 0;
			l1 = false;
			l2 = false;
			l3 = false;
			l4 = false;
		}
		// Example: -60 selects row 0, column -60 + 64 = 4.
		if (isBetween(pacote,-64,-49)) {
			l1 = true;
			bytePosicaoLinha = 0;
			bytePosicaoCol = pacote + 64;

		}
		// Switching rows blanks the rest of the previous row once per frame. Example: -45 gives
		// row 1, column 3.
		if (isBetween(pacote,-48,-33)) {
			if (!l2)
				preencheEspacoFaltante(bytePosicaoCol, bytePosicaoLinha);
			l2 = true;
			bytePosicaoLinha = 1;
			bytePosicaoCol = pacote + 48;

		}
		// Row 2's range lies below row 0's; -90 gives column 6.
		if (isBetween(pacote,-96,-81)) {
			if (!l3)
				preencheEspacoFaltante(bytePosicaoCol, bytePosicaoLinha);
			l3 = true;
			bytePosicaoLinha = 2;
			bytePosicaoCol = pacote + 96;
		}
		if (isBetween(pacote,-80,-65)) {
			if (!l4)
				preencheEspacoFaltante(bytePosicaoCol, bytePosicaoLinha);
			l4 = true;
			bytePosicaoLinha = 3;
			bytePosicaoCol = pacote + 80;
		}
		// Characters past column 15 are dropped until a new row-select byte arrives; zero and
		// negative bytes outside -96 to -33 change nothing.
		if (pacote > 0) {
			if (bytePosicaoCol < 16) {
				pacoteURM[bytePosicaoLinha][bytePosicaoCol] = pacote;
				bytePosicaoCol++;
			}
		}

	}
	private void preencheEspacoFaltante(int startEspacoFaltante, int linha) {
		for (int i = startEspacoFaltante; i < 16; i++) {
			pacoteURM[linha][i] = 32;
		}
	}

	/**
	 * Re-renders about every 5 ms as four 16-character lines, each ending in a newline, with a
	 * byte of 1 shown as "ˆ".
	 */
	private void plotaTela() {
		Runnable runnable  = new Runnable() {

			@Override
			public void run() {
				while(flagStartByte){
					for (int i = 0; i < 4; i++) {
						for (int j = 0; j < 16; j++) {
							if (pacoteURM[i][j] != 1)
								textoFormatado = textoFormatado+ (char) pacoteURM[i][j];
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
		Thread myThread = new Thread(runnable);
		myThread.start();
	}
	
	
	
	/**
	 * Unlike MontarBuffer, this applies no size limit, skips P.verificaProtocoloUtilizado and
	 * empties the packet after notifying.
	 */
	public void verificaPacoteCheck(ArrayList<Byte> pacote) {
		
		for (int j = 0; j < pacote.size(); j++) {
			if (pacote.get(j) == 2) {
				this.pacote = new ArrayList<>();
				flagArmazena = true;
				this.pacote.add(pacote.get(j));
			}
			else if (flagArmazena) {
				this.pacote.add(pacote.get(j));
				if (pacote.get(j) == 3) {
					flagArmazena = false;
					this.notifyObserversCheck(P.copy(this.pacote));
					this.pacote.clear();
				}
			}
		}
	}
	/**
	 * Appends one line to log.file in an imagens folder on external storage, creating the file if
	 * absent; I/O errors are printed, not thrown.
	 */
	public void appendLog(String text)
	{       
	   File logFile = new File(Environment.getExternalStorageDirectory().getPath()+"/imagens/log"+".file");
	   if (!logFile.exists())
	   {
	      try
	      {
	         logFile.createNewFile();
	      } 
	      catch (IOException e)
	      {
	         e.printStackTrace();
	      }
	   }
	   try
	   {
	      BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
	      buf.append(text);
	      buf.newLine();
	      buf.close();
	   }
	   catch (IOException e)
	   {
	      e.printStackTrace();
	   }
	}
	public static boolean isBetween(int x, int lower, int upper) {
		return lower <= x && x <= upper;
	}
	/**
	 * Polls dispositivoUSB with a 500 ms timeout while that field is non-null, copying exactly len
	 * bytes into a new array.
	 */
	public class ProcuraMensagensUSB extends Thread {

		@Override
		public void run() {
			int len = 0;
			while (dispositivoUSB != null) {
				byte[] buffer = new byte[1024];
				try {
					len = dispositivoUSB.read(buffer, 500);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (len > 0) {
					byte[] dadosrecebidos = new byte[len];
					for (int i = 0; i < len; i++) {
						dadosrecebidos[i] = buffer[i];
					}
				}
			}
		}
	}
}
