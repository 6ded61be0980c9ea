/*
 * Loads the web page whose address comes in the "blogURL" Intent extra into an embedded WebView
 * with JavaScript on, and closes the screen from its back button.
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

public class MedicineDetailsWebViewActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_medicine_details_web_view);

            Bundle extras = getIntent().getExtras();
            String blogURL = extras.getString("blogURL");

            WebView myWebView = findViewById(R.id.webview);
            myWebView.getSettings().setJavaScriptEnabled(true);

            myWebView.setWebViewClient(new WebViewClient() {

                // Returning false lets the WebView load every clicked link itself instead of
                // handing it to an outside browser.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });


            MaterialRippleLayout back_img_layout = findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });


            // The page is loaded after the client is set, so even its first redirects stay inside
            // the WebView.
            myWebView.loadUrl(blogURL);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
