/*
 * Builds a JSON object with three fields, sends it as a single query parameter in an asynchronous
 * GET request, and logs the response text under the tag xyw. The target address comes from the
 * UsageDemo.URL system property when it is set, and from a fixed default otherwise.
 */
package com.example.androidasynchttp;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class UsageDemo {

    public static void main(String args[]) {
        UsageDemo.makeRequest();
    }

    // Make a test request -.-
    public static void makeRequest() {
        try {
            AsyncHttpClient client = new AsyncHttpClient();

            // Request params
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("mobile", "12345678");
            jsonParams.put("name", "root");
            jsonParams.put("password", "admin");

            // The whole JSON object goes out as one string value under the key params, so its
            // fields reach the request only inside that serialized string.
            RequestParams params = new RequestParams("params", jsonParams.toString());

            // Make RESTful webservice call using AsyncHttpClient object
            client.get(System.getProperty("UsageDemo.URL", "http://www.baidu.com"), params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String response) {
                    Log.d("xyw", "onSuccess-->" + response);
                }

                @Override
                public void onFailure(Throwable e, String response) {
                    // The base handler runs first, and only then is the response text logged.
                    super.onFailure(e, response);
                    Log.d("xyw", "onFailure-->" + response);
                }

            });
        } catch (Exception e) {
            // This catches JSONException from put and anything thrown while starting the request;
            // failures reported later go to onFailure instead.
            e.printStackTrace();
            Log.d("xyw", "Exception-->" + e.getMessage());
        }
    }
}
