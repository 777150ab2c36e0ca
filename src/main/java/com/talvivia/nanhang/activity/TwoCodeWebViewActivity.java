/*
 * Loads a URL passed in the launching intent into a WebView, sending the stored token, device id
 * and app version as request headers. Intent extras also decide whether a close button is shown
 * (right_close) and whether the title layout is hidden (isTitle false). Before loading, the time
 * of the last token fetch is checked, and a token older than 3,000,000 ms is first refreshed
 * through AccountUtils. Back presses walk the WebView history before leaving the activity.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zaltatra.commonlib.utils.web.WebUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.App;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.utils.AccountUtils;

import java.util.HashMap;
import java.util.Map;

public class TwoCodeWebViewActivity extends AppBaseActivity {
    private WebView webView;
    private String title = "";
    private String url;
    private boolean isRightClose;
    private ProgressBar progressBar;
    private View title_layout;

    /**
     * 当前界面的onCreat（）方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twocode_activity);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        // This must be read before init(), which uses isRightClose to decide whether the close
        // button is shown.
        isRightClose = intent.getBooleanExtra("right_close", false);
        initTitleBar();
        init();
        // title_layout is assigned in init(), so this check has to come after it; the extra
        // defaults to true, which keeps the title visible.
        boolean isTitle = getIntent().getBooleanExtra("isTitle", true);
        if (!isTitle) {
            title_layout.setVisibility(View.GONE);
        }
        WebUtil.wrapWebView(webView,progressBar);
        PanduanShijian();
    }

    @SuppressLint("ResourceAsColor")
    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(this, 0, 8, 8);
        titleBar.setLayoutBackgroundColor(R.color.main_title);
        titleBar.setTitleColor(R.color.white);
        titleBar.setLeftText("二维码扫描");
        titleBar.getLeftTvBack().setTextSize(16);
        titleBar.getMidTitle().setTextSize(16);
    }

    private void init() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webview);
        title_layout = findViewById(R.id.title_layout_web);
        if (isRightClose) {
            View view = findViewById(R.id.tv_close);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TwoCodeWebViewActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are consumed while the page has history to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else
            super.onBackPressed();
    }

    /**
     * 单点用户跳转
     */
    private void goTo() {
        // The Version header has the form versionName(versionCode), for example "2.1(21)".
        Map<String, String> header = new HashMap<String, String>();
        header.put("Token", getToken());
        header.put("DeviceID", getDiViceId());
        header.put("Version",
                new StringBuilder(String.valueOf(App.versionName)).append("(").append(App.versionCode).append(")").toString());
        webView.loadUrl(url, header);
    }

    /**
     * 时间判断单点登录是否过期
     */
    private void PanduanShijian() {
        // GetTokenSysTime defaults to 0, so with no stored time the difference is far above
        // 3,000,000 ms (50 minutes) and a token is fetched. When the fetch returns "updatePwd",
        // the stored token is left as it is, but the page is still loaded.
        long nowtime = System.currentTimeMillis();
        long cuntime = getLocalPreference().getLong("GetTokenSysTime", 0L);
        if (nowtime - cuntime > 3000000) {
            AccountUtils.getToken(mContext, new com.zaltatra.commonlib.common.Callback<String>() {
                @Override
                public void onSuccess(String param) {
                    if (!"updatePwd".equals(param))
                        getLocalPreference().setString("APPLOGINGTOAKEN", param);
                    goTo();
                }
            });
        } else {
            goTo();
        }
    }
}
