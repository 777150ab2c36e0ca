/*
 * Process-wide helper that turns a URL and a string map into a Volley string request, sends it
 * through VolleyManager's queue, and reports the body or the error to a Callback; it also loads
 * remote images into ImageViews. getInstance must be called first. The request and image methods
 * both reach VolleyManager with the same stored application context and SSL factory. GET
 * parameters are folded into the query string, while other methods hand the map to Volley as form
 * parameters.
 */
package com.zaltatra.commonlib.common.httprequest;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.utils.AppLog;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class RequestDatas {
	
	/**
	 * Created by the first getInstance call; later calls return it unchanged and ignore their
	 * context and SSL arguments.
	 */
	private static RequestDatas mInstance;
    private Context mCtx;
    
    /**
     * Socket timeout for each request in milliseconds, used with zero retries below.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 15000;
    
    private SSLSocketFactory ssl; 
     
    private RequestDatas(Context context) {  
        this(context, null);
    }
    
    private RequestDatas(Context context, SSLSocketFactory ssl) {  
    	this.ssl = ssl;
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an Activity.
        mCtx = context.getApplicationContext();  
    } 
     
    public static synchronized RequestDatas getInstance(Context context, SSLSocketFactory ssl) {  
        if (mInstance == null) {  
            mInstance = new RequestDatas(context, ssl);  
        }  
        return mInstance;  
    }  
     
    public void postRequest(String url, final Map<String, String> requestMap, final Callback<String> callback) {  
        request(Method.POST, url, requestMap, callback);  
    }  
     
    public void getRequest(String url, final Map<String, String> requestMap, final Callback<String> callback){  
        request(Method.GET, url, requestMap, callback);  
    }  
      
    /**
     * The method is a Volley Method constant, and postRequest and getRequest only fix it. On
     * success the callback gets onSuccess then onFinish; on failure it gets onFailure with the
     * error and its message, then onFinish, so onFinish fires once per request either way. A null
     * callback only skips the notification.
     */
    public void request(int method, String url, final Map<String, String> requestMap, final Callback<String> callback) {  
    	
    	// Volley sends getParams only as a POST or PUT body, so GET parameters go into the query.
    	if (method == Method.GET && requestMap != null) {
    		Uri.Builder builder = Uri.parse(url).buildUpon();
    		for (Map.Entry<String, String> e : requestMap.entrySet()) {
    			builder.appendQueryParameter(e.getKey(), e.getValue());
    		}
    		// For example, a url with the map {a=1, b=2} gains the query a=1&b=2, because the
    		// builder appends and encodes each key and value in map order.
    		url = builder.build().toString();
    	}
    	AppLog.LogD("request url--->" + url);
    	
        StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {  
            @Override  
            public void onResponse(String response) {  
            	AppLog.LogD("onResponse-->" + response);
                if (callback != null) {  
                    callback.onSuccess(response);  
                    callback.onFinish();
                }  
            }  
        },new Response.ErrorListener() {  
  
            @Override  
            public void onErrorResponse(VolleyError error) {  
            	error.printStackTrace();
            	AppLog.LogD("onErrorResponse-->" +  error.getMessage());
                if (callback != null) {  
                    callback.onFailure(error, error.getMessage());  
                    callback.onFinish();
                }  
            }  
        }) {   
            @Override  
            protected Map<String, String> getParams() throws AuthFailureError {  
                super.getParams();  
                if (requestMap != null) {
                	AppLog.LogD("getParams-->" + requestMap.toString());
                }
                // Volley reads these as the form body for POST and PUT; a null map sends no body
                // parameters.
                return requestMap;  
            }
        };  
        
        // One attempt only: a 15-second socket timeout and 0 retries, so a slow server fails
        // through onErrorResponse instead of being resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS, 
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyManager.getInstance(mCtx, ssl).addToRequestQueue(stringRequest);  
    }  
   
    /**
     * Uses def both as the placeholder while loading and as the image shown on error. A null view
     * or an empty URL only logs and leaves the view untouched.
     */
    public void showNetImage(ImageView iv, String imgUrl, int def) {  
         
         if (iv == null || TextUtils.isEmpty(imgUrl)) {
        	 AppLog.LogE("Load net image--->" + imgUrl);
        	 return;
         }
         
         ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv, def, def);  
           
         VolleyManager.getInstance(mCtx, ssl).getImageLoader().get(imgUrl, listener);  
         
    }  

}
