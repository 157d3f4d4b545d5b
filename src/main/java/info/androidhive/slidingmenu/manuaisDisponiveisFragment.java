/*
 * Shows a searchable list of manuals fetched as a JSON array over HTTP, and downloads a tapped
 * manual into the app's external files directory. The list is loaded lazily. setUserVisibleHint
 * calls montaListaDownload only when the fragment is visible, the list is empty and the loading
 * bar is hidden, which needs onCreateView to have stored the view in tela first.
 * montaListaDownload picks the query string from the stored login, queues a Volley request, and on
 * success fills an AdapterManuais and wires up search filtering and item clicks. A click starts
 * downloadFileFromURL, which streams the file, shows percent progress in that row and records the
 * file in the local manuals database.
 */
package info.androidhive.slidingmenu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import info.androidhive.slidingmenu.adapter.AdapterManuais;
import info.androidhive.slidingmenu.adapter.IManuais;
import info.androidhive.slidingmenu.adapter.manuaisController;
import info.androidhive.slidingmenu.login.loginDataBase;
import info.androidhive.slidingmenu.login.montaLogin;
import info.androidhive.slidingmenu.utils.DetectorInternet;
import info.androidhive.slidingmenu.utils.Mensagem;
import info.androidhive.slidingmenu.utils.dbManuais;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class manuaisDisponiveisFragment extends Fragment {

    List<IManuais> manuais;

    private static final String TAG = "MainActivity";
    // URL da lista de manuais
    private static final String url = "https://app.vendor.example/api/service/listmanuais/";

    /**
     * Scratch object refilled for each JSON entry; its values are copied into a new IManuais
     * before being added, so list entries do not share it.
     */
    IManuais arquivoManuais = null;
    ListView lv;
    ProgressDialog loading;
    View tela;
    private boolean downloadSucesso;// se der erro no download falso;
    private ProgressBar bar;
    /**
     * Activity captured in onCreateView; the download task uses it for the target directory, the
     * database and the error toast.
     */
    private Activity telaDownload;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_manuais, container, false);
        // Kept so setUserVisibleHint can find the list and loading bar later; it stays null until
        // onCreateView has run.
        tela = rootView;
        telaDownload = this.getActivity();

        return rootView;
    }

    private void montaListaDownload(final View tela) {

        lv = (ListView) tela.findViewById(R.id.list_manuais);
        final SearchView lvSearch = (SearchView) tela.findViewById(R.id.searchView_manual);

        // A fresh list on each call, filled by the response listener and handed to a new adapter,
        // so a repeated load replaces the rows instead of appending.
        List<IManuais> manuais = new ArrayList<IManuais>();

        String url2 = "";

        // Reads the stored login; a SQLException leaves login as the empty montaLogin created
        // above.
        loginDataBase baseGuarda = new loginDataBase(tela.getContext());
        montaLogin login = new montaLogin();
        try {
            baseGuarda.open();
            baseGuarda.getLoginNomeEmpresa();
            login = baseGuarda.retornaEstruturaLogin();
            baseGuarda.close();
        } catch (SQLException e) {

        }

        // A login with a non-empty company name adds "?login=1" to the request; otherwise,
        // including a null login, the plain list URL is used.
        if (login != null && !"".equals(login.getNomeEmpresa())) {
            url2 = manuaisDisponiveisFragment.url + "?login=1";
        } else {
            url2 = manuaisDisponiveisFragment.url;
        }

        // JsonRequest is given a null body, and its parsing is supplied by the
        // parseNetworkResponse override below.
        JsonRequest jsArrayRequest = new JsonRequest<JSONArray>(Request.Method.GET, url2, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Each element needs the five string fields read below; an element missing one
                // throws JSONException, is printed and skipped, and the remaining elements are
                // still added.
                for (int i = 0; i < response.length(); i++) {

                    JSONObject jsonobject = null;

                    try {
                        jsonobject = response.getJSONObject(i);
                        arquivoManuais = new IManuais();
                        arquivoManuais.setNomeManual(jsonobject.getString("nome_arquivo"));
                        arquivoManuais.setCaminho(jsonobject.getString("caminho_arquivo"));
                        arquivoManuais.setVersao(jsonobject.getString("revisao_arquivo"));
                        arquivoManuais.setExtensao(jsonobject.getString("extensao_arquivo"));
                        // The id comes back as text and is parsed, e.g. "42" becomes 42.
                        arquivoManuais.setIdManual(Integer.parseInt(jsonobject.getString("id_arquivo")));

                        manuais.add(new IManuais(arquivoManuais.getNomeManual(), arquivoManuais.getCaminho(), arquivoManuais.getExtensao(),
                                arquivoManuais.getVersao(), arquivoManuais.getIdManual()));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                AdapterManuais adapter = new AdapterManuais(tela.getContext(), manuais);

                lv.setAdapter(adapter);
                lv.setTextFilterEnabled(true);

                lvSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {//Compo do filtro
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        return false;
                    }

                    // Filtering follows each keystroke; submit returns false so the SearchView
                    // keeps its default handling.
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        if (newText != "") {
                            adapter.getFilter().filter(newText);
                        }
                        return true;
                    }
                });

                // Hiding the bar with rows present stops setUserVisibleHint from fetching again;
                // an empty array leaves the count at 0 with the bar hidden, so the next time the
                // fragment becomes visible it fetches again.
                tela.findViewById(R.id.loadingbar_manuais).setVisibility(View.GONE);
                tela.findViewById(R.id.msgerro_manuais).setVisibility(View.GONE);
                lv.setOnItemClickListener(new menuManualClick());


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The list stays empty and the bar hidden, so becoming visible again retries the
                // request.
                tela.findViewById(R.id.loadingbar_manuais).setVisibility(View.GONE);
                tela.findViewById(R.id.msgerro_manuais).setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                // The body is decoded with the charset from the response headers and parsed as a
                // JSONArray; encoding or JSON failures become a ParseError, which goes to the
                // error listener.
                try {
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }

        };
        // Adding request to request queue
        DetectorInternet cd = new DetectorInternet(getActivity());

        // The request is queued only when a connection is detected; showing the loading bar here
        // keeps setUserVisibleHint from starting a second request while this one is pending.
        if (cd.isConnectingToInternet()) {

            manuaisController.getInstance().addToRequestQueue(jsArrayRequest);
            tela.findViewById(R.id.loadingbar_manuais).setVisibility(View.VISIBLE);
            tela.findViewById(R.id.msgerro_manuais).setVisibility(View.GONE);

        } else {
            // Offline, nothing is queued and the error message is shown; a later visibility change
            // can retry.
            tela.findViewById(R.id.loadingbar_manuais).setVisibility(View.GONE);
            tela.findViewById(R.id.msgerro_manuais).setVisibility(View.VISIBLE);
        }
    }


    private class menuManualClick implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
            // The item is taken from the adapter, so after filtering the position refers to the
            // filtered rows.
            IManuais manualClicado = (IManuais) parent.getAdapter().getItem(position);//Como é uma lista ListView devolve um list
            final ProgressBar bar = (ProgressBar) view.findViewById(R.id.loadingbar_downloadmanual);
            final TextView percentualLoading = (TextView) view.findViewById(R.id.percentual_download_manual);
            manualClicado.setBaixando(true);

            DetectorInternet cd = new DetectorInternet(getActivity());

            if (cd.isConnectingToInternet()) {

                // The row's progress bar doubles as a busy flag: tapping again while it is visible
                // starts no second download.
                if (bar.getVisibility() != ProgressBar.VISIBLE) {
                    bar.setVisibility(ProgressBar.VISIBLE);
                    percentualLoading.setVisibility(View.VISIBLE);

                    // The six arguments match the indexes read in doInBackground: URL, name,
                    // extension, the "infolev" directory under external files, id and version.
                    new downloadFileFromURL(bar, percentualLoading, manualClicado).execute(manualClicado.getCaminho(), manualClicado.getNomeManual(), manualClicado.getExtensao(),
                            telaDownload.getExternalFilesDir("infolev").getPath(), Integer.toString(manualClicado.getIdManual()), manualClicado.getVersao());
                }
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        // isVisible() is false before the view is attached, so tela is not read before
        // onCreateView has set it.
        if (isVisible() && isVisibleToUser) {
            lv = (ListView) tela.findViewById(R.id.list_manuais);
            ProgressBar bar = (ProgressBar) tela.findViewById(R.id.loadingbar_manuais);
            // Loads only when nothing is listed and no request is in progress (bar GONE).
            if (lv.getCount() == 0 && bar.getVisibility() == ProgressBar.GONE) {
                montaListaDownload(getView());
            }
        }
    }


    /**
     * Downloads one manual to <dir>/<id>.<ext>, publishing percent progress, then records it in
     * the local manuals database. On a non-200 status or an error it returns that text, otherwise
     * null. onPostExecute tells the user when a result came back.
     */
    public class downloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Views of the tapped row plus its manual; progress and the final reset are applied to
         * these.
         */
        ProgressBar barLoading;
        TextView percentualLoading;
        IManuais manual;

        public downloadFileFromURL(View barLoading, TextView percentualLoading, IManuais manual) {
            this.barLoading = (ProgressBar) barLoading;
            this.percentualLoading = percentualLoading;
            this.manual = manual;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Returns null on success or cancellation and an error text otherwise; onPostExecute
         * treats any non-null value as failure.
         */
        @Override
        protected String doInBackground(String... f_url) {

            manual.setBaixando(true);

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;

            try {
                URL url = new URL(f_url[0]);

                String nome = f_url[1];
                String extencao = f_url[2];
                String caminho = f_url[3];
                // A non-numeric id throws here and is reported through the generic catch below.
                final Integer id_manual = Integer.parseInt(f_url[4]);
                String versao = f_url[5];

                connection = (HttpURLConnection) url.openConnection();

                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                File f = new File(caminho);
                if (!f.exists()) {
                    f.mkdirs();
                }

                // download the file
                input = connection.getInputStream();
                // The file is named by id, not by title: id "7" with extension "pdf" gives
                // <dir>/7.pdf, so downloading the same manual again overwrites it.
                output = new FileOutputStream(caminho + "/" + f_url[4] + "." + extencao);

                byte data[] = new byte[4096];
                long total = 0;
                int count = 0;
                // Progress uses a long total, so total * 100 cannot overflow; e.g. 50000 of 200000
                // bytes publishes "25".
                while ((count = input.read(data)) != -1) {

                    // allow canceling
                    if (isCancelled()) {
                        // A cancelled download returns without a database record, and the partial
                        // file remains on disk.
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress("" + (int) (total * 100 / fileLength));//atualiza onde está baixando
                    output.write(data, 0, count);//onde está baixando
                }
                output.flush();
                output.close();
                input.close();

                // The manual is registered only after the stream has been fully written and
                // closed; if the insert throws, the file exists but an error is returned.
                dbManuais bancoManuais = new dbManuais(telaDownload);

                bancoManuais.open();

                //Registrando arquivo no banco
                bancoManuais.inserirNovoManual(id_manual, nome, f_url[4] + "." + extencao, extencao, versao);

                //Fechando conexão com o banco

                bancoManuais.close();


            } catch (Exception e) {
                // Any failure, whether network, file, parsing or database, ends up here and its
                // message becomes the result.
                downloadSucesso = false;
                Log.e("Error: ", String.valueOf(e.getMessage()));
                return "Error: " + e.getMessage();
            } finally {
                // Runs on every exit, including the early returns, so streams and connection are
                // released; IOException while closing is ignored.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {

                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        /**
         * Runs on the UI thread with the value from publishProgress.
         */
        protected void onProgressUpdate(String... progress) {
            percentualLoading.setText(progress[0] + "%");
        }

        @Override
        protected void onPostExecute(String result) {
            manual.setBaixando(false);
            barLoading.setVisibility(ProgressBar.GONE);
            percentualLoading.setVisibility(View.GONE);
            percentualLoading.setText("0%");
            if (result != null) {
                new Mensagem(telaDownload).Toast(telaDownload.getString(R.string.erro_falha_conexao));
            }
        }
    }
}
