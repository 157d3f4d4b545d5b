/*
 * Opens a USB serial device found by UsbSerialProber at 9600 baud and decodes what it sends for
 * registered observers, in packet or screen mode fixed at construction. open() starts a
 * ProcuraMensagensUSB thread that polls the driver and hands each chunk to one of two decoders.
 * verificaPacoteCheck frames bytes between 2 and 3 for checksum-checked updateCheck calls.
 * verificaPacote decodes characters into the 4 by 16 pacoteURM grid. The first frame-start byte
 * launches a plotaTela thread that renders the grid to update, and close() nulls the driver, which
 * ends both loops.
 */
package info.androidhive.slidingmenu.comm;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import info.androidhive.slidingmenu.Proto.P;
import info.androidhive.slidingmenu.R;
import info.androidhive.slidingmenu.constantes.EnumConexao;
import info.androidhive.slidingmenu.utils.Mensagem;
import info.androidhive.slidingmenu.utils.URMDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class USB_copy implements Communication {
	
	public static final String TAG = "Menu USB";
    private UsbManager usbManager;
    private Activity context;
    private List<Observer> observers;
    /**
     * Non-null only while the device is open; the read thread and isConnected() depend on that.
     */
    private UsbSerialDriver dispositivoUSB;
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
    boolean flatNewScreen = false;
    /**
     * Polled by the render thread and cleared by close().
     */
    private volatile boolean flagStartByte;
    /**
     * Four rows of 16 character bytes, initially all 32 (space).
     */
    byte [][] pacoteURM = {{32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32}
    ,{32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32}
    ,{32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32}
    ,{32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32}};
    int bytePosicaoCol =0;
    int bytePosicaoLinha =0;
    
	
	
	public USB_copy (Activity context,boolean isChecksun){
		this.context = context;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        observers = new CopyOnWriteArrayList<Observer>();
        textoFormatado = "";
        this.isChecksun = isChecksun;
	}
	
	public USB_copy (Activity context){
		this.context = context;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        observers = new CopyOnWriteArrayList<Observer>();
        textoFormatado = "";
        isChecksun = false;
	}

	/**
	 * Nulling the driver stops the read thread after its current read, and clearing flagStartByte
	 * stops rendering.
	 */
	@Override
	public void close() {
		if(dispositivoUSB!= null){
			try {
				dispositivoUSB.close();
			} catch (IOException e) {
				
			}
			dispositivoUSB = null;
			flagStartByte = false;
		}
	}
	
	
	public void open() {
		if (usbManager != null) {
            // A null result only logs, and the connection stays closed.
            dispositivoUSB = UsbSerialProber.acquire(usbManager);
            if (dispositivoUSB == null) {
            	Log.d(TAG,"nao ha nenhum dispositivo conectado");
            }
            else {
            	 try {					
     		    	dispositivoUSB.open();
     		     	dispositivoUSB.setBaudRate(9600);	
     		     	// Reading starts only after the port is open and set to 9600 baud.
     		     	new ProcuraMensagensUSB().start();
     		     	URMDatabase db = new URMDatabase(context);
	    		  	db.open();
	    		  	db.setTipoConexao(EnumConexao.USB.getValor());
	    		  	db.close();
     		      }  catch (IOException e1) {
     		    	  // On an I/O failure the driver is closed and nulled, so isConnected()
     		    	  // reports false and the read loop exits.
     		    	  Log.e(TAG, "Error setting up USB device: " + e1.getMessage(), e1);
	     			 	try {
     					dispositivoUSB.close();
						} catch (IOException e) {
						}
	     			 dispositivoUSB = null;
     		      }
            }
        } else {
        	new Mensagem(context).mensagemAlerta(context.getString(R.string.alerta_conexao_usb));
        }
		
	}
	
	
	/**
	 * Writes with a 500 ms timeout; I/O errors are ignored and leave flatNewScreen unchanged.
	 */
	public void send(byte []pacote) {
		if (dispositivoUSB!= null)
			try {
				dispositivoUSB.write(pacote, 500);
				flatNewScreen = true;
			} catch (IOException e) {
			}
		else{
			new Mensagem(context).mensagemAlerta(context.getString(R.string.alerta_conexao_usb));
		}
	}

	@Override
	public boolean isConnected() {
		return dispositivoUSB!= null;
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
		for(Observer o : observers) {
			o.update(str);
		}
	}
	
	/**
	 * Only non-null packets passing P.checksum reach updateCheck.
	 */
	public void notifyObserversCheck( byte [] pacote) {
		if (pacote != null)
			if(P.checksum(pacote))
				for(Observer o : observers) {
					o.updateCheck(pacote);
				}
	}
	
	/**
	 * The first -64 while stopped resets the grid and starts rendering without being decoded
	 * itself; all later bytes, in this chunk and in later chunks, go to validaQuadro.
	 */
	public void verificaPacote(byte pacote[]) {
		for (int x = 0; x < pacote.length; x++) {
			if (pacote[x] == -64 && !flagStartByte) {
				flagStartByte = true;
				pacoteURM = new byte[][]{{32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32}
				,{32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32}
				,{32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32}
				,{32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32}};
				plotaTela();
				
			}
				else if (flagStartByte) {
					validaQuadro(pacote[x]);
			}
		}
	}
	
	
	// Negative bytes select the row (0..3) and starting column; positive bytes are characters
	private void validaQuadro(byte pacote) {
		
		// -64 also falls in the row-0 range below, so a frame start ends at row 0, column 0 with
		// l1 set.
		if (pacote == -64) {
			preencheEspacoFaltante(bytePosicaoCol, bytePosicaoLinha);
			// Blanks from the first unaddressed row down; with only row 0 addressed, l2 is false
			// and rows 1 to 3 are blanked.
			if (flatNewScreen) {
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
		// Example: -50 gives row 0, column 14.
		if (isBetween(pacote,-64,-49)) {
			l1 = true;
			bytePosicaoLinha = 0;
			bytePosicaoCol = pacote + 64;

		}
		// The rest of the previous row is blanked on the first switch to this row in a frame; -40
		// gives row 1, column 8.
		if (isBetween(pacote,-48,-33)) {
			if (!l2)
				preencheEspacoFaltante(bytePosicaoCol, bytePosicaoLinha);
			l2 = true;
			bytePosicaoLinha = 1;
			bytePosicaoCol = pacote + 48;

		}
		// -85 gives row 2, column 11.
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
		// Characters beyond column 15 are dropped; zero and unlisted negative bytes change
		// nothing.
		if (pacote > 0) {
			if (bytePosicaoCol < 16) {
				pacoteURM[bytePosicaoLinha][bytePosicaoCol] = pacote;
				bytePosicaoCol++;
			}
		}
	
	}
	
	
	/**
	 * A start column of 16 or more leaves the row unchanged.
	 */
	private void preencheEspacoFaltante(int startEspacoFaltante, int linha) {
		for (int i = startEspacoFaltante; i < 16; i++) {
			pacoteURM[linha][i] = 32;
		}
	}

	private void plotaTela() {
		Runnable runnable  = new Runnable() {
			
			@Override
			public void run() {
				// Re-renders about every 5 ms, showing a byte of 1 as "ˆ"; stops once the driver
				// is closed or flagStartByte is cleared.
				while(isConnected() && flagStartByte){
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
		 * Each 2 starts a fresh list and each following 3 sends it on; the list is not emptied
		 * after sending, and bytes before the first 2 are ignored.
		 */
		public void verificaPacoteCheck(byte[] dados) {
			
			for (int j = 0; j < dados.length; j++) {
				if (dados[j] == 2) {
					this.pacote = new ArrayList<Byte>();
					flagArmazena = true;
					this.pacote.add(dados[j]);
				}
				else if (flagArmazena) {
					this.pacote.add(dados[j]);
					if (dados[j] == 3) {
						flagArmazena = false;
						this.notifyObserversCheck(P.copy(this.pacote));
					}
				}
			}
		}

		public static boolean isBetween(int x, int lower, int upper) {
			  return lower <= x && x <= upper;
			}
	/**
	 * Reads with a 500 ms timeout, so the loop rechecks dispositivoUSB regularly and ends soon
	 * after close().
	 */
	public class ProcuraMensagensUSB extends Thread {
		
		@Override
		public void run() {
	        int len = 0;
	        while (dispositivoUSB != null) {
	            byte[] leitura = new byte[1024];
	            try {
	            	len = dispositivoUSB.read(leitura,500);
	            } catch (IOException e1) {
	                e1.printStackTrace();
	                // Resetting len keeps a failed read from reprocessing the previous chunk.
	                len = 0;
	            }
	            if (len > 0) {                
	                // Only the len bytes actually read are passed on, and observers are notified
	                // on this thread.
	                byte[] dadosrecebidos = new byte[len];
	                for (int i = 0; i < len; i++) {
	                    dadosrecebidos[i] = leitura[i];
	                }
	                // Chooses the decoder by isChecksun, which is fixed at construction.
	                if (isChecksun) 
	                	verificaPacoteCheck(dadosrecebidos);
	                else
	                	verificaPacote(dadosrecebidos);
	            }
	        }
	    }
	}
}
