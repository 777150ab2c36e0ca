/*
 * Shows either a web page or a block of plain text, chosen from the url, content and title extras.
 * The right_close and isTitle extras toggle a close button and the title area. After views are
 * bound, PanduanShijian may first refresh the login token and then calls goTo. goTo loads a url
 * starting with "http" in the WebView, adding a Token header when logged in; any other url hides
 * the web area and shows the content text.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.utils.web.WebUtil;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.utils.AccountUtils;

import java.util.HashMap;
import java.util.Map;

public class IMMessageActivity extends AppBaseActivity {

  private TextView tvlist;
  private View relayout_webview, relayout_content;
  private String title = "", url, content = "";
  private WebView webView;
  private ProgressBar progressBar;
  private View title_layout;
  private boolean isRightClose;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_immmessage);

    Intent intent = getIntent();

    title = intent.getStringExtra("title");
    url = intent.getStringExtra("url");
    content = intent.getStringExtra("content");
    // Read before init, which uses it to decide whether to show and wire the tv_close button.
    isRightClose = intent.getBooleanExtra("right_close", false);


    initTitleBar();

    init();
    // Defaults to true, so the title area is hidden only when a caller passes false explicitly.
    boolean isTitle=this.getIntent().getBooleanExtra("isTitle", true);
    if(!isTitle){
      title_layout.setVisibility(View.GONE);
    }

    WebUtil.wrapWebView(webView, progressBar);

    PanduanShijian();
  }

  @SuppressLint("ResourceAsColor") private void initTitleBar() {
    TextView tBar  = (TextView)findViewById(R.id.titlebar_left_tv);

    tBar.setText(title);
    tBar.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  private void init() {
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    webView = (WebView) findViewById(R.id.webview);

    title_layout = findViewById(R.id.title_layout_web);
    relayout_webview = findViewById(R.id.relayout_webview);
    relayout_content = findViewById(R.id.relayout_content);
    tvlist = (TextView) findViewById(R.id.tvlist);
    if (isRightClose){
      View view  = findViewById(R.id.tv_close);
      view.setVisibility(View.VISIBLE);
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
        }
      });
    }

  }

  @Override public void onBackPressed() {
    // Back first steps through the WebView's history. In text mode nothing was loaded, so this
    // falls through to closing the activity.
    if (webView.canGoBack()) webView.goBack();
    else
      super.onBackPressed();
  }

  private void goTo() {
    // The "http" prefix check also accepts "https". A null, empty or non-http url switches to text
    // mode, where content may itself be null if the extra was absent.
    if (url == null || url.equals("") || !url.startsWith("http")) {
      relayout_webview.setVisibility(View.GONE);
      relayout_content.setVisibility(View.VISIBLE);
      tvlist.setText(content);
    } else {
      Map<String, String> header = new HashMap<String, String>();

      if(isLogin()){
        // The token is added only for a logged-in user; otherwise the page loads with no extra
        // headers.
        header.put("Token", getToken());
      }

      webView.loadUrl(url,header);
    }
  }

  // Refreshes the login token first when the cached one is older than 3,000,000 ms
  private void PanduanShijian() {
    long nowtime = System.currentTimeMillis();
    long cuntime = getLocalPreference().getLong("GetTokenSysTime",0);
    // A missing "GetTokenSysTime" reads as 0, so a logged-in user with no stored time always takes
    // the refresh path.
    if (isLogin() && nowtime - cuntime > 3000000) {
      AccountUtils.getToken(mContext, new Callback<String>() {
        @Override public void onSuccess(String param) {
          // The new token is stored before goTo runs, and goTo then reads the token for the
          // request header.
          getLocalPreference().setString("APPLOGINGTOAKEN",param);
          goTo();
        }

      });
    } else {
      goTo();
    }
  }

}
