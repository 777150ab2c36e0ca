/*
 * Live user search tied to an EditText: each edit sends "User_Search" with the text and the token,
 * and the matches are listed in a container that is shown only when matches come back. A counter,
 * search_key, is raised on every edit. Each request keeps the value it was sent with, and its
 * response is used only if no later edit happened, so slower stale replies are dropped. Results
 * are mapped to OUBean so the department adapter can show them. A tap opens PersonageDataActvity
 * with the uid.
 */
package com.talvivia.nanhang.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zaltatra.commonlib.utils.XGsonUtil;
import com.talvivia.nanhang.activity.PersonageDataActvity;
import com.talvivia.nanhang.adapter.NewDepartmentRightAdapter;
import com.talvivia.nanhang.bean.OUBean;
import com.talvivia.nanhang.bean.SearchUserBean;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchController extends BaseController implements TextWatcher, AdapterView.OnItemClickListener {

    private EditText search;
    private ViewGroup uiview;

    /**
     * Generation counter for edits; only the response whose captured value equals it is applied.
     */
    private int search_key = 1;
    private NewDepartmentRightAdapter adapter;
    private ListView listview;

    public SearchController(Context context, EditText search, ViewGroup uiview) {
        super(context);
        this.search = search;
        this.uiview = uiview;
        init();
    }

    private void init() {
        search.addTextChangedListener(this);

        // The list is built in code and added to fill uiview.
        listview = new ListView(context);
        listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        uiview.addView(listview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The adapter starts with no data until the first search returns.
        adapter = new NewDepartmentRightAdapter(context, null);
        listview.setBackgroundColor(Color.WHITE);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // Stays hidden until a search returns matches.
        hideCurrentView();
    }

    private void showCurrentView() {
        uiview.setVisibility(View.VISIBLE);
    }

    private void hideCurrentView() {
        uiview.setVisibility(View.INVISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Raised on clearing too, so replies already in flight are ignored: type "a" (key 2), then
        // clear (key 3), and the reply for 2 is dropped while the list stays hidden.
        search_key++;
        if (s.length() > 0) {
            search(s.toString(), search_key);
        } else {
            hideCurrentView();
        }
    }

    private void search(String key, final int searchKey) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Key", key);
        params.put("Token", getToken());
        WebServiceRequest.getInstance(context).send("User_Search", params, new SimpleHttpsCallback() {
            @Override
            public void onSuc(Object result) {
                // 只处理最新一次搜索的结果
                if (searchKey == search_key) {
                    try {
                        List<SearchUserBean> datas = XGsonUtil.getListFromJson(false, result.toString(), SearchUserBean.class);
                        // A null or empty result changes nothing, so the previous matches stay
                        // listed and visible.
                        if (datas != null && datas.size() > 0) {
                            adapter.setDatas(toOuBean(datas));
                            adapter.notifyDataSetChanged();
                            showCurrentView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Copies only the uid into id and the name; other OUBean fields keep their defaults.
     */
    private List<OUBean> toOuBean(List<SearchUserBean> data) {
        int len = data.size();
        List<OUBean> ous = new ArrayList<OUBean>();
        for (int i = 0; i < len; i++) {
            SearchUserBean user = data.get(i);
            OUBean bean = new OUBean();
            bean.setId(user.getUid());
            bean.setName(user.getName());
            ous.add(bean);
        }
        return ous;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, PersonageDataActvity.class);
        // The row's id holds the searched user's uid, set in toOuBean.
        intent.putExtra("uid", adapter.getItem(position).getId());
        startActivity(intent);
    }
}
