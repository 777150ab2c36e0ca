/*
 * Shows a student's grades for one term together with summary credit figures. onCreate builds the
 * grade list and a term-picker popup, shows a loading dialog, then sends two independent
 * web-service requests. JWC_GetXnxq fills the popup's term list, picks a term through the adapter
 * and chains into JWC_GetStudentCJInfo for that term's grades. JWC_GetStudentCjXfOrPjjd fills four
 * summary text views from the first CreditBean. Choosing a term in the popup refreshes the header
 * text and requests that term's grades again, replacing the list contents.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.adapter.GradQueryAdapter;
import com.talvivia.nanhang.adapter.XueNianAdapter;
import com.talvivia.nanhang.bean.CreditBean;
import com.talvivia.nanhang.bean.GradQueryBean;
import com.talvivia.nanhang.bean.XueNianBean;
import com.talvivia.nanhang.utils.MobAdsUtils;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.xc.lib.layout.ScreenConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GradQueryActivity extends AppBaseActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener {
  private ListView mWeek_listview, mGradquery_listview;
  private TextView mTv_riqi, mTv_xueqi;
  private View mLayout_riqi;

  private View layout_isxianshi;
  private View layout;

  private XueNianAdapter mXueNianAdapter;
  private PopupWindow pop;

  private List<XueNianBean> xuenianbean;
  private List<GradQueryBean> listdata;
  private TextView mTv_nowhournum, mTv_needhournum, mTv_hainum, mTv_meanavg;
  private GradQueryAdapter gradQueryAdapter;
  private TextView tv_no;
  private RelativeLayout yourOriginnalLayout;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gradquery);
    initTitleBar();
    initfindview();
    popupWindow();
    // This dialog is hidden only by JWC_GetXnxq's callbacks; JWC_GetStudentCjXfOrPjjd never
    // touches it.
    this.showLoadingDialog();
    // Both adapters must already exist here, because the callbacks call setDatas and
    // notifyDataSetChanged on them without null checks, so initfindview and popupWindow have to
    // run first.
    JWC_GetXnxq();
    JWC_GetStudentCjXfOrPjjd();
    // yourOriginnalLayout is found in initfindview, so this call has to stay after it.
    MobAdsUtils.getMobaDs(mContext, yourOriginnalLayout, "2434300");
  }

  @SuppressLint("ResourceAsColor") private void initTitleBar() {
    TitleBar tBar = new TitleBar(this, 0, 8, 8);
    tBar.setLayoutBackgroundColor(R.color.main_title);
    tBar.setTitleColor(R.color.white);
    tBar.setLeftText("成绩查询");
    tBar.getLeftTvBack().setTextSize(16);
    tBar.getMidTitle().setTextSize(16);
  }

  private void initfindview() {
    // Both lists start empty so the adapters can be built and attached before any response
    // arrives.
    listdata = new ArrayList<GradQueryBean>();
    xuenianbean = new ArrayList<XueNianBean>();
    mGradquery_listview = (ListView) findViewById(R.id.gradquery_listview);
    gradQueryAdapter = new GradQueryAdapter(mContext, listdata);
    mGradquery_listview.setAdapter(gradQueryAdapter);

    mLayout_riqi = findViewById(R.id.layout_riqi);
    tv_no = (TextView) findViewById(R.id.tv_no);

    mTv_riqi = (TextView) findViewById(R.id.tv_riqi);
    mTv_xueqi = (TextView) findViewById(R.id.tv_xueqi);
    //显示下面的布局
    mTv_nowhournum = (TextView) findViewById(R.id.tv_nowhournum);
    mTv_needhournum = (TextView) findViewById(R.id.tv_needhournum);
    mTv_hainum = (TextView) findViewById(R.id.tv_hainum);
    mTv_meanavg = (TextView) findViewById(R.id.tv_meanavg);
    layout = findViewById(R.id.layout);
    layout_isxianshi = findViewById(R.id.layout_isxianshi);
    yourOriginnalLayout = (RelativeLayout)findViewById(R.id.yourOriginnalLayout);
    mLayout_riqi.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.layout_riqi:
        // The term list is empty until JWC_GetXnxq succeeds, and stays empty if it fails, so until
        // then a tap only shows a toast.
        if (mXueNianAdapter.getCount() != 0) {
          // The popup is 3/5 of the screen wide, and the x-offset is 1/5. On a 1080-pixel screen
          // that gives a 648-pixel popup shifted 216 pixels right of the anchor's left edge, which
          // centres it when the anchor starts at the screen's left edge.
          pop.showAsDropDown(v, ScreenConfig.SCRREN_W / 5, 0);
        } else {
          ToastUtils.show(mContext, "暂无数据");
        }
        break;

      default:
        break;
    }
  }

  /**
   * Built once, before any data exists. Its list shows mXueNianAdapter, and item taps go to this
   * activity's onItemClick.
   */
  private void popupWindow() {
    View view = LayoutInflater.from(this).inflate(R.layout.timetableweek_pop, null);
    pop = new PopupWindow(view, ScreenConfig.SCRREN_W * 3 / 5, ViewGroup.LayoutParams.WRAP_CONTENT,
        false);

    // 需要设置一下此参数，点击外边可消失 
    pop.setBackgroundDrawable(new BitmapDrawable());
    //设置点击窗口外边窗口消失 
    pop.setOutsideTouchable(true);
    // 设置此参数获得焦点，否则无法点击 
    pop.setFocusable(true);
    pop.dismiss();
    mWeek_listview = (ListView) view.findViewById(R.id.week_listview);
    mXueNianAdapter = new XueNianAdapter(mContext, xuenianbean);
    mWeek_listview.setAdapter(mXueNianAdapter);
    mWeek_listview.setOnItemClickListener(this);
  }

  public void JWC_GetXnxq() {
    // Token 登录用的token 
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("Token", getToken());
    WebServiceRequest.getInstance(mContext).send("JWC_GetXnxq", params, new WebServiceRequest.HttpsCallback() {
      @Override public void onSucPre(Object result) {
      }

      @Override public void onSuc(Object result) {
        hideLoadingDialog();
        try {
          // The field is reassigned to the parsed list, so indexOf at the end of this block
          // searches the same list the adapter was given.
          xuenianbean = XGsonUtil.getListFromJson(false, result.toString(), XueNianBean.class);
          mXueNianAdapter.setDatas(xuenianbean);
          mXueNianAdapter.notifyDataSetChanged();
          // If getTNianBean returns null, no term is shown or selected and no grade request is
          // sent.
          XueNianBean bean = mXueNianAdapter.getTNianBean(xuenianbean);
          if (bean != null) {
            String xnxq = bean.getXueQiName();
            // The header drops the last two characters of the term name, and the final character
            // picks the label. For a name such as "2016-2017-1", this shows "2016-2017" and
            // "(上学期)"; any ending other than "1" gives "(下学期)". A name shorter than two characters
            // throws, and the exception is caught below.
            mTv_riqi.setText(xnxq.subSequence(0, xnxq.length() - 2));
            mTv_xueqi.setText(xnxq.endsWith("1") ? "(上学期)" : "(下学期)");
            JWC_GetStudentCJInfo(xnxq);
            // Selection is set after the grade request starts, and the response arrives later on
            // the callback.
            mXueNianAdapter.setSelect(xuenianbean.indexOf(bean));
          }
        } catch (Exception e) {
          // The dialog was already hidden at the top of onSuc, so a parse failure leaves only an
          // empty term list.
          e.printStackTrace();
        }
      }

      @Override public void onFail(Exception e) {
        hideLoadingDialog();
      }
    });
  }

  /**
   * Runs in parallel with JWC_GetXnxq and does not touch the loading dialog. On failure the four
   * summary views keep their layout text.
   */
  private void JWC_GetStudentCjXfOrPjjd() {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("Token", getToken());
    WebServiceRequest.getInstance(mContext)
        .send("JWC_GetStudentCjXfOrPjjd", params, new WebServiceRequest.HttpsCallback() {
          @Override public void onSucPre(Object result) {
          }

          @Override public void onSuc(Object result) {
            try {
              List<CreditBean> creditbean =
                  XGsonUtil.getListFromJson(false, result.toString(), CreditBean.class);
              // Only null is checked. An empty list makes get(0) throw, and the exception is
              // caught below, leaving the views unchanged. Appending "" turns each value into a
              // String, so a null field shows as "null".
              if (creditbean != null) {
                mTv_nowhournum.setText(creditbean.get(0).getYixiuxuefen() + "");
                mTv_needhournum.setText(creditbean.get(0).getNeedxuefen() + "");
                mTv_hainum.setText(creditbean.get(0).getHaixuxuefen() + "");
                mTv_meanavg.setText(creditbean.get(0).getPinjunjidian() + "");
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override public void onFail(Exception e) {
          }
        });
  }

  /**
   * Shows its own loading dialog. Every path below hides it again: success, parse exception, and
   * onFail. Course name and type are sent empty.
   */
  private void JWC_GetStudentCJInfo(String xnxpid) {
    this.showLoadingDialog();
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("Token", getToken());
    params.put("xnxqID", xnxpid);
    params.put("kcmc", "");
    params.put("lx", "");
    WebServiceRequest.getInstance(mContext).send("JWC_GetStudentCJ", params, new WebServiceRequest.HttpsCallback() {

      @Override public void onSucPre(Object result) {
      }

      @Override public void onSuc(Object result) {
        try {
          List<GradQueryBean> grades =
              XGsonUtil.getListFromJson(false, result.toString(), GradQueryBean.class);
          // A null result throws here and ends in the catch branch. An empty list swaps in the
          // empty-state layout but leaves the adapter's previous grades in place.
          if (grades.size() <= 0) {
            layout_isxianshi.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
          } else {
            layout.setVisibility(View.VISIBLE);
            layout_isxianshi.setVisibility(View.GONE);
            tv_no.setVisibility(View.GONE);
            gradQueryAdapter.setDatas(grades);
            gradQueryAdapter.notifyDataSetChanged();
          }
          hideLoadingDialog();
        } catch (Exception e) {
          e.printStackTrace();
          hideLoadingDialog();
          // Only tv_no is revealed; the visibility of layout and layout_isxianshi stays as it was.
          tv_no.setVisibility(View.VISIBLE);
        }
      }

      @Override public void onFail(Exception e) {
        hideLoadingDialog();
      }
    });
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // position comes from the popup's list, which is backed by mXueNianAdapter, so getItem maps
    // directly to the tapped term.
    XueNianBean bean = mXueNianAdapter.getItem(position);
    mXueNianAdapter.setSelect(position);
    String xnxq = bean.getXueQiName();
    // Uses the same trim-two-characters and last-character rule as the JWC_GetXnxq callback, so
    // both paths show a term the same way.
    mTv_riqi.setText(xnxq.subSequence(0, xnxq.length() - 2));
    mTv_xueqi.setText(bean.getXueQiName().endsWith("1") ? "(上学期)" : "(下学期)");
    JWC_GetStudentCJInfo(bean.getXueQiName());
    pop.dismiss();
  }
}
