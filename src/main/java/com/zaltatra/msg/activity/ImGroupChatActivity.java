/*
 * Friend picker used for two jobs: starting a new group chat, or returning extra members to the
 * caller. When the launching intent carries a usercodes list, those users go to the adapter and
 * the confirm button returns the newly selected codes as a result. Without that list, confirm
 * opens a dialog for the group name. The dialog's onSure passes the name and the checked friends
 * to createGroupChat, which posts them to addGroup and, on success, opens the new chat. Tapping a
 * friend toggles their check, and the alphabet bar jumps between sections as in the contact list.
 */
package com.zaltatra.msg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatra.commonlib.common.httprequest.RequestDatas;
import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.zaltatra.msg.adapter.ImGroupChatAdapter;
import com.zaltatra.msg.been.ImFriendBeans;
import com.zaltatra.msg.been.ImFriendListBean;
import com.zaltatra.msg.dialog.ImUpdateDialog;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.global.ImAppConfig;
import com.zaltatra.msg.index.ImQuickAlphabeticBar;
import com.zaltatra.msg.utils.ImToChat;
import com.zaltatra.msg.utils.ImToastUtils;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.utils.ToastUtils;
import com.google.gson.JsonObject;
import com.xc.lib.xutils.HttpUtils;
import com.xc.lib.xutils.exception.HttpException;
import com.xc.lib.xutils.http.RequestParams;
import com.xc.lib.xutils.http.ResponseInfo;
import com.xc.lib.xutils.http.callback.RequestCallBack;
import com.xc.lib.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImGroupChatActivity extends ImMyBaseActivity implements
        View.OnClickListener, ExpandableListView.OnChildClickListener,
        ImUpdateDialog.UpdateCallback {


    private ExpandableListView eListView;
    private View headview, select_group, face_to_face;
    private ImGroupChatAdapter adapter;
    private ImQuickAlphabeticBar assortView;
    private ImUpdateDialog editdialog;
    /**
     * User codes passed in by the caller. They are null when the screen creates a new group, and
     * that null decides what the confirm button does.
     */
    private List<String> usercodes;
    /**
     * HTTP client used only by createGroupChat; the friend list goes through RequestDatas instead.
     */
    private HttpUtils http = new HttpUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_groupchat_actvity);
        // Any error reading the extra is swallowed, which leaves usercodes null and the screen in
        // create mode.
        try {
            usercodes = getIntent().getStringArrayListExtra("usercodes");
        } catch (Exception e) {

        }
        // setCallback returns the dialog, so this chain both builds it and registers this activity
        // to receive onSure.
        editdialog = new ImUpdateDialog(mContext).setCallback(this);
        initTitleBar();
        initview();
        showLoadingDialog();
        getFriendList();
    }

    @SuppressLint("ResourceAsColor")
    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(this, 0, 0, 8);

        titleBar.setLeftText("");
        titleBar.setLeftDrawable(R.drawable.nav_btn_back);
        titleBar.setLayoutBackgroundRes(R.drawable.gen_subnav_middle_bg);
        titleBar.setTitleColor(R.color.black);
        TextView tv = (TextView) findViewById(R.id.right);
        tv.setText("确定");
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Create mode asks for a name first; the group is created only later, from onSure.
                if (usercodes == null) {
                    editdialog.setTitle("请填写群名称").setDesc("").show(0, "");
                } else {
                    // In add-member mode the caller receives the adapter's newly selected codes
                    // under result_arr with RESULT_OK, and this screen closes.
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("result_arr",
                            adapter.getNewSelectUserCodes());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        titleBar.setTitleName("发起群聊");
    }

    private void initview() {
        eListView = (ExpandableListView) findViewById(R.id.elist);
        assortView = (ImQuickAlphabeticBar) findViewById(R.id.assort);
        // Added before setAdapter, which older Android versions require for header views.
        eListView.addHeaderView(createHeadView());
        adapter = new ImGroupChatAdapter(mContext, null);
        // Check boxes are turned on here; ImContactActivity uses the same adapter without them.
        adapter.setCheckEnable(true);
        eListView.setAdapter(adapter);
        eListView.setOnChildClickListener(this);
        int len = adapter.getGroupCount();
        for (int i = 0; i < len; i++) {
            eListView.expandGroup(i);
        }
        assortView
                .setOnTouchAssortListener(new ImQuickAlphabeticBar.OnTouchAssortListener() {
                    View layoutView = LayoutInflater.from(ImGroupChatActivity.this).inflate(
                            R.layout.im_alert_dialog_menu_layout, null);
                    // Created on the first touch, reused while dragging, and dropped on touch-up.
                    PopupWindow popupWindow;
                    TextView text = (TextView) layoutView
                            .findViewById(R.id.content);

                    @Override
                    public void onTouchAssortUP() {
                        if (popupWindow != null)
                            popupWindow.dismiss();
                        popupWindow = null;
                    }

                    @Override
                    public void onTouchAssortListener(String str) {
                        int position = adapter.getAssort().getHashList()
                                .indexOfKey(str);
                        // -1 means the letter has no section, so the list stays where it is.
                        if (position != -1)
                            eListView.setSelectedGroup(position);
                        if (popupWindow != null) {
                            text.setText(str);
                        } else {
                            popupWindow = new PopupWindow(layoutView, 200, 200,
                                    false);
                            popupWindow.showAtLocation(getWindow()
                                            .getDecorView(), Gravity.CENTER,
                                    0, 0);
                        }
                        text.setText(str);
                    }
                });
    }

    private View createHeadView() {
        headview = this.getLayoutInflater().inflate(
                R.layout.im_groupchat_headview, null);
        select_group = headview.findViewById(R.id.select_group);
        face_to_face = headview.findViewById(R.id.face_to_face);
        // The face-to-face entry is hidden, so in practice only select_group reaches onClick from
        // the header.
        face_to_face.setVisibility(View.GONE);
        select_group.setOnClickListener(this);
        face_to_face.setOnClickListener(this);
        return headview;
    }

    /**
     * A null bean is ignored and the list keeps its current rows.
     */
    public void setFriendListData(ImFriendListBean friends) {
        if (friends != null) {
            // The caller's user codes reach the adapter before the rows do.
            if (usercodes != null) {
                adapter.setEnableUser(usercodes);
            }
            adapter.setDatas(friends.getDatas());
            // Expands each section of the newly set data.
            int len = adapter.getGroupCount();
            for (int i = 0; i < len; i++) {
                eListView.expandGroup(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_group) {
            Intent intent = new Intent(mContext,
                    ImChooseGroupChatActivity.class);
            // Lets the user open an existing group instead of creating a new one.
            startActivity(intent);
        } else if (v.getId() == R.id.face_to_face) {
            Toast.makeText(mContext, "面对面建群", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the current user's id in a params field and passes the parsed response to
     * setFriendListData.
     */
    public void getFriendList() {
        RequestParams params = new RequestParams();
        JsonObject jo = new JsonObject();
        jo.addProperty("userCode", ImApp.appData().getmAccount().getId());
        params.addBodyParameter("params", jo.toString());
        Map<String, String> param = new ArrayMap<String, String>();
        param.put("params", jo.toString());
        RequestDatas.getInstance(mContext, null).postRequest(
                ImAppConfig.HTTP_BASE_URL + "getFriendList", param,
                new com.zaltatra.commonlib.common.Callback<String>() {
                    @Override
                    public void onSuccess(String param) {
                        // The loading dialog from onCreate is hidden only after the data has been
                        // applied.
                        setFriendListData(XGsonUtil.getObjectFromJson(false, param, ImFriendListBean.class));
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Builds the addGroup body from the selected friends and the group name, then posts it. On
     * error 0 it opens the new group's chat and closes this picker. A null or empty selection only
     * shows a prompt, before any loading dialog or request starts.
     */
    public void createGroupChat(List<ImFriendBeans> list, final String groupName)
            throws JSONException {
        if (list == null || list.size() < 1) {
            Toast.makeText(mContext, "请选择群成员", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog("创建中");
        RequestParams params = new RequestParams();
        JSONObject jo = new JSONObject();

        // members are the selected friends plus the current user
        List<String> childs = new ArrayList<String>();
        for (int i = 0, len = list.size(); i < len; i++) {
            childs.add(list.get(i).getUserCode());
        }
        // The creator is appended last, so the member list always has at least two entries.
        childs.add(String.valueOf(ImApp.appData().getmAccount().getId()));
        jo.put("userCode", ImApp.appData().getmAccount().getId());
        // ArrayList.toString gives a bracketed list separated by a comma and a space. Selecting u1
        // and u2 as user 7 sends groupUser as "[u1, u2, 7]".
        jo.put("groupUser", childs.toString());
        jo.put("groupName", groupName);
        AppLog.LogD(" creategroup "+jo.toString());
        params.addBodyParameter("params", jo.toString());
        AppLog.LogD("creategroup ------  ");
        http.send(HttpRequest.HttpMethod.POST, ImAppConfig.HTTP_BASE_URL + "addGroup",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Hidden before parsing, so a malformed body or a non-zero error still
                        // clears the dialog.
                        hideLoadingDialog();
                        JSONObject jo;
                        try {
                            jo = new JSONObject(responseInfo.result);
                            int err = jo.getInt("error");
                            if (err == 0) {
                                // groupCode is read as a long, and ImChatListActivity receives
                                // that long here.
                                long groupcode = jo.getLong("groupCode");
                                AppLog.LogD("创建群成功");
                                Intent intent = new Intent(mContext,
                                        ImChatListActivity.class);
                                intent.putExtra("groupCode", groupcode);
                                intent.putExtra("groupname", groupName);
                                intent.putExtra("message",
                                        ImToChat.getBaseGroupMsg("0", ""));
                                intent.putExtra("isGroup", true);
                                startActivity(intent);
                                // finish removes the picker, so going back from the new chat
                                // returns to the screen that opened it.
                                finish();
                                ImToastUtils.show(mContext, "创建成功！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        AppLog.LogD("create_group " + exception.toString());
                        ToastUtils.show(mContext, "网络异常");
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccessPre(ResponseInfo<String> responseInfo) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {

        // Toggles the tapped friend's selection; getSelectBeans reads these checks later.
        adapter.changeCheck(groupPosition, childPosition);
        adapter.notifyDataSetChanged();
        // false leaves the click unconsumed by this listener.
        return false;
    }

    @Override
    public void onSure(int tag, String msg) {
        try {
            createGroupChat(adapter.getSelectBeans(), msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
