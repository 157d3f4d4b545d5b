/*
 * Shows a remote-control keypad and turns each button press into a one-byte packet sent over the
 * main activity's Communication link. onCreateView reads the stored configuration (row 0 of
 * URMDatabase) to pick one of two layouts and the display font size, then wires every button to
 * sendPacote with that button's packet. sendPacote and the hold-to-repeat runnable both go through
 * verificaConexao. It refreshes the shared communication field from MainActivity and sends a
 * leading packet. When no link exists, it starts one from the saved connection type or opens the
 * mode chooser. Successful sends vibrate the device when the stored button-sound setting is 1.
 */
package info.androidhive.slidingmenu;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import info.androidhive.slidingmenu.adapter.Item;
import info.androidhive.slidingmenu.comm.Communication;
import info.androidhive.slidingmenu.constantes.EnumConexao;
import info.androidhive.slidingmenu.utils.URMConfig;
import info.androidhive.slidingmenu.utils.URMDatabase;

public class urmFragment extends Fragment {
	
	private Activity activity_principal;
	
	/**
	 * Link cached from MainActivity by verificaConexao; every send reads it only after that method
	 * returned true, so it is non-null at each send.
	 */
	private Communication communication;
			
	/**
	 * Connection choice built by verificaConexao from the saved connection type and handed to
	 * MainActivity.iniciarComunicacao; it keeps its previous value when the saved type is not 1, 2
	 * or 3.
	 */
	private Item item;
		
	/**
	 * Configuration row loaded once per view creation; the layout choice, the display font size
	 * and the vibration feedback all read it.
	 */
	private URMConfig configuracaoURM;
	
	/**
	 * Handler of the latest long press; each arrow long-click replaces it, and the repeating
	 * runnable re-posts through whatever handler the field holds when it runs.
	 */
	private Handler handlerHoldClick;
		
	private MediaPlayer bip;
	
	private ActionBar actionURM;
		
	private TextView visorURM;

	private Dialog dialogNotify;
	
	/**
	 * One-byte commands, one per key; a main button and its alternate (for example MODE and MODE1)
	 * send the same array.
	 */
	private byte[] pacoteF1       = { 'A' };
	private byte[] pacoteF2       = { 'E' };
	private byte[] pacoteF3       = { 'I' };
	private byte[] pacoteF4       = { 'M' };
	private byte[] pacoteF5       = { 'B' };
	private byte[] pacoteF6       = { 'J' };
	private byte[] pacoteF7       = { 'G' };
	private byte[] pacoteF8       = { 'P' };
	private byte[] pacoteRESET    = { 'D' };
	private byte[] pacoteENTER    = { 'L' };
	private byte[] pacotePRG      = { 'N' };
	private byte[] pacoteMODE     = { 'O' };
	private byte[] pacoteDOWN     = { 'H' };
	private byte[] pacoteLEFT     = { 'C' };
	private byte[] pacoteRIGHT    = { 'K' };
	private byte[] pacoteUP       = { 'F' };
	/**
	 * Sent by verificaConexao before every key packet, so each successful press puts two packets
	 * on the link, this one first.
	 */
	private byte[] pacoteURM      = { 0x06 };
	
	
	
	public urmFragment(){}
		
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
				
		super.onCreate(savedInstanceState);
		
		View rootView;
		
		// The database is opened only long enough to read row 0; the returned object is used later
		// for layout, font size and vibration, so it must not be null.
		URMDatabase database =  new URMDatabase(getActivity());
		database.open();
		configuracaoURM = database.getPorId(0);
		database.close();
				
		// A value of 1 selects the v3 layout; any other value falls back to the default layout.
		// Every button looked up below except RESET1, MODE1, PROG1 and ENTER1 is used without a
		// null check, so both layouts must contain those ids.
		if (configuracaoURM.getLayoutAtivo() == 1){
			rootView = inflater.inflate(R.layout.fragment_urm_v3, container, false); 
		}else{
			rootView = inflater.inflate(R.layout.fragment_urm, container, false); 
		}
								
		// Player for the button sound, created per view and released in onDestroyView.
		bip = MediaPlayer.create(getActivity().getBaseContext(), R.raw.sound_button); 
        
		setHasOptionsMenu(true);
		
	    // Second attempt for the case where MediaPlayer.create returned null because it could not
	    // prepare the resource.
	    if (bip == null) bip = MediaPlayer.create(this.getActivity().getBaseContext(), R.raw.sound_button);
	    // Hardware volume keys adjust the music stream while this activity is in front.
	    this.getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setHasOptionsMenu(true); 
        
        final Button buttonClickF1 = (Button) rootView.findViewById(R.id.F1);   
        final Button buttonClickF2 = (Button) rootView.findViewById(R.id.F2);   
        final Button buttonClickF3 = (Button) rootView.findViewById(R.id.F3);   
		final Button buttonClickF4 = (Button) rootView.findViewById(R.id.F4); 
		final Button buttonClickF5 = (Button) rootView.findViewById(R.id.F5); 
		final Button buttonClickF6 = (Button) rootView.findViewById(R.id.F6); 
		final Button buttonClickF7 = (Button) rootView.findViewById(R.id.F7); 
		final Button buttonClickF8 = (Button) rootView.findViewById(R.id.F8); 							
         
		final Button buttonClickMode  = (Button) rootView.findViewById(R.id.MODE); 
		final Button buttonClickMode1 = (Button) rootView.findViewById(R.id.MODE1); 				
		final Button buttonClickUP    = (Button) rootView.findViewById(R.id.ClickUP); 
		final Button buttonClickLEFT  = (Button) rootView.findViewById(R.id.ClickLEFT); 
		final Button buttonClickRIGHT = (Button) rootView.findViewById(R.id.clickRIGHT); 
		final Button buttonClickDOWN  = (Button) rootView.findViewById(R.id.ClickDOWN); 				        	 
	    final Button buttonClickEnter  = (Button) rootView.findViewById(R.id.ENTER);  
	    final Button buttonClickEnter1 = (Button) rootView.findViewById(R.id.ENTER1);
	    final Button buttonClickReset  = (Button) rootView.findViewById(R.id.RESET); 
	    final Button buttonClickReset1 = (Button) rootView.findViewById(R.id.RESET1); 
		final Button buttonClickProg   = (Button) rootView.findViewById(R.id.PROG); 
		final Button buttonClickProg1  = (Button) rootView.findViewById(R.id.PROG1);
		
		Typeface fontButton;
		
		// One typeface shared by the keypad buttons; the message display gets a different font in
		// setFontDisplay.
		fontButton = Typeface.createFromAsset(getActivity().getAssets(),"fonts/teen_light2.ttf");
		
		buttonClickF1.setTypeface(fontButton);
		buttonClickF2.setTypeface(fontButton);
		buttonClickF3.setTypeface(fontButton);
		buttonClickF4.setTypeface(fontButton);
		buttonClickF5.setTypeface(fontButton);
		buttonClickF6.setTypeface(fontButton);
		buttonClickF7.setTypeface(fontButton);
		buttonClickF8.setTypeface(fontButton);   
		buttonClickMode.setTypeface(fontButton);
		buttonClickReset.setTypeface(fontButton);
		buttonClickEnter.setTypeface(fontButton);
		buttonClickProg.setTypeface(fontButton);

		// These alternate buttons may be absent from the inflated layout, so each is styled and
		// wired only when findViewById found it; each sends the same packet as its main
		// counterpart.
		if(buttonClickReset1 != null){
			buttonClickReset1.setTypeface(fontButton);
			buttonClickReset1.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){		
					sendPacote(pacoteRESET);
				}
			}); 
		}

		if(buttonClickMode1 != null){
			buttonClickMode1.setTypeface(fontButton);
			buttonClickMode1.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){		
					sendPacote(pacoteMODE);
				}
			}); 
		}
		
		if(buttonClickProg1 != null){
			buttonClickProg1.setTypeface(fontButton);
			buttonClickProg1.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){		
					sendPacote(pacotePRG);
				}
			}); 
		}		

		if(buttonClickEnter1 != null){
			buttonClickEnter1.setTypeface(fontButton);
			buttonClickEnter1.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){		
					sendPacote(pacoteENTER);
				}
			}); 
		}
		
		// The message text view may be missing; setFontDisplay checks for null before touching it.
		TextView textoMensagem = (TextView) rootView.findViewById(R.id.textoMensagem);
		setFontDisplay(textoMensagem);		
			
		//BOTÃO F1
        buttonClickF1.setOnClickListener(new View.OnClickListener(){
             // Each plain click goes through sendPacote, so nothing is sent and no vibration
             // happens until verificaConexao finds a link.
             public void onClick(View v){		
            	 sendPacote(pacoteF1);            	 
			}
        });

        //BOTÃO F2
        buttonClickF2.setOnClickListener(new View.OnClickListener(){
             public void onClick(View v){		
            	 sendPacote(pacoteF2); 
			}
         });
        
      //BOTÃO F3
        buttonClickF3.setOnClickListener(new View.OnClickListener(){
             public void onClick(View v){		
            	 sendPacote(pacoteF3);
			}
         });
        
      //BOTÃO F4
        buttonClickF4.setOnClickListener(new View.OnClickListener(){
             public void onClick(View v){		
            	 sendPacote(pacoteF4);
			}
         }); 
        
         //BOTÃO F5
        buttonClickF5.setOnClickListener(new View.OnClickListener(){
             public void onClick(View v){		
            	 sendPacote(pacoteF5);
			}
         });
        
         //BOTÃO F6
        buttonClickF6.setOnClickListener(new View.OnClickListener(){
             public void onClick(View v){		
            	 sendPacote(pacoteF6);
			}
         });
        
         //BOTÃO F7
        buttonClickF7.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){		
           	 sendPacote(pacoteF7);
			}
        });
       
        //BOTÃO F8
        buttonClickF8.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){		
           	 sendPacote(pacoteF8);
			}
        }); 
       
        //BOTÃO MODE
        buttonClickMode.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){		
           	 sendPacote(pacoteMODE);
			}
        });
           
         //BOTÃO UP
        buttonClickUP.setOnClickListener(new View.OnClickListener(){
           public void onClick(View v){		
          	 sendPacote(pacoteUP);
			}
        });
         
         //BOTÃO LEFT
        buttonClickLEFT.setOnClickListener(new View.OnClickListener(){
           public void onClick(View v){
          	 sendPacote(pacoteLEFT);
          	 
			}
        }); 
         
         //BOTÃO RIGHT
         buttonClickRIGHT.setOnClickListener(new View.OnClickListener(){
           public void onClick(View v){		
          	 sendPacote(pacoteRIGHT);          	 
			}
         });

       //BOTÃO DOWN
        buttonClickDOWN.setOnClickListener(new View.OnClickListener(){
           public void onClick(View v){		
          	 sendPacote(pacoteDOWN);
			}
        }); 
                  
        //BOTÃO ENTER
        buttonClickEnter.setOnClickListener(new View.OnClickListener(){
           public void onClick(View v){		
          	 sendPacote(pacoteENTER);
          	 
			}
        });
        
        //BOTÃO RESET
        buttonClickReset.setOnClickListener(new View.OnClickListener(){
           public void onClick(View v){		
          	 sendPacote(pacoteRESET);          	 
			}
        });
                
        //BOTÃO PROG
        buttonClickProg.setOnClickListener(new View.OnClickListener(){
           public void onClick(View v){		
          	 sendPacote(pacotePRG);          	 
			}
        });
                                              				                        
        // Only the four arrow keys repeat when held. Returning false leaves the long press
        // unconsumed, so Android also delivers the normal click when the finger lifts, sending one
        // more packet. The first repeat comes 200 ms after the long press is detected, then one
        // every 200 ms.
        buttonClickUP.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The new Handler binds to the looper of the thread running the listener, which is
				// the main thread.
				handlerHoldClick = new Handler();
				handlerHoldClick.postDelayed(holdButton(v), 200);
				
				return false;
			}
		});
		
		  buttonClickDOWN.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					handlerHoldClick = new Handler();
					handlerHoldClick.postDelayed(holdButton(v), 200);
					
					return false;
				}
			});
		  
		  buttonClickLEFT.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					handlerHoldClick = new Handler();
					handlerHoldClick.postDelayed(holdButton(v), 200);
					
					return false;
				}
			});
		  
		  buttonClickRIGHT.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					handlerHoldClick = new Handler();
					handlerHoldClick.postDelayed(holdButton(v), 200);
					
					return false;
				}
			});

		  	// Called once as the view is built, so a missing link is started (or the mode chooser
		  	// shown) before the first press; when a link exists this already sends pacoteURM.
		  	verificaConexao();

        return rootView;       
	}
	
	/**
	 * Builds a runnable for one arrow view. While the button stays pressed, it sends that key's
	 * packet if verificaConexao succeeds, vibrates, and posts a fresh runnable 200 ms later. Once
	 * the button is released, the chain ends at the next check. Example: holding UP for one second
	 * after the first repeat yields about five UP packets, each preceded by pacoteURM.
	 */
	private Runnable holdButton(final View _v){
		return new Runnable(){
			@Override
			public void run() {
				
				Integer IDClick = _v.getId();
				
				switch(IDClick){
					case R.id.ClickUP:
						// Reposting happens even if the link check fails, so each 200 ms tick
						// while held calls verificaConexao again, which repeats its
						// connection-start step.
						if (((Button)_v).isPressed()){
							if(verificaConexao()){
								communication.send(pacoteUP);
								tocaBip();
							}
							handlerHoldClick.postDelayed(holdButton(_v), 200);
						}
						break;
					case R.id.ClickDOWN:
						if (((Button)_v).isPressed()){
							if(verificaConexao()){
								communication.send(pacoteDOWN);
								tocaBip();
							}
							handlerHoldClick.postDelayed(holdButton(_v), 200);
						}
						break;
					case R.id.ClickLEFT:
						if (((Button)_v).isPressed()){
							if(verificaConexao()){
								communication.send(pacoteLEFT);
								tocaBip();
							}
							handlerHoldClick.postDelayed(holdButton(_v), 200);
						}
						break;
					case R.id.clickRIGHT:
						if (((Button)_v).isPressed()){
							if(verificaConexao()){
								communication.send(pacoteRIGHT);
								tocaBip();
							}
							handlerHoldClick.postDelayed(holdButton(_v), 200);
						}
						break;
				}
			}
		};
	}
	
	@Override
	public void onDestroyView() {
		// The button sound player is made again with the view, so it is released with it.
		if (bip != null) {
			bip.release();
		}
		super.onDestroyView();
	}

	/**
	 * Shows the mode-selection action item while this fragment is displayed; findItem returns null
	 * when the item is not in the menu, so the menu must already hold it.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
	    MenuItem itemModos = menu.findItem(R.id.action_check_modes);
	    itemModos.setVisible(true);
	    super.onCreateOptionsMenu(menu, inflater);
	}
							
	/**
	 * Casts the host to MainActivity, so this fragment works only inside that activity.
	 */
	private Communication getConnection(Communication communication){
		MainActivity mainActivity = (MainActivity)getActivity();
		return mainActivity.communication;
	}
	
	/**
	 * Returns true only when MainActivity has a link; it then caches the link and sends pacoteURM
	 * ahead of the caller's packet. Otherwise it starts a connection and returns false, so the
	 * current press is dropped rather than queued.
	 */
	private boolean verificaConexao() {
		
		Communication c = getConnection(communication);
		
		if ( c != null) {
			communication = c;
			communication.send(pacoteURM);
			return true;
		}else{
			URMDatabase database = new URMDatabase(getActivity().getBaseContext());
			database.open();
			
			// A saved type of -1 or below means none was chosen, which leads to the mode chooser
			// instead.
			if(database.getTipoConexao() > -1){
				int modo = database.getTipoConexao();
				
				// Saved type 1 is Bluetooth, 2 Wi-Fi and 3 USB, each labelled from string
				// resources. Any other value leaves item unchanged, so an earlier choice, or null,
				// is passed on.
				switch (modo) {
				case 1:
					item = new Item(EnumConexao.BLUETOOTH, getActivity().getString(R.string.modo_bluetooth), EnumConexao.BLUETOOTH.getValor());
					break;
				case 2:
					item = new Item(EnumConexao.WIFI, getActivity().getString(R.string.modo_wifi), EnumConexao.WIFI.getValor());
					break;
				case 3:
					item = new Item(EnumConexao.USB, getActivity().getString(R.string.modo_usb), EnumConexao.USB.getValor());
					break;
				default:
					break;
				}
				
				((MainActivity)getActivity()).iniciarComunicacao(item);
				
			}else{				
				((MainActivity)getActivity()).modosComunicacao();
			}
			
			// Reached on both branches of the no-link path, so the database is closed before
			// returning false.
			database.close();
			return false;
		}
	}
			
	/**
	 * A stored size of 0 or below becomes 30. The one-argument setTextSize uses sp, so a stored 0
	 * gives 30sp and a stored 24 gives 24sp.
	 */
	private void setFontDisplay(TextView visor){
			
		int size = configuracaoURM.getFontSize();
			
		if(size <= 0){
			size = 30; 
		}
						
		if (visor != null) {
			visor.setTextSize(size);
			Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"fonts/teen_light.ttf");	
			visor.setTypeface(tf);
		}		
	}
			
	/**
	 * Feedback is a 50 ms vibration, given only when the stored button-sound setting equals 1; any
	 * other value gives none.
	 */
	private void tocaBip() {		
		if (configuracaoURM.getSomBotao() == 1) {
			Vibrator vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(50);
		}
	}
	
	/**
	 * Common path for single presses: the link check comes first, which also sends pacoteURM, then
	 * the key packet and the vibration.
	 */
	private void sendPacote(byte[] pacote) {
		if (verificaConexao()) {
			communication.send(pacote);
			tocaBip();
		}
	}
	
}
