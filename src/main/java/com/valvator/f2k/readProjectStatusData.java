package com.valvator.f2k;

import android.os.AsyncTask;

import com.valvator.f2k.model.F2K;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a URL in the background and hands the JSON object found in the response to
 * callback.onResult, once, from onPostExecute on the main thread.
 */
public class readProjectStatusData extends AsyncTask<String, Void, String> {

    AsyncPincodeResult callback;

    public readProjectStatusData(AsyncPincodeResult callback) {
        this.callback = callback;
    }

    // Downloads the contents of the given URL away from the main UI thread.
    @Override
    protected String doInBackground(String... urls) {

        // params comes from the execute() call: params[0] is the url.
        try {
            return downloadUrl(urls[0]);
        } catch (IOException e) {
            // This text has no "{", so onPostExecute's guard returns without calling the callback.
            return "Unable to download the requested page.";
        }
    }

    // Passes the JSON payload of the result to the callback.
    @Override
    protected void onPostExecute(String result) {

        // Skips the first "{" and starts at the second; end is exclusive, so the last "}" is
        // dropped. Example: for a({"t":{"k":1}}), start is 7, end is 14, and the payload is
        // {"k":1}.
        int start = result.indexOf("{", result.indexOf("{") + 1);
        int end = result.lastIndexOf("}");
        // No JSON payload, e.g. when the download failed
        if (start < 0 || end < start) {
            return;
        }
        String payload = result.substring(start, end);
        try {
            callback.onResult(new JSONObject(payload));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String downloadUrl(String myUrl) throws IOException {
        InputStream is = null;

        try {
            URL url = new URL(myUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();


            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            // Starts the query
            conn.connect();
            // The status code is not checked here; for error statuses getInputStream throws
            // IOException, and doInBackground returns the fallback text.
            conn.getResponseCode();
            is = conn.getInputStream();

            // Convert the InputStream into a string
            String returnState = convertStreamToString(is);
            int start = returnState.indexOf("{", returnState.indexOf("{") + 1);
            int end = returnState.lastIndexOf("}");
            // No second "{" before the last "}": no payload, as in onPostExecute's guard
            if (start < 0 || end < start) {
                return returnState;
            }
            String payload = returnState.substring(start, end);
            try {
                JSONObject json = new JSONObject(payload);
                System.out.println("shiva read bills data " + payload);
                // Runs before the callback so the F2K status is already set when onResult fires.
                processJson(json);
                try {
                    Thread.sleep(100);
                }catch(Exception ex){}
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Returns the whole raw body; onPostExecute extracts the payload again.
            return returnState;

            // Makes sure that the InputStream is closed after the app is
            // finished using it.
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }
    /**
     * Every line is re-terminated with "\n", so the result ends with a newline. The stream is
     * closed here, so the close in downloadUrl is a second close. A read error is passed on, so a
     * partial body is never returned.
     */
    private String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");

            }
            System.out.println("shiva line " + line );
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Uses the first row whose column 0 "v" is "ReceptionCart": column 1 equal to "1" sets Active,
     * and any other value sets InActive. If no row matches, or a JSONException stops the loop, the
     * status is left unchanged.
     */
    protected void processJson(JSONObject input) {
        try {

        JSONArray rows = input.getJSONArray("rows");
            JSONArray columns;
            F2K userinfo = F2K.getInstance();
            for (int i = 0; i < rows.length(); i++) {
                columns = rows.getJSONObject(i).getJSONArray("c");
                if(columns.getJSONObject(0).getString("v").equals("ReceptionCart")){
                    System.out.println("shiva reading completed 1");
                    if(columns.getJSONObject(1).getString("v").equals("1"))
                    {
                        System.out.println("shiva reading completed 2");
                        userinfo.setStatus("Active");
                    }
                    else
                    {
                        userinfo.setStatus("InActive");
                    }
                    break;
                }

            }

            System.out.println("shiva reading completed " + userinfo.getStatus());
    }
        catch (JSONException e) {
        e.printStackTrace();
        System.out.println("shiva input parsing failed " );
    }

}

}
