/*
 * Shows one level of a menu as a grid built from the list of MainMenuBeanResult entries passed in
 * the launching Intent, and opens the target of whichever entry is tapped. An entry's Action
 * decides the target: a web page, a deeper level shown by another instance of this same activity,
 * or a view that IntentUtils resolves from the entry's Path. A level opened from home also reports
 * each tap to the handler held by App. onCreate reads the extras, builds the grid and then loads
 * an ad into a layout found in that grid setup. For section 6 it also fetches a to-do count and
 * shows it as an entry's badge.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.App;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.act.TestMainActivity;
import com.talvivia.nanhang.adapter.SchoolSecondLevelAdapter;
import com.talvivia.nanhang.bean.MainMenuBeanResult;
import com.talvivia.nanhang.bean.SchoolGrid;
import com.talvivia.nanhang.utils.IntentUtils;
import com.talvivia.nanhang.utils.MobAdsUtils;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.xc.lib.layout.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the grid's click listener, registered on the GridView in initView.
 */
public class SchoolSecondLevelActivity extends AppBaseActivity implements AdapterView.OnItemClickListener {

	private GridView gridview;
	private WebView webview_gg;

	private String Title;
	private int index;
	/**
	 * Reused for every navigation started from onItemClick; only the most recent Intent is kept.
	 */
	private Intent intent;
	private String adPlaceId;
	/**
	 * Stays null for nested levels, which are opened with the "nested" extra set to true.
	 */
	private TestMainActivity.myHandler myHandler = null;
	private RelativeLayout yourOriginnalLayout;
	private SchoolSecondLevelAdapter mAdapter;
	/**
	 * Shared by the grid adapter and by the badge update in getToDoList, so a change to an item's
	 * Corner here shows once the adapter is notified.
	 */
	private List<MainMenuBeanResult> listMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolsecondlevel);
		// Read before initTitleBar, which uses it as the title bar's left text; it is null when
		// the launcher sent no "titlename" extra.
		Title = getIntent().getStringExtra("titlename");
		index = getIntent().getIntExtra("index", 0);
		// Unchecked cast of the serialized extra; it is null when no "list" extra was passed, and
		// the adapter then receives null.
		listMain = (List<MainMenuBeanResult>) getIntent().getSerializableExtra("list");

		// Both steps depend on the extras read just above, and initView must come before getmobaAs
		// and getToDoList, which use the layout and adapter it creates.
		initTitleBar();
		initView();
		// A nested level's index and positions are not the home's: only a level opened from home
		// reports back to it.
		if (!getIntent().getBooleanExtra("nested", false))
			myHandler = App.getSelf().getMyHandler();

		// ad placement per menu section; sections 3 and 5 have none
		if (index == 1) {
			adPlaceId = "YOUR_AD_PLACE_ID_1";
		} else if (index == 2) {
			adPlaceId = "YOUR_AD_PLACE_ID_2";
		} else if (index == 3) {

		} else if (index == 4) {
			adPlaceId = "YOUR_AD_PLACE_ID_4";
		} else if (index == 5) {

		} else if (index == 6) {
			// The fetch runs here, after initView, because its completion callback updates
			// mAdapter and listMain.
			getToDoList();
		} else if (index == 7) {
			adPlaceId = "YOUR_AD_PLACE_ID_7";
		} else if (index == 8) {
			adPlaceId = "YOUR_AD_PLACE_ID_8";
		}
		// This runs for every index. For 6, 0 (no "index" extra) or any value outside 1 to 8,
		// adPlaceId is never assigned and null is passed on as the placement id.
		getmobaAs();
	}

	/**
	 * Must run after initView has looked up yourOriginnalLayout; called any earlier, the layout
	 * argument would still be null.
	 */
	private void getmobaAs() {
		MobAdsUtils.getMobaDs(mContext, yourOriginnalLayout, adPlaceId);
	}

	/**
	 * The lint suppression covers passing R.color resource ids to the title bar setters below.
	 */
	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {

		TitleBar titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		// Title may be null when the "titlename" extra was absent.
		titleBar.setLeftText(Title);
		titleBar.getLeftTvBack().setTextSize(16.0f);
		titleBar.getMidTitle().setTextSize(16f);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void initView() {
		gridview = (GridView) findViewById(R.id.gridview);
		// A ColorDrawable of 0 is fully transparent, so pressing a cell draws no selection
		// highlight.
		gridview.setSelector(new ColorDrawable(0));
		// The adapter works on listMain itself, so changes made to its items elsewhere in this
		// class show after notifyDataSetChanged.
		mAdapter = new SchoolSecondLevelAdapter(mContext, listMain);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(this);
		// Looked up here so getmobaAs, called later in onCreate, has a container for the ad.
		yourOriginnalLayout = (RelativeLayout) findViewById(R.id.yourOriginnalLayout);
	}

	// 集合
	List<SchoolGrid> data = new ArrayList<SchoolGrid>();
	private Comparator<SchoolGrid> ascComparator = new Comparator<SchoolGrid>() {
		@Override
		public int compare(SchoolGrid lhs, SchoolGrid rhs) {

			return lhs.tag > rhs.tag ? 1 : (lhs.tag < rhs.tag) ? -1 : 0;
		}
	};

	private List<SchoolGrid> getMList(int index, int type) {
		switch (index) {
		case 1:
			data.add(new SchoolGrid(R.drawable.schwenhua_tab_icon1, index, "学校概况", 0, 0, 0));
			data.add(new SchoolGrid(R.drawable.schwenhua_tab_icon2, index, "校园新闻", 1, 0, 0));
			data.add(new SchoolGrid(R.drawable.schwenhua_tab_icon3, index, "办事流程", 2, 0, 0));
			data.add(new SchoolGrid(R.drawable.schwenhua_tab_icon4, index, "校园地图", 3, 0, 0));
			data.add(new SchoolGrid(R.drawable.schwenhua_tab_icon5, index, "校园期刊", 4, 1, R.drawable.xiaoyuanqikan_hui));
			data.add(new SchoolGrid(R.drawable.schwenhua_tab_icon6, index, "资助政策", 5, 0, 0));
			data.add(new SchoolGrid(R.drawable.suji, index, "书记校长信箱", 101, 0, 0));
			break;
		case 2:
			data.add(new SchoolGrid(R.drawable.tab_schshort_icon1, index, "校园电话簿", 6, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_schshort_icon5, index, "我的通知", 8, 0, 0));

			data.add(new SchoolGrid(R.drawable.tab_broad_icon1, index, "校园广播", 9, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_broad_icon3, index, "社团文化", 10, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_broad_icon4, index, "热点活动", 11, 0, 0));

			data.add(new SchoolGrid(R.drawable.tab_schshort_icon2, index, "校园电话", 12, 1, R.drawable.xiaoyaundianhua_hui));

			data.add(new SchoolGrid(R.drawable.tab_broad_icon5, index, "校园影视", 107, 0, 0));
			data.add(new SchoolGrid(R.drawable.ershoushic_icon, index, "二手市场", 109, 0, 0));
			break;
		case 4:
			data.add(new SchoolGrid(R.drawable.tab_checkin_icon1, index, "查课表", 15, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_checkin_icon3, index, "查教室", 17, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_checkin_icon6, index, "查考试", 20, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_checkin_icon7, index, "蹭课", 105, 0, 0));
			data.add(new SchoolGrid(R.drawable.xuanxike_icon, index, "选修课", 108, 0, 0));

			data.add(new SchoolGrid(R.drawable.tab_checkin_icon2, index, "查成绩", 16, type == 0 ? 1 : 0, R.drawable.chachengji_hui));
			data.add(new SchoolGrid(R.drawable.tab_checkin_icon4, index, "选课程", 18, type == 0 ? 1 : 0, R.drawable.xuankec_hui));
			data.add(new SchoolGrid(R.drawable.tab_checkin_icon5, index, "评教学", 19, type == 0 ? 1 : 0, R.drawable.pingjiaxue_hui));

			break;
		case 6:
			data.add(new SchoolGrid(R.drawable.tab_moveoffice_icon1, index, "学校文件", 21, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_moveoffice_icon2, index, "部门公告", 22, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_moveoffice_icon3, index, "个人待办", 23, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_moveoffice_icon4, index, "电子邮件", 24, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_moveoffice_icon5, index, "信访答疑", 25, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_moveoffice_icon6, index, "报修处理", 26, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_moveoffice_icon8, index, "考勤系统", 28, 0, 0));
			data.add(new SchoolGrid(R.drawable.canwubaozhangshouxu, index, "财务报账手续", 102, 0, 0));
			data.add(new SchoolGrid(R.drawable.baozaopaihao, index, "报账排号查询", 103, 0, 0));
			data.add(new SchoolGrid(R.drawable.caiwubaozhangxinxi, index, "财务查询系统", 104, 0, 0));
			data.add(new SchoolGrid(R.drawable.keyan, index, "科研系统", 106, 0, 0));
			break;
		case 7:
			data.add(new SchoolGrid(R.drawable.tab_onecard_icon1, index, "校园一卡通", 29, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_onecard_icon2, index, "当日消费", 30, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_onecard_icon3, index, "历史消费", 31, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_onecard_icon4, index, "在线挂失", 32, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_onecard_icon5, index, "空中圈存", 33, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_onecard_icon6, index, "缴电费", 34, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_onecard_icon7, index, "缴学费", 35, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_onecard_icon8, index, "缴网费", 36, 1, R.drawable.checked_wangfeihui));
			break;
		case 8:
			data.add(new SchoolGrid(R.drawable.tab_schser_icon1, index, "在线报修", 37, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_schser_icon2, index, "查用电", 38, 0, R.drawable.checked_yongdianhui));
			data.add(new SchoolGrid(R.drawable.tab_schser_icon3, index, "查快递", 39, 0, R.drawable.checked_kuaidihui));
			data.add(new SchoolGrid(R.drawable.tab_schser_icon4, index, "图书馆", 40, 0, R.drawable.tushuguanhui));
			data.add(new SchoolGrid(R.drawable.tab_schser_icon5, index, "失物招领", 41, 0, 0));
			data.add(new SchoolGrid(R.drawable.tab_schser_icon6, index, "问卷调查", 42, 0, 0));
			data.add(new SchoolGrid(R.drawable.shangwangzhanghu, index, "上网账户管理", 43, 0, 0));
			data.add(new SchoolGrid(R.drawable.xiaoyuanfuwu_xinliceshi, index, "心理测评", 44, 0, 0));
			data.add(new SchoolGrid(R.drawable.wanluo, index, "网络报修", 110, 0, 0));
			break;
		}
		Collections.sort(data, ascComparator);

		return data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the list handed to the adapter in initView.
		MainMenuBeanResult item = mAdapter.getDataAt(position);
		// Clears the badge count in the shared data so the dot stays gone when the cell is redrawn
		// later.
		item.Corner = 0;
		// Hides the tapped cell's badge views directly, so the change shows at once without
		// notifying the adapter.
		ViewHolder.getView(view, R.id.image_dian).setVisibility(View.GONE);
		ViewHolder.getView(view, R.id.tv_dian).setVisibility(View.GONE);

		// An Action other than "url", "class" or "view" opens nothing, but the tap is still
		// reported to the handler below.
		if (item.Action.equals("url")) {
			intent = new Intent(SchoolSecondLevelActivity.this, WebViewActivity.class);
			intent.putExtra("url", item.Path);
			intent.putExtra("title", item.MenuName);
			// Every "url" entry opens with the same two display flags; only the page address and
			// title come from the entry.
			intent.putExtra("right_close", true);
			intent.putExtra("isTitle", false);
			startActivity(intent);
		} else if (item.Action.equals("class")) {
			// A "class" entry opens another instance of this activity one level deeper, showing
			// the entry's SubMenu as its grid.
			intent = new Intent(SchoolSecondLevelActivity.this, com.talvivia.nanhang.activity.SchoolSecondLevelActivity.class);
			// The child's index is derived from the tapped position, not from the entry: tapping
			// the third cell (position 2) opens a level with index 3, which in onCreate means no
			// ad placement id.
			intent.putExtra("index", position + 1);
			intent.putExtra("titlename", item.MenuName);
			// SubMenu is cast so it can travel as a Serializable extra; the child reads it back
			// under the same "list" key in onCreate.
			intent.putExtra("list", (Serializable) item.SubMenu);
			// Marks the child as nested, so in onCreate it leaves myHandler null and does not
			// report its taps.
			intent.putExtra("nested", true);
			startActivity(intent);
		} else if (item.Action.equals("view")) {
			// The entry's Path is handed to IntentUtils, which chooses and starts the target.
			IntentUtils.getIntent(false, this, item.Path);
		}

		// Runs after whatever navigation the action started, sending what 0 with this level's
		// index and the tapped position; any exception thrown while building or sending is printed
		// and the tap still counts as handled.
		try {
			Message msg = Message.obtain();
			msg.what = 0;
			Bundle b = new Bundle();
			b.putInt("index", index);
			b.putInt("position", position);
			msg.setData(b);
			myHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (position == 0) {
			switch (2000) {
			case 100:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=6");
				intent.putExtra("title", "校园调查");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 0:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=23");
				intent.putExtra("title", "学校概况");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=2");
				intent.putExtra("title", "办事流程");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 6:
				intent = new Intent(mContext, SelectDepartmentActivity.class);
				intent.putExtra("isteacher", isTeacher());
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=24");
				intent.putExtra("title", "校园新闻");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 8:
				intent = new Intent(mContext, MyMsgActivity.class);
				startActivity(intent);
				break;
			case 5:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=3");
				intent.putExtra("title", "资助政策");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(mContext, BaiDuMapActivity.class);
				startActivity(intent);
				break;
			case 9:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=25");
				intent.putExtra("title", "校园广播");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 10:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=4");
				intent.putExtra("title", "社团文化");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 11:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=5");
				intent.putExtra("title", "热点活动");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 15:
				intent = new Intent(mContext, TimeTableActivity.class);
				startActivity(intent);
				break;
			case 16:
				intent = new Intent(mContext, GradQueryActivity.class);
				startActivity(intent);
				break;

			case 17:
				intent = new Intent(mContext, QueryClassRoom1Activity.class);
				startActivity(intent);
				break;
			case 20:
				intent = new Intent(mContext, QueryExamActivity.class);
				startActivity(intent);
				break;
			case 21:
				intent = new Intent(mContext, AnnouncementActivity.class);
				intent.putExtra("title", "学校文件");
				startActivity(intent);
				break;

			case 22:
				intent = new Intent(mContext, AnnouncementActivity.class);
				intent.putExtra("title", "部门公告");
				startActivity(intent);
				break;
			case 23:
				intent = new Intent(mContext, ToDoActivity.class);
				startActivity(intent);
				break;
			case 24:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=8");
				intent.putExtra("title", "电子邮件");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 25:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=9");
				intent.putExtra("title", "信访答疑");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 26:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=10");
				intent.putExtra("title", "报修处理");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 28:
				intent = new Intent(mContext, CheckInfoKaoqHomeActivity.class);
				startActivity(intent);
				break;
			case 29:
				intent = new Intent(mContext, SchoolOneCardActivity.class);
				startActivity(intent);
				break;
			case 30:// 当日消费
				intent = new Intent(mContext, TodayConsumeActivity.class);
				startActivity(intent);
				break;
			case 31:
				intent = new Intent(mContext, HistoryConsumeActivity.class);
				startActivity(intent);
				break;
			case 32:
				intent = new Intent(mContext, OnCardGuaShiActivity.class);
				startActivity(intent);
				break;
			case 33:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=36");
				intent.putExtra("title", "空中圈存");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 34:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=37");
				intent.putExtra("title", "缴电费");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 35:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=39");
				intent.putExtra("title", "缴学费");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 37:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=11");
				intent.putExtra("title", "在线报修");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 38:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=18");
				intent.putExtra("title", "查用电");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 39:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=19");
				intent.putExtra("title", "查快递");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 40:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=20");
				intent.putExtra("title", "图书馆");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 41:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=12");
				intent.putExtra("title", "失物招领");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 42:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=6");
				intent.putExtra("title", "问卷调查");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 43:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=7");
				intent.putExtra("title", "上网账户管理");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 44:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=26");
				intent.putExtra("title", "心理测评");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 101:// 书记校长信箱
				intent = new Intent(mContext, ClerkInfoWebViewActivity.class);
				intent.putExtra("isTitle", false);
				intent.putExtra("url", "http://go.campus.example/?id=21");
				intent.putExtra("title", "书记校长信箱");
				startActivity(intent);
				break;
			case 102:// 财务报账手续
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=15");
				intent.putExtra("title", "财务报账手续");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 103:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=16");
				intent.putExtra("title", "报账排号查询");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 104:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=17");
				intent.putExtra("title", "财务查询系统");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 105:// 我的蹭课功能
				intent = new Intent(mContext, CengKeActivity.class);
				startActivity(intent);
				break;
			case 106:// 科研系统
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=27");
				intent.putExtra("title", "科研系统");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 107:// 校园影视
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=28");
				intent.putExtra("title", "校园影视");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 108:// 选修课
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=31");
				intent.putExtra("title", "选修课");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 109:// 二手市场
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=30");
				intent.putExtra("title", "二手市场");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;
			case 110:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://go.campus.example/?id=38");
				intent.putExtra("title", "网络报修");
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
				break;

			}
		}
	}

	/**
	 * Sends the session token to OA_GetToDoList and shows the number of to-do items as the badge
	 * of the 个人待办 entry. A loading dialog covers the screen until onFinish.
	 */
	private void getToDoList() {

		// The dialog opened here is closed only in the callback's onFinish.
		showLoadingDialog();
		Map<String, Object> params = new HashMap<>();
		// The request carries the session token alone under the key "Token".
		params.put("Token", getToken());
		// The reply is handled by the anonymous callback below; its count field carries the parsed
		// result from onSuc to onFinish.
		WebServiceRequest.getInstance(mContext).send("OA_GetToDoList", params, new SimpleHttpsCallback() {
			// Kept on the callback object so the count parsed in onSuc is still available when
			// onFinish runs. It stays -1, and the badge as it was, when the reply cannot be parsed.
			int count = -1;

			@Override
			public void onSuc(Object result) {
				try {
					// The reply is expected to be a JSON object with a "data" array. Any other
					// shape throws, is caught, and leaves count -1.
					JSONArray ja = new JSONObject(result.toString()).getJSONArray("data");
					// The badge shows the number of array elements: a reply whose "data" holds
					// three objects gives 3, and an empty array gives 0, which still passes the
					// check in onFinish and clears the badge.
					count = ja.length();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// onSuc calls onFinish itself, so closing the dialog and updating the badge follow
				// the parse directly.
				onFinish();
			}

			@Override
			public void onFinish() {
				// The superclass's onFinish runs first, then the dialog closes even if the badge
				// update below fails.
				super.onFinish();
				hideLoadingDialog();
				try {
					// The entry is matched by its Path value, not by its MenuName, and each item
					// with that Path gets the same count.
					for (MainMenuBeanResult item : listMain)
						if (count >= 0 && "个人待办".equals(item.Path))
							item.Corner = count;
					// Runs even when count is -1, in which case the grid redraws with unchanged
					// data; any exception in this block, for example from a null listMain, is
					// swallowed and leaves the badges as they were.
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		});
	}
}
