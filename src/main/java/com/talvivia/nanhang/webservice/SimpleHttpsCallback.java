/*
 * Base callback that parses a raw web service result as JSON, pulls out the error code, message
 * and data fields, and hands them to onResult. Subclasses override onResult and onFinish.
 */
package com.talvivia.nanhang.webservice;

import com.zaltatra.commonlib.utils.XGsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.http.HttpException;

/**
 * 公共处理类
 *
 */
public class SimpleHttpsCallback implements WebServiceRequest.HttpsCallback {
    @Override
    public void onSuc(Object result) {
        try {
            JsonObject object = parse(result.toString());
            int error = object.get("error").getAsInt();
            String errormsg = object.get("errormsg").getAsString();
            onResult(error, errormsg, object.get("data"));
        } catch (Exception e) {
            e.printStackTrace();
            // A parse error, a missing "error" or "errormsg" field, or an exception thrown by
            // onResult itself goes to onFail instead.
            onFail(new HttpException("解析错误"));
        }

        onFinish();
    }

    @Override
    public void onSucPre(Object result) {

    }

    @Override
    public void onFail(Exception e) {
        onFinish();
    }

    protected JsonObject parse(String json) throws Exception{
        return XGsonUtil.getJsonObject(json);
    }

    public void onFinish(){

    }

    public void onResult(int error, String errormsg, JsonElement obj){

    }
}
