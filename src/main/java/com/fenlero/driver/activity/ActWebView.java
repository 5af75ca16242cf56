package com.fenlero.driver.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;

import pe.com.selnelia.actividad.SDCompactActivity;

/**
 * Shows a web page inside the app: the address comes in the extra
 * Configuracion.KEY_URL_REPORTE_ERROR (the error-report form of the main screen's menu). Links
 * open in the same view, and back goes back through the visited pages before closing the screen.
 */
public class ActWebView extends SDCompactActivity {

    private WebView wbvContenido;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_web_view);

        wbvContenido = (WebView) findViewById(R.id.act_web_view_wbv_contenido);
        wbvContenido.getSettings().setJavaScriptEnabled(true);
        wbvContenido.setWebViewClient(new WebViewClient());

        String url = getIntent().getStringExtra(Configuracion.KEY_URL_REPORTE_ERROR);
        if (url != null) {
            wbvContenido.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (wbvContenido != null && wbvContenido.canGoBack()) {
            wbvContenido.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
