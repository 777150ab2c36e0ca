/*
 * Calls methods of a SOAP 1.1 web service with ksoap2. Each send wraps the method and parameters
 * in RequestParams and starts an HttpsHandler thread, which makes the blocking call and posts the
 * outcome to its Handler; the Handler then invokes the HttpsCallback. A response containing
 * "TokenError" triggers a token refresh through AccountUtils, and on success the same request is
 * sent again with the new Token. One lazily created instance keeps the Context used for toasts and
 * the refresh.
 */
package com.talvivia.nanhang.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zaltatra.commonlib.common.Callback;
import com.talvivia.nanhang.utils.AccountUtils;
import com.talvivia.nanhang.utils.SysDebug;
import com.talvivia.nanhang.utils.ToastUtils;

import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceRequest {
    public String NAMESPACE = "Passport_APP";
    /**
     * Read when the single instance is built. The system property WebServiceRequest.URL overrides
     * the default endpoint.
     */
    public String URL = System.getProperty("WebServiceRequest.URL", "https://passport.campus.example/api/app.asmx");
    private static WebServiceRequest instance;

    private Context context;

    private WebServiceRequest(Context context) {
        this.context = context;
    }

    /**
     * The Context from the first call is kept for the process lifetime; later calls ignore their
     * argument.
     */
    public static WebServiceRequest getInstance(Context context) {
        if (instance == null) {
            instance = new WebServiceRequest(context);
        }

        return instance;
    }

    /**
     * With no params, no SOAP properties are sent. A TokenError reply is not retried, because the
     * retry needs a params map to hold the new Token.
     */
    public HttpsHandler send(String method, HttpsCallback callback) {
        RequestParams request = new RequestParams(method, null, callback);
        HttpsHandler handler = new HttpsHandler(request);
        handler.start();
        return handler;
    }

    /**
     * The map is kept by reference. On a token retry its "Token" entry is replaced in the caller's
     * own map.
     */
    public HttpsHandler send(String method, Map<String, Object> params, HttpsCallback callback) {
        RequestParams request = new RequestParams(method, params, callback);
        HttpsHandler handler = new HttpsHandler(request);
        handler.start();
        return handler;
    }

    /**
     * onSucPre runs on the worker thread as soon as a response arrives. onSuc and onFail run later
     * on the Handler's thread.
     */
    public interface HttpsCallback {
        void onSuc(Object result);

        /**
         * 在遍历为json之前调用
         *
         * @param result
         */
        void onSucPre(Object result);

        void onFail(Exception e);
    }

    public class HttpsHandler extends Thread {
        public static final int HTTPS_REQUEST_SUC = 2;
        public static final int HTTPS_REQUEST_FAIL = 3;
        public static final int HTTPS_TOKENERROR = 4;

        private String method;
        private Map<String, Object> params;

        private HttpsCallback callback;
        private RequestParams rqp;
        /**
         * Built with each HttpsHandler, so it binds to the Looper of the thread that constructs
         * it, normally the caller of send. That thread must have a Looper.
         */
        private Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                if (msg.obj != null)
                    SysDebug.d("result->" + msg.obj.toString());

                switch (msg.what) {
                    case HTTPS_REQUEST_SUC:
                        callback.onSuc(msg.obj);
                        break;
                    case HTTPS_REQUEST_FAIL:
                        // A timeout also shows a toast before onFail is called.
                        if (msg.obj instanceof SocketTimeoutException)
                            ToastUtils.show(context, "网络连接超时");
                        callback.onFail((Exception) msg.obj);
                        break;
                    case HTTPS_TOKENERROR:
                        SysDebug.d("token过期重新拿去");
                        // If the refresh returns "updatePwd" or fails, the request's callback is
                        // not called. Otherwise the new token replaces "Token", and a new
                        // HttpsHandler repeats the request with the same callback.
                        AccountUtils.tokenTimeOut(context, new Callback<String>() {

                            @Override
                            public void onSuccess(String t) {
                                if (!"updatePwd".equals(t)) {
                                    SysDebug.d("token重新拿取成功");
                                    if (rqp.params != null) {
                                        rqp.params.put("Token", t);
                                        new HttpsHandler(rqp).start();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t,
                                                  String strMsg) {
                                ToastUtils.show(context, "访问服务器失败");
                            }
                        });
                        break;
                }
                return false;
            }
        });

        public HttpsHandler(RequestParams request) {
            this.method = request.method;
            this.params = request.params;
            this.callback = request.callback;
            this.rqp = request;
        }

        @Override
        public void run() {
            SoapObject soapObject = new SoapObject(NAMESPACE, method);

            if (params != null) {
                Iterator<Map.Entry<String, Object>> param = params.entrySet().iterator();
                while (param.hasNext()) {
                    Map.Entry<String, Object> entry = param.next();
                    soapObject.addProperty(entry.getKey(), entry.getValue());
                }
            }
            // 参数中含有Token等敏感信息，只记录方法名
            SysDebug.d("params->" + method);

            SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Makes ksoap2 serialize the request in the form ASP.NET services expect.
            envelop.dotNet = true;
            envelop.setOutputSoapObject(soapObject);

            HttpTransportSE httpSE = new HttpTransportSE(URL);
            // The SOAPAction is NAMESPACE/method; for example, a method named Login gives
            // "Passport_APP/Login".
            String action = NAMESPACE + "/" + method;
            try {
                httpSE.call(action, envelop);
                Message msg = new Message();
                msg.what = HTTPS_REQUEST_SUC;
                msg.obj = envelop.getResponse();
                // A null response becomes an empty string, so the toString call below and the
                // handler's logging cannot throw.
                if (msg.obj == null) msg.obj = "";
                if (callback != null)
                    callback.onSucPre(msg.obj);

                // The check is a plain substring search on the whole response text, made after
                // onSucPre has already seen it.
                if (msg.obj.toString().contains("TokenError"))
                    msg.what = HTTPS_TOKENERROR;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = HTTPS_REQUEST_FAIL;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        }
    }

    public class RequestParams {
        public int tag = 0;
        public String method;
        public Map<String, Object> params;
        public HttpsCallback callback;

        public RequestParams(String method, Map<String, Object> params,
                             HttpsCallback callback) {
            this.method = method;
            this.params = params;
            this.callback = callback;
        }
    }
}
