package com.valvator.f2k;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valvator.f2k.db.F2KDbHelper;
import com.valvator.f2k.model.F2K;
import com.valvator.f2k.service.UpdateOrder;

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

public class PaymentActivity extends Activity {

    WebView webview;
    String receivingAmount;
    boolean flagBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webview = findViewById(R.id.webview);
        flagBack = false;
        F2K.getInstance();
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            receivingAmount = extras.getString("data");
        }
        // The request reads the amount, so it is started once the amount is known.
        ClsCallWebApi mWebApi = new ClsCallWebApi();
        mWebApi.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (flagBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class Callback extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return (false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e("PageStart", "");
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("taylor PageEnd", "");
            try {
                System.out.println("taylor url response" + url);
                if (url.contains("https://pg.myongo.co.in/OngoMerchant/frmMerchantPaymentLink.aspx")) {
                    String[] strArray = url.split("\\?");
                    String mRegisterParams = strArray[1];
                    String[] mParamsArray = mRegisterParams.split("\\&");
                    for (int i = 0; i < mParamsArray.length; i++) {
                        System.out.println("taylor payment response " + mParamsArray[i]);
                        if (mParamsArray[i].contains("RSPCODE")) {
                            String[] mRspArr = mParamsArray[i].split("\\=");
                            new UpdateOrder() {
                                @Override
                                protected void onPostExecute(Integer rspCode) {
                                    if (rspCode > 0) {
                                        Log.e("Taylor Success", "Transaction Success");
                                        F2K f2k_inst = F2K.getInstance();
                                        new F2KDbHelper(PaymentActivity.this).EmptyBasket();
                                        f2k_inst.getCart().setQuantity(0);
                                        f2k_inst.getOrderDetails().clear();
                                        f2k_inst.getCart().getCartItems().clear();
                                        Intent i1 = new Intent(PaymentActivity.this, ThankYouActivity.class);
                                        i1.putExtra("Status", "Transaction Success");
                                        i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(i1);
                                        finish();
                                    } else {
                                        Log.e("Taylor Failuire", "Transaction Failed");
                                        Toast.makeText(PaymentActivity.this, "Transaction Failed", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }.execute(mParamsArray[0], mParamsArray[1], mParamsArray[2], mParamsArray[3], mParamsArray[4], mRspArr[1]);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("Taylor Receive Error", "");
        }
    }

    public class ClsCallWebApi extends AsyncTask<Void, Void, Void> {
        // Request url
        String URL_STRING = "https://pg.myongo.co.in:8000";
        String content;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... params) {
            BufferedReader reader = null;
            try {
                F2K f2k_inst = F2K.getInstance();
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(URL_STRING);
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("MID", ("YOUR_MERCHANT_ID")));
                nameValuePairs.add(new BasicNameValuePair("TID", ("YOUR_TERMINAL_ID")));
                nameValuePairs.add(new BasicNameValuePair("ReturnUrl", ("https://pg.myongo.co.in/OngoMerchant/frmMerchantPaymentLink.aspx")));
                nameValuePairs.add(new BasicNameValuePair("MobileNumber", (f2k_inst.getCart().getCustMobile())));
                nameValuePairs.add(new BasicNameValuePair("Amount", (receivingAmount)));
                nameValuePairs.add(new BasicNameValuePair("PaymentDesc", (f2k_inst.getCart().getCustName())));
                Log.e("taylor asdffffft/....", httppost.toString());
                nameValuePairs.add(new BasicNameValuePair("PaymentID", (Integer.toString(f2k_inst.getCart().getOrder_id()))));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                StringBuilder builder = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                for (String line; (line = reader.readLine()) != null; ) {
                    builder.append(line);
                }
                content = builder.toString();
            } catch (Exception e) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (content == null) {
                    Toast.makeText(PaymentActivity.this, "Payment page could not be loaded", Toast.LENGTH_LONG).show();
                    return;
                }
                webview.getSettings().setBuiltInZoomControls(true);
                webview.clearCache(true);
                webview.clearHistory();
                webview.getSettings().setJavaScriptEnabled(true);
                webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webview.setWebViewClient(new Callback());
                webview.loadDataWithBaseURL(URL_STRING, content, "text/html", "UTF-8", null);
            } catch (Exception e) {
            }

        }
    }

}
