/*
 * Opens the activity that matches a menu label. Labels are compared by exact string equality in
 * branch order, and the first match starts its activity from the given context.
 */
package com.talvivia.nanhang.utils;

import android.content.Context;
import android.content.Intent;

import com.talvivia.nanhang.activity.AnnouncementActivity;
import com.talvivia.nanhang.activity.BaiDuMapActivity;
import com.talvivia.nanhang.activity.CengKeActivity;
import com.talvivia.nanhang.activity.CheckInfoKaoqHomeActivity;
import com.talvivia.nanhang.activity.GradQueryActivity;
import com.talvivia.nanhang.activity.HistoryConsumeActivity;
import com.talvivia.nanhang.activity.LoginActvity;
import com.talvivia.nanhang.activity.MyDataActivity;
import com.talvivia.nanhang.activity.MyMsgActivity;
import com.talvivia.nanhang.activity.OnCardGuaShiActivity;
import com.talvivia.nanhang.activity.QueryClassRoom1Activity;
import com.talvivia.nanhang.activity.QueryExamActivity;
import com.talvivia.nanhang.activity.SchoolOneCardActivity;
import com.talvivia.nanhang.activity.SelectDepartmentActivity;
import com.talvivia.nanhang.activity.TimeTableActivity;
import com.talvivia.nanhang.activity.ToDoActivity;
import com.talvivia.nanhang.activity.TodayConsumeActivity;
import com.talvivia.nanhang.activity.WIFILoginActivity;
import com.zxing.activity.CaptureActivity;

public class IntentUtils {
	/**
	 * Holds the last intent built; an unmatched label leaves it as it was.
	 */
	public static Intent intent;

	/**
	 * When loggedOut is true, the branches that check it open LoginActvity instead of their own
	 * screen; every other label opens with no login check. "书记校长信箱" matches but starts nothing.
	 * type must not be null, since equals is called on it.
	 */
	public static void getIntent(boolean loggedOut, Context context, String type) {
		if (type.equals("一键上网")) {
			if (!loggedOut) {
				intent = new Intent(context, WIFILoginActivity.class);
				context.startActivity(intent);
			} else {
				intent = new Intent(context, LoginActvity.class);
				context.startActivity(intent);
			}
		} else if (type.equals("我的资料")) {
			if (!loggedOut) {
				intent = new Intent(context, MyDataActivity.class);
				context.startActivity(intent);
			} else {
				intent = new Intent(context, LoginActvity.class);
				context.startActivity(intent);
			}
		} else if (type.equals("校园地图")) {
			// The map screen opens whether or not the user is logged in.
			intent = new Intent(context, BaiDuMapActivity.class);
			context.startActivity(intent);
		} else if (type.equals("书记校长信箱")) {
		} else if (type.equals("查课表")) {
			if (!loggedOut) {
				intent = new Intent(context, TimeTableActivity.class);
				context.startActivity(intent);
			} else {
				intent = new Intent(context, LoginActvity.class);
				context.startActivity(intent);
			}
		} else if (type.equals("我的通知")) {
			intent = new Intent(context, MyMsgActivity.class);
			context.startActivity(intent);
		} else if (type.equals("扫一扫")) {
			intent = new Intent(context, CaptureActivity.class);
			context.startActivity(intent);
		} else if (type.equals("查课表")) {
			intent = new Intent(context, TimeTableActivity.class);
			context.startActivity(intent);
		} else if (type.equals("查成绩")) {
			intent = new Intent(context, GradQueryActivity.class);
			context.startActivity(intent);
		} else if (type.equals("查教室")) {
			intent = new Intent(context, QueryClassRoom1Activity.class);
			context.startActivity(intent);
		} else if (type.equals("查考试")) {
			intent = new Intent(context, QueryExamActivity.class);
			context.startActivity(intent);
		} else if (type.equals("学校文件") || type.equals("部门公告")) {
			intent = new Intent(context, AnnouncementActivity.class);
			// Both labels open the same announcement screen, told apart only by the "title" extra
			// that carries the label.
			intent.putExtra("title", type);
			context.startActivity(intent);
		} else if (type.equals("个人待办")) {
			intent = new Intent(context, ToDoActivity.class);
			context.startActivity(intent);
		} else if (type.equals("校园一卡通")) {
			intent = new Intent(context, SchoolOneCardActivity.class);
			context.startActivity(intent);
		} else if (type.equals("考勤系统")) {
			intent = new Intent(context, CheckInfoKaoqHomeActivity.class);
			context.startActivity(intent);
		} else if(type.equals("当日消费")){
			intent = new Intent(context, TodayConsumeActivity.class);
			context.startActivity(intent);
		} else if(type.equals("历史消费")){
			intent = new Intent(context, HistoryConsumeActivity.class);
			context.startActivity(intent);
		} else if(type.equals("在线挂失")){
			intent = new Intent(context, OnCardGuaShiActivity.class);
			context.startActivity(intent);
		} else if(type.equals("蹭课")){
			intent = new Intent(context, CengKeActivity.class);
			context.startActivity(intent);
		} else if(type.equals("校园电话簿")){
			intent = new Intent(context, SelectDepartmentActivity.class);
			// A label that matches none of these branches starts no activity.
			context.startActivity(intent);
		}
	}
}
