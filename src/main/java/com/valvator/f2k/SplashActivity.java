package com.valvator.f2k;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valvator.f2k.db.F2KDbHelper;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.service.GetBasket;
import com.valvator.f2k.service.GetCategories;
import com.valvator.f2k.service.GetProducts;
import com.valvator.f2k.service.GetSubCategories;

import org.json.JSONObject;

/**
 * Launcher, and where every screen sends a process whose F2K data was never loaded. Restores the
 * saved login, pincode and basket, starts loading the catalogue and the served pincodes, then marks
 * the process initialised and opens Home, which shows the data as it arrives.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        F2K f2k_inst = F2K.getInstance();
        F2KDbHelper f2KDbHelper = new F2KDbHelper(this);
        f2KDbHelper.getCustInfo();
        f2KDbHelper.getPincode();
        new GetBasket(this);
        f2k_inst.setPrdLoading(true);
        // AsyncTask.execute runs the tasks one after another, so sub-categories and products find
        // the categories already loaded.
        new GetCategories().execute();
        new GetSubCategories().execute();
        new GetProducts().execute();
        new readPincodeData(new AsyncPincodeResult() {
            @Override
            public void onResult(JSONObject result) {
            }
        }).execute("https://spreadsheets.google.com/tq?key=YOUR_SPREADSHEET_KEY");
        f2k_inst.setInitDone(true);
        Intent intent = new Intent(this, HomeScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
