package com.valvator.f2k;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvator.f2k.fragment.FooterFragment;
import com.valvator.f2k.model.F2K;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyProfileActivity extends SlidingBar {

    private F2K f2k_inst;
    private Button mSubmit;
    private EditText mName;
    private EditText mMobile;
    private EditText mEmail;
    private ProgressBar mProcessing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_my_profile, null, false);
        mDrawer.addView(contentView, 0);
        f2k_inst = F2K.getInstance();

        FragmentTransaction fragmentTransaction;
        FragmentManager fragmentManager = getFragmentManager();
        FooterFragment footerFragment = new FooterFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, footerFragment);
        fragmentTransaction.commit();
        TextView tv = findViewById(R.id.product_title);
        Typeface.createFromAsset(this.getAssets(), "fonts/roboto_condensed_regular.ttf");
        tv.setText("My Profile");
        CheckNetwork cn = new CheckNetwork();
        cn.isInternetAvailable(this);
        mName = findViewById(R.id.custname);
        mMobile = findViewById(R.id.mobile);
        mEmail = findViewById(R.id.email);
        mProcessing = findViewById(R.id.processing);
        mName.setText(f2k_inst.getCart().getCustName());
        mMobile.setText(f2k_inst.getCart().getCustMobile());
        mEmail.setText(f2k_inst.getCart().getCustEmail());

        mSubmit = findViewById(R.id.submit);
        ImageView mCart = findViewById(R.id.mycarticon);
        TextView mCartQuantity = findViewById(R.id.mycartquantity);
        mCart.setVisibility(View.GONE);
        mCartQuantity.setVisibility(View.GONE);

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mName.getText().length() == 0) {
                    mName.setError("Invalid Name");
                    return;
                }

                if (!android.util.Patterns.EMAIL_ADDRESS.matcher(mEmail.getText().toString()).matches()) {
                    mEmail.setError("Invalid Email Address");
                    return;
                }

                mProcessing.setVisibility(View.VISIBLE);
                new AsyncMyProfile().execute(mName.getText().toString(), mMobile.getText().toString(),
                        mEmail.getText().toString());
            }
        });
    }

    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(MyProfileActivity.this, HomeScreenActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        boolean initDone = F2K.getInstance().getInitDone();
        if (!initDone) {
            Intent i = new Intent(this, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
        super.onResume();
    }

    public class AsyncMyProfile extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            int responseCode = 0;
            BufferedReader reader = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://api.storefront.example/api/CustomerRegistration");
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                System.out.println("mobile" + params[1] + "Name" + params[0] + "mail" + params[2] + "cust id" + f2k_inst.getCart().getCustId());
                nameValuePairs.add(new BasicNameValuePair("CustomerMobile", (params[1])));
                nameValuePairs.add(new BasicNameValuePair("CustomerName", (params[0])));
                nameValuePairs.add(new BasicNameValuePair("CustomerMail", (params[2])));
                nameValuePairs.add(new BasicNameValuePair("CustomerID", String.valueOf(f2k_inst.getCart().getCustId())));
                nameValuePairs.add(new BasicNameValuePair("Action", "update"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = reader.readLine();
                if (line != null) {
                    System.out.println("taylor line is " + line);
                }
                JSONObject JObj = new JSONObject(line);
                Integer Status = JObj.optInt("StatusCode");
                String result = JObj.optString("Result");
                if (Status == 200) {
                    System.out.println("taylor successful New user created " + result);
                    responseCode = 200;
                    Intent i1 = new Intent(MyProfileActivity.this, HomeScreenActivity.class);
                    startActivity(i1);
                    finish();
                } else {
                    System.out.println("************failure response received");
                    return responseCode;
                }

            } catch (Exception e) {
                System.out.println("%%%%%%%%%%%%%%" + e.getCause());
                e.printStackTrace();
                System.out.println("********************exception occurred ");
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return responseCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            mProcessing.setVisibility(View.INVISIBLE);
            if (result == 200) {
                f2k_inst.getCart().setCustName(mName.getText().toString());
                f2k_inst.getCart().setCustEmail(mEmail.getText().toString());
                f2k_inst.getCart().setCustMobile(mMobile.getText().toString());
            } else {
                mMobile.setError("Mobile Not Registered");
            }
        }
    }
}
