/*
 * Downloads one URL to a file on a background thread and publishes progress as a percentage
 * string. The arguments go in this order: URL, file name, extension, target directory.
 */
package info.androidhive.slidingmenu.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class downloadFileFromURL extends AsyncTask<String, String, String> {
	
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    
	/**
	 * Returns null on success, or an error string from the catch below; onPostExecute receives
	 * that value.
	 */
	@Override
    protected String doInBackground(String... f_url) {
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(f_url[0]);     
		String nome = f_url[1];
		String formato = f_url[2];
		String caminho = f_url[3];
URLConnection conection = url.openConnection();
            conection.connect();
            // A length of 0 makes the progress division throw, and the catch then reports it. A
            // length of -1 gives negative percentages.
            int lenghtOfFile = conection.getContentLength();
            input = new BufferedInputStream(url.openStream(), 8192);
          
		// The path is directory/name.extension. For example, "/sdcard", "guia" and "pdf" give
		// "/sdcard/guia.pdf".
		output = new FileOutputStream(caminho +"/"+nome+"."+formato);
          
		byte data[] = new byte[1024];
 
            long total = 0;
            int count;
 
            while ((count = input.read(data)) != -1) {
                total += count;
                // Percentage of bytes read so far: 512 of 2048 gives 51200/2048 = 25.
                publishProgress(""+(int)((total*100)/lenghtOfFile));
               
output.write(data, 0, count);
            }
          
		output.flush();
		output.close();
		input.close();
 
      } catch (Exception e) {
           // A failure is logged and its text returned; a finished download returns null.
           Log.e("Error: ", String.valueOf(e.getMessage()));
           return "Error: " + e.getMessage();
      } finally {
           // Closes any stream still open when the copy stopped partway. Errors while closing are
           // ignored.
           try {
               if (output != null) output.close();
               if (input != null) input.close();
           } catch (IOException ignored) {
           }
}
return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
    }

@Override
    protected void onPostExecute(String file_url) {
}

}
