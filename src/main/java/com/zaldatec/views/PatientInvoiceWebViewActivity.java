/*
 * Opens the address given in the "blogURL" intent extra in an in-app WebView with JavaScript
 * enabled, and closes the screen from a back control.
 */
package com.zaldatec.views;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.MaterialRippleLayout;

public class PatientInvoiceWebViewActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_patient_invoice_web_view);

            // If the intent has no extras this throws, and the catch leaves the screen with no
            // page and no working back control.
            String blogURL = getIntent().getExtras().getString("blogURL");
            WebView myWebView = findViewById(R.id.webview);
            myWebView.getSettings().setJavaScriptEnabled(true);
            // Returning false keeps every followed link loading inside this WebView instead of
            // handing it to another app.
            myWebView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });

            MaterialRippleLayout back_image_layout = findViewById(R.id.back_img_layout);
            back_image_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            myWebView.loadUrl(blogURL);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
