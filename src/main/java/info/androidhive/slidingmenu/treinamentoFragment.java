/*
 * Shows a training web page in a WebView, with zoom disabled and with JavaScript, script-opened
 * windows, file access and DOM storage enabled. The page is loaded again each time the view is
 * created.
 */
package info.androidhive.slidingmenu;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.maps.model.LatLng;

import info.androidhive.slidingmenu.utils.gpsLocalizacaoAtual;

public class treinamentoFragment extends Fragment {

    private LatLng infolev;
    private LatLng infolevRJ;
    private mapFragment fragment;
    private Integer espandeMenu = 0;
    private gpsLocalizacaoAtual gps;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootview = inflater.inflate(R.layout.fragment_treinamento, container, false);


        WebView web = (WebView) rootview.findViewById(R.id.web_treinamento);
        // A WebChromeClient lets the page's JavaScript dialogs and progress events be handled
        // inside the WebView.
        web.setWebChromeClient(new WebChromeClient());
        WebSettings set = web.getSettings();
        set.setBuiltInZoomControls(false);
        set.setSupportZoom(false);
        // The page runs scripts; the WebView leaves JavaScript off unless enabled.
        set.setJavaScriptEnabled(true);
        // Scripts may open windows without a user gesture.
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setAllowFileAccess(true);
        // DOM storage lets the page keep local storage data across loads.
        set.setDomStorageEnabled(true);
        web.loadUrl("https://www.vendor.example/treinamentos");

        return rootview;
    }

}
