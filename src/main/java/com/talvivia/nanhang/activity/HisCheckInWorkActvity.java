/*
 * Shows attendance figures that the launching screen passes in as a Map<String,String> under the
 * "bean" extra. onCreate reads the extra, binds six text views, then setvaues fills them or blanks
 * them all and shows a toast when the map is absent.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.bean.KaoqinData;
import com.talvivia.nanhang.utils.ToastUtils;

import java.util.Map;

public class HisCheckInWorkActvity extends AppBaseActivity {

  private TextView tv_yinchuqin_num;
  private TextView tv_shichuqinnum;
  private TextView tv_queqt_num;
  private TextView tv_qinjiat_num;
  private TextView tv_baibans_num;
  private TextView tv_yebans_num;
  private KaoqinData.Lastmonth lastmonth;
  Map<String,String> attendanceData;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.actvity_hischeckinwork);

    // Unchecked cast. If the extra is missing the map is null, and setvaues handles that case.
    attendanceData = (Map<String,String>) getIntent().getSerializableExtra("bean");

    initTitleBar();

    initview();

    setvaues(attendanceData);

    }

  @SuppressLint("ResourceAsColor") private void initTitleBar() {
    TitleBar tBar  = new TitleBar(this, 0, 8, 8);
    tBar.setLeftText("查考勤");
    tBar.setLayoutBackgroundColor(R.color.main_title);
    tBar.setTitleColor(R.color.white);
    tBar.getLeftTvBack().setTextSize(16);
    tBar.getMidTitle().setTextSize(16);
    }

  private void initview() {
    tv_yinchuqin_num = (TextView)findViewById(R.id.tv_yinchuqin_num);
    tv_shichuqinnum = (TextView)findViewById(R.id.tv_shichuqinnum);
    tv_queqt_num = (TextView)findViewById(R.id.tv_queqt_num);
    tv_qinjiat_num = (TextView)findViewById(R.id.tv_qinjiat_num);
    tv_baibans_num = (TextView)findViewById(R.id.tv_baibans_num);
    tv_yebans_num = (TextView)findViewById(R.id.tv_yebans_num);
    }

  private void setvaues(Map<String, String> values) {
    if(values==null){
      tv_yinchuqin_num.setText("");
      tv_shichuqinnum.setText("");
      tv_queqt_num.setText("");
      tv_qinjiat_num.setText("");
      tv_baibans_num.setText("");
      tv_yebans_num.setText("");
      ToastUtils.show(mContext, "暂无数据");
    }else {

      try {
        // Divides the "缺勤(时)" value by 8 and shows the result, so "16" shows as "2.0". A missing
        // key or non-numeric text throws and is caught, leaving tv_qinjiat_num with its layout
        // text while the other views are still filled below.
        double num = Double.parseDouble(values.get("缺勤(时)"));
        String queqin = num/8+"";
        tv_qinjiat_num.setText(queqin);
      }catch (Exception e){
        e.printStackTrace();
      }

      tv_yinchuqin_num.setText(values.get("应出勤(天)"));
      tv_shichuqinnum.setText(values.get("实出勤(天)"));
      tv_queqt_num.setText(values.get("缺勤(时)"));
      tv_baibans_num.setText(values.get("白班(时)"));
      // tv_yebans_num is always blank, even when a map is present.
      tv_yebans_num.setText("");
      }
    }
}
