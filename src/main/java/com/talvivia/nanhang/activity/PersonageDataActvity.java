/*
 * Shows one user's profile: a header with avatar, name and sex above a list of labelled rows
 * filled from a UserInfoBean. onCreate reads the uid extra and the isDn flag. The flag picks
 * whether uid goes as a DN to User_GetUserInfoDN or as an id to User_GetUserInfo, and both replies
 * are parsed and passed to setData. setData stores the bean, requests the small avatar by the
 * bean's KfName, and builds the rows. Tapping the avatar opens the full-screen viewer on headurl,
 * fetching that URL first when it is still empty.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.App;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.adapter.MyAdapter;
import com.talvivia.nanhang.adapter.MyAdapter.MyDataItem;
import com.talvivia.nanhang.bean.UserInfoBean;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.xc.lib.dialog.ScanImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户个人信息界面
 *
 */

public class PersonageDataActvity extends AppBaseActivity {

    private ListView listview;
    private MyAdapter adapter;
    private ImageView headview;
    private TextView name;
    private TextView sex;
    /**
     * Full-screen viewer for the HD photo. It draws through the application's shared loader.
     */
    private ScanImageView scanimage;
    private String uid;
    /**
     * Stays null until setData receives a parsed reply. Until then, the avatar tap falls back to
     * uid as the DN.
     */
    private UserInfoBean bean = null;
    /**
     * An empty string means no HD photo URL is known yet. Only getUser_getStudentPhotoHDBase64
     * sets it, and the avatar tap tests it.
     */
    private String headurl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydata);
        scanimage = new ScanImageView(this);
        scanimage.setLoader(((App) getApplicationContext()).getLoader());
        uid = getIntent().getStringExtra("uid");
        initTitleBar();
        initview();
        boolean isDn = this.getIntent().getBooleanExtra("isDn", false);
        if (isDn){
            getUserInfoDN(uid, getToken());
        }
        else{
            getUserInfo(uid, getToken());
        }

        // Fetches the HD photo URL in advance without opening the viewer, so a later tap can show
        // it at once. It needs a DN; for a plain id the tap asks with the DN that the user info gives.
        if (isDn)
            getUser_getStudentPhotoHDBase64(uid, false);
    }

    private void initview() {
        listview = (ListView) findViewById(R.id.listview);
        // The header is added before setAdapter, the order that older Android ListView versions
        // require.
        listview.addHeaderView(createHead());
        // The adapter starts with no data; setData fills it later.
        adapter = new MyAdapter(mContext, null);
        listview.setAdapter(adapter);
    }

    private View createHead() {
        View view = getLayoutInflater().inflate(R.layout.person_info_layout,
                null);
        headview = (ImageView) view.findViewById(R.id.me_head);
        name = (TextView) view.findViewById(R.id.person_name);
        sex = (TextView) view.findViewById(R.id.person_sex);

        headview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cached URL opens the viewer at once. Otherwise the loading dialog is shown and
                // the fetch runs with isShow true, so the viewer opens when a URL arrives. The DN
                // is taken from the bean once it is loaded; before that, uid is passed as given.
                if (!TextUtils.isEmpty(headurl)) {
                    scanimage.setData(new String[]{headurl}, 0);
                    scanimage.show();
                } else {
                    showLoadingDialog();
                    getUser_getStudentPhotoHDBase64(bean != null ? bean.getKfName() : uid, true);
                }
            }
        });
        return view;
    }

    @SuppressLint("ResourceAsColor")
    private void initTitleBar() {

        TitleBar titleBar = new TitleBar(this, 0, 8,8);

        titleBar.setLeftText("用户信息");
        titleBar.setLayoutBackgroundColor(R.color.main_title);
        titleBar.setTitleColor(R.color.white);

        titleBar.getLeftTvBack().setTextSize(16);
        titleBar.getMidTitle().setTextSize(16);


    }

    private void setData(UserInfoBean bean) {
        if (bean != null) {
            // Kept so that the avatar tap can use its KfName as the DN. The same KfName is used
            // for the small-avatar request below.
            this.bean = bean;
            List<MyDataItem> datas = new ArrayList<>();
            getSimplePhotoDN(bean.getKfName());//获取缺省头像
            name.setText(bean.getUsername());
            sex.setText(bean.getSex());
            datas.add(new MyDataItem("职务 ", " " + bean.getLv()));
            datas.add(new MyDataItem("办公电话 ", " " + bean.getPhone()).setTag(1));
            datas.add(new MyDataItem("SIP分机 ", " " + bean.getSipPhone()));
            datas.add(new MyDataItem("手机号 ", " " + bean.getM_phone()).setTag(1));
            datas.add(new MyDataItem("邮箱地址 ", " " + bean.getEmail()).setTag(2));
            datas.add(new MyDataItem("部门 ", " " + bean.getBumen()));
            String upname = "";
            String upDn = bean.getUpName();
            try {
                // Takes the text between the first CN= and the first comma. For CN=abc,OU=x the
                // begin index is 0+3=3 and the end index is 6, giving abc. A null value, or a
                // comma that comes before CN=, throws; the exception is caught and upname stays
                // empty.
                upname = upDn.substring(upDn.indexOf("CN=") + 3, upDn.indexOf(","));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Users whose KfName contains this OU path get office and direct-leader rows. All
            // other users get dorm-number and counselor rows, and both cases use the same parsed
            // upname.
            if(bean.getKfName().contains(",OU=南昌航空大学,OU=南昌航空大学")) {
                datas.add(new MyDataItem("办公室 ", " " + bean.getWorkHouse()));
                datas.add(new MyDataItem("直接领导 ", " " + upname));
            }else {
                datas.add(new MyDataItem("寝室号 ", " " + bean.getHouseCode()));
                datas.add(new MyDataItem("辅导员 ", " " + upname));
            }

            String userpath = bean.getUserPath();
            if (userpath == null)
                userpath = "";
            // Drops everything up to and including the first slash, so a/b/c shows as b/c. With no
            // slash, indexOf gives -1 and the whole path is kept.
            datas.add(new MyDataItem("用户路径 ", " " + userpath.substring(userpath.indexOf("/") + 1)));
            adapter.setDatas(datas);
            adapter.notifyDataSetChanged();
        }
    }

    //获取用户信息
    private void getUserInfo(String uid, String token) {
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("UID", uid);
        params.put("Token", token);
        WebServiceRequest.getInstance(mContext).send("User_GetUserInfo", params, new SimpleHttpsCallback() {
            @Override
            public void onSuc(Object result) {
                // onFinish is called here so that the loading dialog closes before parsing. Any
                // exception from parsing or from setData, such as a null KfName, is printed, and
                // the list stays empty.
                onFinish();
                try {
                    UserInfoBean bean = XGsonUtil.getObjectFromJson(false, result.toString(), UserInfoBean.class);
                    setData(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingDialog();
            }
        });
    }

    //获取用户信息
    private void getUserInfoDN(String uid, String token) {
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        // The same uid string is sent under UserDN here, so callers pass a DN when isDn is true.
        params.put("UserDN", uid);
        params.put("Token", token);
        WebServiceRequest.getInstance(mContext).send("User_GetUserInfoDN", params, new SimpleHttpsCallback() {
            @Override
            public void onSuc(Object result) {
                onFinish();
                try {
                    UserInfoBean bean = XGsonUtil.getObjectFromJson(false, result.toString(), UserInfoBean.class);
                    setData(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingDialog();
            }
        });
    }

    //获取缺省头像
    private void getSimplePhotoDN(String UserDN) {
        Map<String, Object> params = new HashMap<>();

        params.put("UserDN", UserDN);
        params.put("Token", getToken());
        WebServiceRequest.getInstance(mContext).send("User_GetSimplePhotoDN", params, new SimpleHttpsCallback() {
            @Override
            public void onSuc(Object result) {
                // The reply string is handed to the Base64 loader as the image source for the
                // header avatar. No loading dialog is shown or hidden for this request.
                getBase64Loader().display(headview, result.toString(),0,0,0);
            }
        });
    }

    //另一个获取头像
    private void getUser_getStudentPhotoHDBase64(String UserDN, final boolean isShow) {
        Map<String, Object> params = new HashMap<>();

        params.put("userDN", UserDN);
        params.put("Token", getToken());
        WebServiceRequest.getInstance(mContext).send("User_GetHDPhotoForURLKey", params, new SimpleHttpsCallback() {
            @Override
            public void onSuc(Object result) {
                // Only a non-null reply that begins with http is kept. Any other reply leaves
                // headurl unchanged and the viewer closed, while onFinish still hides the dialog.
                if(result != null && result.toString().startsWith("http")) {
                    headurl = result.toString();
                    if (isShow) {
                        scanimage.setData(new String[]{headurl}, 0);
                        scanimage.show();
                    }
                }
            }
            @Override
            public void onFinish() {
                // Closes the loading dialog that the avatar tap opened before this request.
                super.onFinish();
                hideLoadingDialog();
            }
        });
    }
}
