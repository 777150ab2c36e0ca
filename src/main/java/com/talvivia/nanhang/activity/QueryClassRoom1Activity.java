/*
 * Screen that collects campus, building, free period, date and room capacity choices and asks the
 * web service for matching free classrooms. onCreate fetches the campus list, and its reply
 * preselects the first campus; picking a campus on the wheel then requests that campus's buildings
 * into mjJiaoXueLouBeans, which the building wheel reads. Every picker except the campus one
 * refuses to open while the campus label is empty. The query button sends XqId, jiaoxuelouId and
 * the label texts to JWC_GetKxjscx, and a non-empty result list is handed to
 * QueryClassRoomListActivity as a Serializable extra.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ssp.mobile.AdBaiduLayout;
import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.bean.CampusBean;
import com.talvivia.nanhang.bean.JiaoXueLouBean;
import com.talvivia.nanhang.bean.RoomListBean;
import com.talvivia.nanhang.dialog.WheelSelectData;
import com.talvivia.nanhang.dialog.WheelSelectDate;
import com.talvivia.nanhang.dialog.WheelSelectJiaoXueLou;
import com.talvivia.nanhang.dialog.WheelSelectKRL;
import com.talvivia.nanhang.dialog.WheelSelectRoom;
import com.talvivia.nanhang.utils.MobAdsUtils;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.WebServiceRequest;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询教室
 */
public class QueryClassRoom1Activity extends AppBaseActivity implements View.OnClickListener {

    private View mLayout_xiaoqu;
    private TextView mTv_xiaoquname;
    private View mLayout_jiaoxuelou;
    private TextView mTv_jiaoxuelouname;
    private View mLayout_kongdangqi;
    private TextView mTv_kongdang;
    private View mLayout_date;
    private TextView mTv_datename;
    private View mLayout_fangjian;
    private TextView mTv_rongliang;
    private Button mQuery_btn;
    private WheelSelectData wheelSelectData;
    private WheelSelectJiaoXueLou wheelSelectJiaoXueLou;
    private WheelSelectRoom wheelSelectRoom;


    private Date submitTime;
    private String XqId;
    private long preTime = 1800000L;// 30 mins

    // 获取校区
    private List<CampusBean> mCampusBeans;
    /**
     * Parsed result of the last room query; it is passed whole to the list screen.
     */
    private List<RoomListBean> mRoomListBeans;
    /**
     * Stays null until the first JWC_GetJxlcx reply parses, and each later reply replaces it; the
     * building wheel reads whatever list is stored at tap time.
     */
    private List<JiaoXueLouBean> mjJiaoXueLouBeans;
    /**
     * 校区索引
     */
    private int currentIndex = 0;
    /**
     * 教学楼索引
     */
    private int jiaoxuelouindex = 0;
    /**
     * 教学楼id
     */
    private String jiaoxuelouId;
    /**
     * 教学楼Name
     */
    private String jiaoxuelouName;
    /**
     * 广告列表layout
     */
    private RelativeLayout yourOriginnalLayout;
    private String XiaoQuName;
    private static SimpleDateFormat f_use_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Also sets the date the server gets, because the query sends the date label's text, not
     * submitTime.
     */
    private static SimpleDateFormat f_show_time = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queryclassroom1);

        initTitleBar();
        initview();
        // The wheels are built once and reused, so each open resets their data and callback, and
        // the stored indexes let them reopen on the last choice.
        wheelSelectData = new WheelSelectData(mContext);
        wheelSelectJiaoXueLou = new WheelSelectJiaoXueLou(mContext);
        wheelSelectRoom =new WheelSelectRoom(mContext);
        // Only campuses are loaded here; buildings are first requested when a campus is picked or
        // the building row is tapped.
        JWC_GetXqcx();
        // Must run after initview, which assigns yourOriginnalLayout.
        MobAdsUtils.getMobaDs(mContext,yourOriginnalLayout, "2434303");
    }
    @SuppressLint("ResourceAsColor")
    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(this, 0, 8, 8);        //标题栏构造器

        titleBar.setLayoutBackgroundColor(R.color.main_title);
        titleBar.setTitleColor(R.color.white);
        titleBar.setLeftText("查教室");
        titleBar.getLeftTvBack().setTextSize(16);
        titleBar.getMidTitle().setTextSize(16);
    }
    private void initview() {
        mLayout_xiaoqu = findViewById(R.id.layout_xiaoqu);
        mTv_xiaoquname = (TextView) findViewById(R.id.tv_xiaoquname);
        mLayout_jiaoxuelou = findViewById(R.id.layout_jiaoxuelou);
        mTv_jiaoxuelouname = (TextView) findViewById(R.id.tv_jiaoxuelouname);
        mLayout_kongdangqi = findViewById(R.id.layout_kongdangqi);
        mTv_kongdang = (TextView) findViewById(R.id.tv_kongdang);
        mLayout_date = findViewById(R.id.layout_date);
        mTv_datename = (TextView) findViewById(R.id.tv_datename);
        mLayout_fangjian = findViewById(R.id.layout_fangjian);
        mTv_rongliang = (TextView) findViewById(R.id.tv_rongliang);
        mQuery_btn = (Button) findViewById(R.id.query_btn);
        mLayout_xiaoqu.setOnClickListener(this);
        mLayout_jiaoxuelou.setOnClickListener(this);
        mLayout_kongdangqi.setOnClickListener(this);
        mLayout_date.setOnClickListener(this);
        mLayout_fangjian.setOnClickListener(this);
        mTv_rongliang.setOnClickListener(this);
        mQuery_btn.setOnClickListener(this);
        yourOriginnalLayout = (RelativeLayout) findViewById(R.id.yourOriginnalLayout);
    }

    private void getmobaAs() {
        String adPlaceId = "2434303";
        AdBaiduLayout baidulayout = new AdBaiduLayout(this, adPlaceId);//yourOriginnalLayout是你放Ad的布局，AdPlaceId是广告位id
        yourOriginnalLayout.addView(baidulayout);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_xiaoqu: //选择校区

                // Picking a campus clears the dependent labels and the building chosen on the
                // previous campus. submitTime keeps its earlier value.
                mTv_jiaoxuelouname.setText("");
                jiaoxuelouId = null;
                jiaoxuelouindex = 0;
                mTv_kongdang.setText("");
                mTv_datename.setText("");
                mTv_rongliang.setText("");

                try {
                    // Null means the startup fetch has not returned or failed to parse; the tap
                    // then only refetches, and the wheel opens on a later tap.
                    if (mCampusBeans == null){
                        JWC_GetXqcx();
                    }else {
                        selectxq(mCampusBeans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(mContext, "暂无数据");
                }

                break;
            case R.id.layout_jiaoxuelou: //选择教学楼
                String xiaoqu = mTv_xiaoquname.getText().toString().trim();
                // Same gate as the next three pickers: the label is filled by the campus reply or
                // the campus wheel, so nothing else opens before a campus is known.
                if (TextUtils.isEmpty(xiaoqu)) {
                    ToastUtils.show(mContext, "请选择校区");
                    return;
                }

                try {
                    // After startup this is null, so the first tap only starts the fetch for the
                    // preselected campus and a second tap opens the wheel once the reply is
                    // stored.
                    if (mjJiaoXueLouBeans==null){
                        JWC_GetJxlcx(XqId);
                    }else {
                        SelectJiaoXueLou(mjJiaoXueLouBeans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    JWC_GetJxlcx(XqId);
                    ToastUtils.show(mContext, "暂无数据");
                }
                break;
            case R.id.layout_kongdangqi: // 选择空当期
                String xiaoqu1 = mTv_xiaoquname.getText().toString().trim();
                if (TextUtils.isEmpty(xiaoqu1)) {
                    ToastUtils.show(mContext, "请选择校区");
                    return;
                }
                // The picked string is shown and later sent verbatim as the 空档期 value.
                new WheelSelectKRL(mContext,1).show(new Callback<String>() {
                    @Override
                    public void onSuccess(String param) {
                        mTv_kongdang.setText(param);
                    }
                });
                break;
            case R.id.layout_date: // 选择日期
                String xiaoqu2 = mTv_xiaoquname.getText().toString().trim();
                if (TextUtils.isEmpty(xiaoqu2)) {
                    ToastUtils.show(mContext, "请选择校区");
                    return;
                }
                new WheelSelectDate(mContext).show(new com.zaltatra.commonlib.widget.wheel.Callback<Calendar>() {
                    @Override
                    public void handle(Calendar param) {
                       final Date time = param.getTime();
                        // checkTime returns true for every input, so each picked date is stored
                        // and shown.
                        if(checkTime(time)){
                            submitTime = time;
                            // This text, in the f_show_time pattern, is what selectquerybtn reads
                            // as the date, so changing the display format changes the request.
                            mTv_datename.setText(f_show_time.format(submitTime));
                        }
                    }
                });

                break;
            case R.id.layout_fangjian: //选择房间容量
                String xiaoqu3 = mTv_xiaoquname.getText().toString().trim();
                if (TextUtils.isEmpty(xiaoqu3)) {
                    ToastUtils.show(mContext, "请选择校区");
                    return;
                }
                new WheelSelectKRL(mContext,2).show(new Callback<String>() {
                    @Override
                    public void onSuccess(String param) {
                        mTv_rongliang.setText(param);
                    }
                });



                break;
            case R.id.query_btn: //查询
                // Falls through to default, which only breaks.
                selectquerybtn();

            default:
                break;
        }
    }

    private void selectquerybtn() {
        // Pickers never used send their label's current text, so an untouched or cleared row is
        // sent as an empty string.
        String kongdang = mTv_kongdang.getText().toString();
        String riqi = mTv_datename.getText().toString();
        String rongliang = mTv_rongliang.getText().toString();
        // The school-year id is always empty here; jiaoxuelouId is null until a building is picked
        // and is nulled again by each campus tap.
        JWC_GetKxjscx(XqId, jiaoxuelouId, kongdang, rongliang, "", riqi);


    }
    /**
     * 检查时间是否在规定时间内（目前总是通过）
     * */
    private boolean checkTime(Date selectTime){
        Calendar start = Calendar.getInstance();
        Calendar use = Calendar.getInstance();
        use.setTime(selectTime);
        return true;
    }
    /**
     * 获取校区
     * */

    public void JWC_GetXqcx(){
        // The dialog is hidden in both onSuc and onFail, so it closes whether the request succeeds
        // or fails.
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("Token", getToken());
        WebServiceRequest.getInstance(mContext).send("JWC_GetXqcx", params, new WebServiceRequest.HttpsCallback() {

            @Override
            public void onSucPre(Object data) {

            }

            @Override
            public void onSuc(Object result) {
                hideLoadingDialog();
                try {
                    mCampusBeans = XGsonUtil.getListFromJson(false,result.toString(),CampusBean.class);
                    // On an empty list get(0) throws and the catch swallows it, so no campus is
                    // preselected and the other pickers stay locked.
                    mTv_xiaoquname.setText(mCampusBeans.get(0).getXiaoquName());
                    XqId = mCampusBeans.get(0).getXiaoquId();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("eeeee---->"+e.toString());
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                hideLoadingDialog();
            }
        });
    }
    private void selectxq(final List<CampusBean> data) {

        // Wheel positions match list positions: with three campuses the wheel shows three names
        // and choosing position 1 reads data.get(1) below.
        String[] info = beantoString(data);
        wheelSelectData.setSignData(info);
        wheelSelectData.setCallback(new Callback<Integer>() {
            @Override
            public void onSuccess(Integer param) {
                currentIndex = param;
                if (data != null) {

                    // XqId changes here, so later building and room queries use the new campus.
                    XqId = data.get(currentIndex).getXiaoquId();
                    XiaoQuName = data.get(currentIndex).getXiaoquName();
                    mTv_xiaoquname.setText(XiaoQuName);
                    try {
                        // Until this reply arrives and replaces mjJiaoXueLouBeans, the building
                        // wheel still holds the previous campus's buildings.
                        JWC_GetJxlcx(XqId);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        // Opening at currentIndex puts the wheel on the last campus chosen; it starts at 0, the
        // campus preselected by the startup fetch.
        wheelSelectData.show(currentIndex);
    }
    private String[] beantoString(List<CampusBean> datas) {
        // Both a null and an empty list give null; otherwise names come out in list order so wheel
        // indexes map straight back to beans.
        if (datas == null) {
            return null;
        }
        int len = datas.size();
        String[] sdata = null;
        if (len > 0) {
            sdata = new String[len];
            for (int j = 0; j < len; j++) {
                sdata[j] = datas.get(j).getXiaoquName();

            }

        }
        return sdata;
    }
    /**
     * 获取教学楼
     * */
    public void JWC_GetJxlcx(String XQId){
        Map<String, Object> params = new HashMap<>();
        params.put("Token",getToken());
        params.put("校区ID",XQId);
        // No loading dialog is shown for this request and onFail does nothing, so a failed fetch
        // leaves the stored building list unchanged.
        WebServiceRequest.getInstance(mContext).send("JWC_GetJxlcx", params, new WebServiceRequest.HttpsCallback() {

            @Override
            public void onSucPre(Object data) {

            }

            @Override
            public void onSuc(Object result) {
                try {
                    // The reply is only stored; the wheel is opened by SelectJiaoXueLou on a later
                    // building tap.
                    mjJiaoXueLouBeans = XGsonUtil.getListFromJson(false,result.toString(),JiaoXueLouBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }
    private void SelectJiaoXueLou(final List<JiaoXueLouBean>datas){

        String[] info = JiaoXueLouBeantoString(datas);
        // Names come in list order from JiaoXueLouBeantoString, so the index the wheel returns is
        // read straight from datas.
        wheelSelectJiaoXueLou.setData(info);


        wheelSelectJiaoXueLou.setCallback(new Callback<Integer>() {
            @Override
            public void onSuccess(Integer param) {
                // The building index is kept so the wheel reopens on the last building chosen,
                // until the campus changes.
                jiaoxuelouindex = param;
                if (datas != null){

                    // Id and name come from the list given when the wheel opened, not from
                    // mjJiaoXueLouBeans at callback time.
                    jiaoxuelouId = datas.get(jiaoxuelouindex).getJiaoxueId();
                    jiaoxuelouName = datas.get(jiaoxuelouindex).getJiaoxueName();
                    mTv_jiaoxuelouname.setText(jiaoxuelouName);
                }
            }
        });
        // jiaoxuelouindex is reset to 0 by each campus tap, so after a campus change the wheel
        // opens on the first building.
        wheelSelectJiaoXueLou.show(jiaoxuelouindex);
    }
    private String[] JiaoXueLouBeantoString(List<JiaoXueLouBean>datas) {
        // Null and empty inputs both return null, as in beantoString.
        if (datas==null){
            return null;
        }
        int len = datas.size();
        String[] sdata = null;
        if (len > 0){
            sdata = new String[len];
            for (int i = 0; i < len; i++) {
             sdata[i]=datas.get(i).getJiaoxueName();
            }
        }
        return sdata;
    }

    /**
     * 查教室
     * */
    public void JWC_GetKxjscx(String XqId,String jiaoXueId,String kongdang,String rongliang,String xnxqId,String datename){
        // Same dialog pattern as the campus fetch: onSuc, its catch and onFail all hide it.
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("Token",getToken());
        params.put("校区ID",XqId);
        params.put("教学楼ID",jiaoXueId);
        params.put("空档期",kongdang);
        params.put("房间容量",rongliang);
        params.put("学年学期id",xnxqId);
        params.put("日期",datename);
        WebServiceRequest.getInstance(mContext).send("JWC_GetKxjscx", params, new WebServiceRequest.HttpsCallback() {

            @Override
            public void onSucPre(Object data) {

            }

            @Override
            public void onSuc(Object result) {
                hideLoadingDialog();
                try {
                    // A reply that fails to parse goes to the catch below, which only logs and
                    // hides the dialog, so the user sees no message.
                    mRoomListBeans = XGsonUtil.getListFromJson(false,result.toString(),RoomListBean.class);
                    if (mRoomListBeans.size()<=0){
                        ToastUtils.show(mContext,"暂无数据");
                    }else {
                        Intent intent = new Intent(mContext, QueryClassRoomListActivity.class);
                        // The cast succeeds only if the list object returned by the parser
                        // implements Serializable; a ClassCastException here also lands in the
                        // catch below.
                        intent.putExtra("roombean",(Serializable)mRoomListBeans);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("sys---out  ---  e-->"+e.toString());
                    hideLoadingDialog();
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                hideLoadingDialog();
                // Every request failure shows the same timeout text, whatever the exception was.
                ToastUtils.show(mContext,"网络连接超时");
            }
        });
    }
}
