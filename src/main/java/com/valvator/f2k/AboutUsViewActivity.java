/*
 * Shows one of three fixed web pages inside the drawer layout from SlidingBar, picked by an int
 * "Position" extra: 1 is the about page, 2 the shipping policy and 3 the terms. The cart icon and
 * count are hidden on this screen. onResume sends the user to SplashActivity when the shared F2K
 * state reports that initialisation is not done, and turns on the run-banner flag.
 */
package com.valvator.f2k;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvator.f2k.model.F2K;

public class AboutUsViewActivity extends SlidingBar
{
    private TextView Title;
    private TextView mBody;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.activity_contactus, null, false);
        // The screen content goes in at index 0 of the inherited mDrawer container.
        mDrawer.addView(view,0);

        TextView quantity = findViewById(R.id.mycartquantity);
        ImageView CartImg = findViewById(R.id.mycarticon);
        CartImg.setVisibility(View.INVISIBLE);
        quantity.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bundle = intent.getExtras();

        // Without extras this stays 1, so the about page loads. Bundle.getInt returns 0 when the
        // key is absent, and 0 or any value other than 1 to 3 loads no page.
        int pos = 1;

        if (bundle != null)
        {
            pos = bundle.getInt("Position");
        }

        mWebView = findViewById(R.id.activity_main_webview);

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is turned on for the pages shown in this WebView.
        webSettings.setJavaScriptEnabled(true);

        if (pos == 1)
        {
            mWebView.loadUrl("https://shop.example/Aboutus.aspx");
        }
        else if (pos == 2)
        {
            mWebView.loadUrl("https://shop.example/Shippingpolicy.aspx");
        }
        else if (pos == 3)
        {
            mWebView.loadUrl("https://shop.example/Termsandconditions.aspx");
        }
    }

    @Override
    protected void onResume() {
        F2K f2k_inst = F2K.getInstance();
        // Runs on every resume, so a restarted process whose shared state is empty goes back
        // through the splash screen.
        if(!f2k_inst.getInitDone()) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        f2k_inst.setRunBanner(true);
        super.onResume();
    }
}
