/*
 * Shows the current user's groups in a list and opens a group chat when one is tapped. onCreate
 * builds the title bar and attaches an adapter that starts with no data. It then shows a loading
 * dialog and posts the group-list request. The response callback fills the adapter, and onFinish
 * hides the dialog. Tapping a row reads that row's bean from the same adapter and starts
 * ImChatListActivity in group mode.
 */
package com.zaltatra.msg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatra.commonlib.ui.activity.BaseActivity;
import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.zaltatra.msg.adapter.ImChooseGroupChat_Adapter;
import com.zaltatra.msg.been.ImGroupItemBean;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.global.ImAppConfig;
import com.zaltatra.msg.utils.ImToChat;
import com.zaltatra.msg.utils.ImToastUtils;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.request.MyHttpUtils;
import com.talvivia.nanhang.request.SimpleCallBack;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class ImChooseGroupChatActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private TitleBar mtiTitleBar;
    private ImChooseGroupChat_Adapter chat_Adapter;
    private ListView listview;
    private MyHttpUtils http = new MyHttpUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_choosegroup_activity);
        customActionBar();
        initview();
        // The dialog shown here is hidden only in the request's onFinish callback inside
        // getGroupList.
        showLoadingDialog();
        getGroupList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("ResourceAsColor")
    private void customActionBar() {
        mtiTitleBar = new TitleBar(this, 0, 0, 8);
        mtiTitleBar.setLeftText("");
        mtiTitleBar.setTitleName("群组");
        mtiTitleBar.setTitleColor(R.color.titlecolor);
        mtiTitleBar.setLeftDrawable(R.drawable.nav_btn_back);
        mtiTitleBar.setLayoutBackgroundRes(R.drawable.gen_subnav_middle_bg);
    }

    private void initview() {
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        // Created with null data; rows appear only after setData runs from a successful response.
        chat_Adapter = new ImChooseGroupChat_Adapter(mContext, null);

        listview.setAdapter(chat_Adapter);
    }

    private void setData(List<ImGroupItemBean> list) {
        chat_Adapter.setDatas(list);
        chat_Adapter.notifyDataSetChanged();
    }

    /**
     * Posts the user id as JSON to the getGroupList endpoint; the anonymous callback does both the
     * parsing and the dialog cleanup.
     */
    public void getGroupList() {
        JsonObject jo = new JsonObject();
        jo.addProperty("userCode", ImApp.appData().getmAccount().getId());
        jo.addProperty("companyCode", "");
        AppLog.LogD("群列表: " + jo.toString());
        http.send(ImAppConfig.HTTP_BASE_URL + "getGroupList", jo.toString(),
                new SimpleCallBack(mContext) {
                    @Override
                    public void onResult(int error, String errormsg,
                            JsonElement obj) {
                        if (error == 0) {
                            try {
                                List<ImGroupItemBean> datas = XGsonUtil
                                        .getListFromJson(false,
                                                obj.getAsJsonArray(),
                                                ImGroupItemBean.class);
                                // An empty or missing list leaves the adapter untouched, so the
                                // previous rows stay visible, and on first load there are none.
                                if (datas != null && datas.size() > 0) {
                                    setData(datas);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ImToastUtils.show(ImChooseGroupChatActivity.this.mContext, errormsg);
                        }
                        // Called in both branches, so the base callback still sees every result,
                        // successful or not.
                        super.onResult(error, errormsg, obj);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Hides the dialog once the request finishes, whatever error code came
                        // back.
                        ImChooseGroupChatActivity.this.hideLoadingDialog();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position indexes the adapter directly because this list has no header views added.
        ImGroupItemBean bean = chat_Adapter.getItem(position);
        Intent intent = new Intent(mContext, ImChatListActivity.class);
        intent.putExtra("groupCode", bean.getGroupCode());
        intent.putExtra("groupname", bean.getGroupName());
        // These are the same group extras that ImGroupChatActivity sends after creating a group,
        // so the chat screen opens the same way from both places.
        intent.putExtra("message", ImToChat.getBaseGroupMsg("0", ""));
        intent.putExtra("isGroup", true);
        startActivity(intent);
    }
}
