/*
 * A single-method callback through which asynchronous work hands back a JSONObject result.
 */
package com.valvator.f2k;

import org.json.JSONObject;

public interface AsyncPincodeResult{
    void onResult(JSONObject result);
}
