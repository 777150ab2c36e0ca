/*
 * Base for the UI controllers: it holds an Android Context and uses it to reach LocalPreference,
 * read the stored login token and start activities.
 */
package com.talvivia.nanhang.controller;

import android.content.Context;
import android.content.Intent;

import com.zaltatra.commonlib.utils.LocalPreference;

/**
 * Controller的基类：提供一些基础的方法和属性
 *
 */
public class BaseController {

    protected Context context;

    protected LocalPreference getLocalPreference() {
        return LocalPreference.getInstance(context);
    }

    public String getToken() {
        // Returns null when no token is stored under this key.
        return getLocalPreference().getString("APPLOGINGTOAKEN", null);
    }

    public void startActivity(Intent intent) {
        context.startActivity(intent);
    }

    public BaseController(Context context) {
        this.context = context;
    }

}
