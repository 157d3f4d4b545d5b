/*
 * Builds and shows AlertDialog popups and a long Toast for an Android screen. The constructors
 * store either an Activity (act) or a Context (context), optionally with a Class to start. Most
 * methods without Context in their name build on act, and the ...Context methods build on context,
 * so callers must use the matching constructor or the field they need stays null. Title and
 * message are set either through criaDialog/criaDialogContext or directly on a created
 * AlertDialog. The mensagem and mostra methods show the dialog at once.
 */
package info.androidhive.slidingmenu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import info.androidhive.slidingmenu.R;

public class Mensagem
{
	/**
	 * Set only by the Activity constructors. Read by the dialog methods without Context in their
	 * name and by Toast.
	 */
	private Activity act;
	/**
	 * Set only by the Context constructors. Every ...Context method reads it.
	 */
	private Context context;
	/**
	 * Screen class that mensagemConfirmaContext starts when OK is tapped. It stays null unless a
	 * two-argument constructor was used.
	 */
	private Class object;
	
	public Mensagem(Activity activity)
	{
		act = activity;
	}
	
	public Mensagem(Activity activity, Class cls)
	{
		act = activity;
		object = cls;
	}
	
	public Mensagem(Context contex)
	{
		context = contex;
	}
	
	public Mensagem(Context contex, Class cls)
	{
		context = contex;
		object= cls;
	}
	
	/**
	 * Needs an Activity constructor, because the builder is created on act before conteudo fills
	 * it in.
	 */
	public void mensagem(String titulo, String mensagem)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		
		conteudo(builder, titulo, mensagem);
	}
	
	/**
	 * A null listener on the neutral button still lets the dialog close itself when OK is tapped.
	 * Nothing else happens on that tap.
	 */
	public void conteudo(AlertDialog.Builder builder, String titulo, String mensagem)
	{
		builder.setTitle(titulo);
		
		builder.setMessage(mensagem);
		
		builder.setNeutralButton("OK", null);
		
		builder.show();
	}
	
	public void mensagemContext(String titulo, String mensagem)
	{
		AlertDialog.Builder builder = criaDialogContext(titulo, mensagem);
		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		
		builder.show();
	}
	
	/**
	 * Needs the two-argument Context constructor, because the OK handler uses both context and
	 * object.
	 */
	public void mensagemConfirmaContext(String titulo, String mensagem)
	{
		final AlertDialog.Builder builder = criaDialogContext(titulo, mensagem);
		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{	
				// The dialog closes by default on the button tap, and the new screen is started
				// from context.
				Intent it = new Intent(context, object);
				context.startActivity(it);
	        }
	    });
		
		builder.show();
	}
	
	/**
	 * Counterpart of mensagemContext built on act through criaDialog. Tapping OK cancels the
	 * dialog.
	 */
	public void mensagemOK(String titulo, String mensagem)
	{
		AlertDialog.Builder builder = criaDialog(titulo, mensagem);
		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
	        }
	    });
		
		builder.show();
	}
	
	/**
	 * Picks the text by key: "conexao" gives the connection-failure string and "socket" the
	 * socket-error string. Any other key leaves a dialog with title and icon but no message, and a
	 * null key throws on equals.
	 */
	public void mensagemFalhaConexao(String param)
	{
		AlertDialog alerta = new AlertDialog.Builder(act).create();
		alerta.setTitle(R.string.app_name);
		
		if(param.equals("conexao"))
		{
			alerta.setMessage(act.getString(R.string.erro_falha_conexao));
		}
		else if(param.equals("socket"))
		{
			alerta.setMessage(act.getString(R.string.erro_conexao_socket));
		}
		
		alerta.setIcon(R.drawable.icon_fail);
		
		// setButton with a text and a listener sets the positive button. The empty listener only
		// lets the default dismiss close the dialog.
		alerta.setButton("OK", new DialogInterface.OnClickListener() 
		{
            public void onClick(DialogInterface dialog, int which) 
            {
                return;
            }
        });
		alerta.show();
	}
	
	/**
	 * Context-based twin of mensagemFalhaConexao, with the same key rules.
	 */
	public void mensagemFalhaContext(String param)
	{
		AlertDialog alerta = new AlertDialog.Builder(context).create();
		alerta.setTitle(R.string.app_name);
		
		if(param.equals("conexao"))
		{
			alerta.setMessage(context.getString(R.string.erro_falha_conexao));
		}
		else if(param.equals("socket"))
		{
			alerta.setMessage(context.getString(R.string.erro_conexao_socket));
		}
		
		alerta.setIcon(R.drawable.icon_fail);
		
		alerta.setButton("OK", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				 return;
			}
		});
		
		alerta.show();
	}
	
	/**
	 * Creates an empty dialog on act and hands it to mostraAlerta to fill and show.
	 */
	public void mensagemAlerta(String param)
	{
		AlertDialog alertaAppBD = new AlertDialog.Builder(act).create();
		
		mostraAlerta(alertaAppBD, param);
	}
	
	public void mensagemError(String param)
	{
		AlertDialog alertaAppBD = new AlertDialog.Builder(act).create();
		
		mostraError(alertaAppBD, param);
	}
	
	public void mensagemAlertaContext(String param)
	{
		AlertDialog alertaAppBD = new AlertDialog.Builder(context).create();
		
		mostraAlertaContext(alertaAppBD, param);
	}
	
	public void mensagemErrorContext(String param)
	{
		AlertDialog alertaAppBD = new AlertDialog.Builder(context).create();
		
		mostraErrorContext(alertaAppBD, param);
	}
	
	/**
	 * Fills a created dialog with the localized error title, the given text and the error icon,
	 * then shows it. The title is read through act, so act must be set even when the dialog was
	 * built elsewhere.
	 */
	public void mostraError(AlertDialog alerta, String param)
	{		
		alerta.setTitle(act.getString(R.string.erro));
		
		alerta.setMessage(param);
		
		alerta.setIcon(R.drawable.icon_error);
		
		alerta.setButton("OK", new DialogInterface.OnClickListener() 
		{
            public void onClick(DialogInterface dialog, int which) 
            {
                return;
            }
        });
		
		alerta.show();		
	}
	
	public void mostraAlerta(AlertDialog alerta, String param)
	{		
		alerta.setTitle(act.getString(R.string.alerta));
		
		alerta.setMessage(param);
		
		alerta.setIcon(R.drawable.icon_alert);
		
		alerta.setButton("OK", new DialogInterface.OnClickListener() 
		{
            public void onClick(DialogInterface dialog, int which) 
            {
                return;
            }
        });
		
		alerta.show();		
	}
	
	/**
	 * Same as mostraError, but reads the title through context.
	 */
	public void mostraErrorContext(AlertDialog alerta, String param)
	{
		alerta.setTitle(context.getString(R.string.erro));
		
		alerta.setMessage(param);
		
		alerta.setIcon(R.drawable.icon_error);
		
		alerta.setButton("OK", new DialogInterface.OnClickListener() 
		{
            public void onClick(DialogInterface dialog, int which) 
            {
                return;
            }
        });
		
		alerta.show();
	}
	
	public void mostraAlertaContext(AlertDialog alerta, String param)
	{
		alerta.setTitle(context.getString(R.string.alerta));
		
		alerta.setMessage(param);
		
		alerta.setIcon(R.drawable.icon_alert);
		
		alerta.setButton("OK", new DialogInterface.OnClickListener() 
		{
            public void onClick(DialogInterface dialog, int which) 
            {
                return;
            }
        });
		
		alerta.show();
	}
	
	/**
	 * Returns the builder without showing it, so the caller can add buttons first and then call
	 * show().
	 */
	public AlertDialog.Builder criaDialog(String titulo, String mensagem)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		
		builder.setTitle(titulo);
		
		builder.setMessage(mensagem);
		
		return builder;
	}
	
	public AlertDialog.Builder criaDialogContext(String titulo, String mensagem)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle(titulo);
		builder.setMessage(mensagem);
		
		return builder;
	}
	
	/**
	 * Shows a long toast through act, so it needs an Activity constructor.
	 */
	public void Toast(String mensagem)
	{
		Toast toast = Toast.makeText(act, mensagem, Toast.LENGTH_LONG);
		toast.show();
	}
}
