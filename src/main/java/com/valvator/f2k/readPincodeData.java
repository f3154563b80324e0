package com.valvator.f2k;

import com.valvator.f2k.model.F2K;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the serviceable-pincode sheet like readProjectStatusData and adds the first column of
 * each of its rows to F2K's pincode list.
 */
public class readPincodeData extends readProjectStatusData {

    public readPincodeData(AsyncPincodeResult callback) {
        super(callback);
    }

    @Override
    protected void processJson(JSONObject input) {
        try {
            JSONArray rows = input.getJSONArray("rows");
            for (int i = 0; i < rows.length(); i++) {
                F2K.getInstance().getPincode().add(rows.getJSONObject(i).getJSONArray("c").getJSONObject(0).getString("v"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
