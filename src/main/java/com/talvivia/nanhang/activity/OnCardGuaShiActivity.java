/*
 * Lets the user report the campus card as lost. The trimmed text of the input field is sent as the
 * password, together with the session token, to the ECard_SetAccountDoLoss web service, and the
 * outcome is shown only as a toast. onCreate builds the image loader first, then the title bar and
 * the views, and init ends by showing the avatar. The activity registers itself as the loader's
 * BitmapLoader.Loader, whose getBitmap reads the given string as Base64 image data rather than as
 * a network address.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.google.gson.JsonElement;
import com.xc.lib.imageloader.BitmapLoader;
import com.xc.lib.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.kobjects.base64.Base64;

/**
 * 校园卡在线挂失
 *
 */
public class OnCardGuaShiActivity extends AppBaseActivity implements View.OnClickListener, BitmapLoader.Loader {

    private EditText mEt_num;
    private Button mQuit_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oncardguashi);
        // Must run before init, because loadHead inside init uses this loader. The cast holds only
        // when mContext is this activity or another BitmapLoader.Loader.
        loader = new BitmapLoader().setLoader((BitmapLoader.Loader) mContext);
        initTitleBar();
        init();
    }

    @SuppressLint("ResourceAsColor")
    private void initTitleBar() {

        TitleBar titleBar = new TitleBar(this, 0, 8,8);
        titleBar.setLayoutBackgroundColor(R.color.main_title);
        titleBar.setTitleColor(R.color.white);
        titleBar.setLeftText("在线挂失");

        titleBar.getLeftTvBack().setTextSize(16);
        titleBar.getMidTitle().setTextSize(16);


    }

    private BitmapLoader loader;
    private CircleImageView image_pic;

    private void init() {
        image_pic = (CircleImageView) findViewById(R.id.image_pic);
        mEt_num = (EditText) findViewById(R.id.et_num);
        mQuit_btn = (Button) findViewById(R.id.quit_btn);
        mQuit_btn.setOnClickListener(this);
        loadHead();
    }

    private void loadHead() {
        String head = getHead();
        // With an empty or null head string nothing is displayed, and the view stays as inflated.
        if(!TextUtils.isEmpty(head))
            loader.display(image_pic, head,0,0,0);
    }

    /**
     * Sends the two values under the keys Token and password. The reply reaches the user only as a
     * toast, and no field or view of the screen is changed.
     */
    private void ECard_SetAccountDoLoss(String Token, String password
     ) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Token", Token);
        params.put("password", password);
        WebServiceRequest.getInstance(mContext).send("ECard_SetAccountDoLoss",
                params,
                new SimpleHttpsCallback() {
                    @Override
                    public void onResult(int error,
                                         String errormsg, JsonElement obj) {
                        // Error code 0 shows "成功"; any other code shows its errormsg.
                        if (error == 0) {
                            ToastUtils.show(mContext,
                                    "成功");
                        } else {
                            ToastUtils.show(mContext, errormsg);
                        }
                    }
                    @Override
                    public void onFail(Exception e) {
                        // The base handler runs first, then the same network-failure message is
                        // shown for any exception.
                        super.onFail(e);
                        ToastUtils.show(mContext,
                                "网络连接失败");
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // The field is read and trimmed before the view id is checked. An empty field is sent as
        // an empty string, because no check is made here.
        String password = mEt_num.getText().toString().trim();
        switch (v.getId()) {
            case R.id.quit_btn:
                ECard_SetAccountDoLoss(getToken(), password);
                break;
        }
    }

    @Override
    public Bitmap getBitmap(String url, int group, int height, int width) {
        // The url argument is Base64 text, not an address. decodeByteArray returns null when the
        // decoded bytes are not a supported image.
        byte[] bytes = Base64.decode(url);
        return  BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
