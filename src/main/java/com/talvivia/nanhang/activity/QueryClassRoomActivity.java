/*
 * Drives a three-level picker (campus, then jiaoxuelou, then room) backed by web-service calls,
 * and opens the room list screen with the result. Each level's list is fetched asynchronously into
 * a field (mCampusBeans, mjJiaoXueLouBeans, mRoomListBeans and rooms), and the matching wheel
 * dialog reads that field on the next tap. A tap made before the response has arrived only starts
 * a fetch. Picking a campus saves XqId and fetches its jiaoxuelou list; picking a jiaoxuelou saves
 * jiaoxuelouId and fetches its rooms. The query button then sends either the whole rooms list or
 * just the room at roomIndex.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.bean.CampusBean;
import com.talvivia.nanhang.bean.JiaoXueLouBean;
import com.talvivia.nanhang.bean.RoomBean;
import com.talvivia.nanhang.bean.RoomListBean;
import com.talvivia.nanhang.dialog.WheelSelectData;
import com.talvivia.nanhang.dialog.WheelSelectJiaoXueLou;
import com.talvivia.nanhang.dialog.WheelSelectRoom;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.WebServiceRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryClassRoomActivity extends AppBaseActivity implements View.OnClickListener {

	private View mLayout_xiaoqu;
	private TextView mTv_xiaoquname;
	private View mLayout_jiaoxuelou;
	private TextView mTv_jiaoxuelouname;
	private View mLayout_jiaoshi;
	private TextView mLv_jiaoshiname;
	private Button mQuery_btn;
	private static SimpleDateFormat f_use_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat f_show_time = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	private List<CampusBean> mCampusBeans;
	private String XqId;
	private String XiaoQuName;
	private WheelSelectData wheelSelectData;
	private Date submitTime;
	/**
	 * Thirty minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
	 */
	private long preTime = 30 * 60 * 1000;
	/**
	 * currentIndex, jiaoxuelouindex and roomIndex hold the last wheel position of each picker, so
	 * reopening a dialog starts at the earlier choice; roomIndex is also what the query button
	 * uses to pick a single room.
	 */
	private int currentIndex = 0;
	private int jiaoxuelouindex = 0;
	private int roomIndex = 0;
	private WheelSelectJiaoXueLou wheelSelectJiaoXueLou;
	private List<JiaoXueLouBean> mjJiaoXueLouBeans;
	private String jiaoxuelouId;
	private String jiaoxuelouName;
	private WheelSelectRoom wheelSelectRoom;
	/**
	 * mRoomListBeans holds the parsed room response; rooms is the room list of its first element,
	 * assigned both in the fetch callback and again when the room picker is built.
	 */
	private List<RoomListBean> mRoomListBeans;
	private List<RoomBean> rooms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queryclassroom);
		initTitleBar();
		initview();
		// The three wheel dialogs are created once and reused; each select method sets their data
		// and callback again before showing them.
		wheelSelectData = new WheelSelectData(mContext);
		wheelSelectJiaoXueLou = new WheelSelectJiaoXueLou(mContext);
		wheelSelectRoom = new WheelSelectRoom(mContext);
		// Starts the campus fetch right away so the list is usually ready by the first campus tap;
		// the call returns before the response arrives.
		JWC_GetXqcx();

	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, 0, 8, 8);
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
		mLayout_jiaoshi = findViewById(R.id.layout_jiaoshi);
		mLv_jiaoshiname = (TextView) findViewById(R.id.tv_jiaoshiname);
		mQuery_btn = (Button) findViewById(R.id.query_btn);

		mLayout_xiaoqu.setOnClickListener(this);
		mLayout_jiaoxuelou.setOnClickListener(this);
		mLayout_jiaoshi.setOnClickListener(this);
		mQuery_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 查询校区
		case R.id.layout_xiaoqu:
			// 清空教学楼和教室
			mTv_jiaoxuelouname.setText("");
			// Clearing the shown names forces a fresh pick below, because the jiaoxuelou, room and
			// query handlers check these TextViews, not the stored ids.
			mLv_jiaoshiname.setText("");
			try {
				// With no campus data yet, this tap only retries the fetch; the picker opens on a
				// later tap once onSuc has filled mCampusBeans.
				if (mCampusBeans == null) {
					ToastUtils.show(mContext, "暂无数据");
					JWC_GetXqcx();
					break;
				} else {
					selectxq(mCampusBeans);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show(mContext, "暂无数据");
			}
			break;
		// 查询教学楼
		case R.id.layout_jiaoxuelou:
			String xiaoqu = mTv_xiaoquname.getText().toString().trim();
			// The check uses the displayed campus name, so it passes only after a campus was
			// picked in selectxq.
			if (TextUtils.isEmpty(xiaoqu)) {
				ToastUtils.show(mContext, "请选择校区");
			} else {
				try {
					// Null means no jiaoxuelou response has been parsed yet, so the tap requests
					// again with the saved XqId instead of opening the picker.
					if (mjJiaoXueLouBeans == null) {
						JWC_GetJxlcx(XqId);
					} else {
						SelectJiaoXueLou(mjJiaoXueLouBeans);
					}
				} catch (Exception e) {
					e.printStackTrace();
					JWC_GetJxlcx(XqId);
					ToastUtils.show(mContext, "暂无数据");
				}
			}

			break;
		// 查询教室
		case R.id.layout_jiaoshi:
			String xiaoqu1 = mTv_xiaoquname.getText().toString().trim();
			String jiaoxuelou = mTv_jiaoxuelouname.getText().toString();
			if (TextUtils.isEmpty(xiaoqu1)) {
				ToastUtils.show(mContext, "请选择校区");
			} else if (TextUtils.isEmpty(jiaoxuelou)) {
				ToastUtils.show(mContext, "请选择教学楼");
			} else {
				try {
					// mRoomListBeans is null until a room response is parsed and afterwards keeps
					// the latest one, so this tap either fetches or opens the picker, never both.
					if (mRoomListBeans == null) {
						JWC_GetKxjscx(XqId, jiaoxuelouId);
					} else {
						SelectRoomBean(mRoomListBeans);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.show(mContext, "暂无数据");
				}
			}

			break;
		// 查询
		case R.id.query_btn:
			// Falls through into default, which only breaks.
			selectquerybtn();
		default:
			break;
		}
	}

	/**
	 * With no room name shown, the whole rooms list is sent; with one shown, a one-element list
	 * holding rooms[roomIndex] is sent; nothing starts while rooms is null. Example: rooms = [A,
	 * B, C] and B picked (roomIndex = 1) sends [B].
	 */
	private void selectquerybtn() {
		String xiaoqu = mTv_xiaoquname.getText().toString().trim();
		String jiaoxuelou = mTv_jiaoxuelouname.getText().toString();
		String jiaoshi = mLv_jiaoshiname.getText().toString().trim();
		if (TextUtils.isEmpty(jiaoshi)) {
			if (TextUtils.isEmpty(xiaoqu)) {
				ToastUtils.show(mContext, "请选择校区");
			} else if (TextUtils.isEmpty(jiaoxuelou)) {
				ToastUtils.show(mContext, "请选择教学楼");
			} else {
				// rooms stays null until the first room response is parsed, so a query before then
				// has no visible effect.
				if (rooms != null) {
					Intent intent = new Intent(mContext, QueryClassRoomListActivity.class);
					intent.putExtra("roombean", wrap(rooms));
					startActivity(intent);
				}
			}
		} else {
			if (TextUtils.isEmpty(xiaoqu)) {
				ToastUtils.show(mContext, "请选择校区");
			} else if (TextUtils.isEmpty(jiaoxuelou)) {
				ToastUtils.show(mContext, "请选择教学楼");
			} else {
				if (rooms != null) {
					ArrayList<RoomBean> room = new ArrayList<RoomBean>();
					// If roomIndex is outside rooms, the exception is swallowed and the empty list
					// is still sent, so the list screen opens with no rows.
					try {
						room.add(rooms.get(roomIndex));
					} catch (Exception e) {
					}
					Intent intent = new Intent(mContext, QueryClassRoomListActivity.class);
					intent.putExtra("roombean", wrap(room));
					startActivity(intent);
				}
			}
		}

	}

	/**
	 * The room list screen reads buildings, each holding its rooms.
	 */
	private ArrayList<RoomListBean> wrap(List<RoomBean> list) {
		// Returns an ArrayList because putExtra receives it as a Serializable, and the receiving
		// screen casts the extra back to a List of RoomListBean.
		RoomListBean bean = new RoomListBean();
		bean.setRoombean(list);
		ArrayList<RoomListBean> beans = new ArrayList<RoomListBean>();
		beans.add(bean);
		return beans;
	}

	@SuppressWarnings("unused")
	private boolean checkTime(Date selectTime) {
		Calendar instance = Calendar.getInstance();
		Calendar instance1 = Calendar.getInstance();
		instance1.setTime(selectTime);
		return true;
	}

	/**
	 * 校区查询
	 */
	public void JWC_GetXqcx() {
		// Sends only the token; onSuc replaces mCampusBeans when parsing succeeds, a parse failure
		// keeps the earlier value, and onFail changes nothing.
		Map<String, Object> params = new HashMap<>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(mContext).send("JWC_GetXqcx", params, new WebServiceRequest.HttpsCallback() {
			public void onSucPre(Object Obj) {

			}

			@Override
			public void onSuc(Object Obj) {
				try {
					mCampusBeans = XGsonUtil.getListFromJson(false, Obj.toString(), CampusBean.class);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("eeeee---->" + e.toString());
				}
			}

			@Override
			public void onFail(Exception e) {

			}
		});
	}

	/**
	 * 选择校区
	 */
	private void selectxq(final List<CampusBean> data) {
		// Shows the campus wheel at the last chosen index; a pick stores its id and name, displays
		// the name and requests that campus's jiaoxuelou list, which replaces mjJiaoXueLouBeans
		// when it arrives.
		String[] beantoString = beantoString(data);
		wheelSelectData.setSignData(beantoString);
		wheelSelectData.setCallback(new Callback<Integer>() {
			@Override
			public void onSuccess(Integer obj) {
				// 存储选择索引
				currentIndex = obj;
				if (data != null) {
					XqId = data.get(currentIndex).getXiaoquId();
					XiaoQuName = data.get(currentIndex).getXiaoquName();
					mTv_xiaoquname.setText(XiaoQuName);
					try {
						JWC_GetJxlcx(XqId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		wheelSelectData.show(currentIndex);
	}

	/**
	 * 校区beantoString
	 * 
	 * @param datas
	 * @return
	 */
	private String[] beantoString(List<CampusBean> datas) {
		// Returns null for a null or empty list, otherwise one campus name per element in list
		// order, so the wheel index equals the list index used in selectxq's callback.
		String[] sdata = null;
		if (datas == null) {
		} else {
			int len = datas.size();
			if (len > 0) {
				sdata = new String[len];
				for (int j = 0; j < len; j++) {
					sdata[j] = datas.get(j).getXiaoquName();
				}
			}
		}
		return sdata;
	}

	/**
	 * 基于校区查教学楼
	 * 
	 * @param XQId
	 */
	public void JWC_GetJxlcx(String XQId) {
		// Sends the token and the campus id; the parsed list replaces mjJiaoXueLouBeans only when
		// parsing succeeds.
		Map<String, Object> params = new HashMap<>();
		params.put("Token", getToken());
		params.put("校区ID", XQId);
		WebServiceRequest.getInstance(mContext).send("JWC_GetJxlcx", params, new WebServiceRequest.HttpsCallback() {
			public void onSucPre(Object Obj) {

			}

			@Override
			public void onSuc(Object Obj) {
				try {
					mjJiaoXueLouBeans = XGsonUtil.getListFromJson(false, Obj.toString(), JiaoXueLouBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Exception e) {

			}
		});
	}

	/**
	 * 选择教学楼
	 */
	private void SelectJiaoXueLou(final List<JiaoXueLouBean> datas) {
		// Works like selectxq for the jiaoxuelou level; a pick also clears the shown room and sets
		// roomIndex back to 0 so an index from another building is not reused, then requests that
		// building's rooms.
		String[] beantoString = JiaoXueLouBeantoString(datas);
		wheelSelectJiaoXueLou.setData(beantoString);
		wheelSelectJiaoXueLou.setCallback(new Callback<Integer>() {
			@Override
			public void onSuccess(Integer obj) {
				// 存储选择索引
				jiaoxuelouindex = obj;
				if (datas != null) {
					jiaoxuelouId = datas.get(jiaoxuelouindex).getJiaoxueId();
					jiaoxuelouName = datas.get(jiaoxuelouindex).getJiaoxueName();
					mTv_jiaoxuelouname.setText(jiaoxuelouName);
					// 清空教室
					mLv_jiaoshiname.setText("");
					roomIndex = 0;
					try {
						JWC_GetKxjscx(XqId, jiaoxuelouId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		wheelSelectJiaoXueLou.show(jiaoxuelouindex);
	}

	/**
	 * 教学楼beantoString
	 * 
	 * @param datas
	 * @return
	 */
	private String[] JiaoXueLouBeantoString(List<JiaoXueLouBean> datas) {
		// Same null-or-empty rule as beantoString, mapping each entry to its jiaoxue name in list
		// order.
		String[] sdata = null;
		if (datas == null) {
		} else {
			int len = datas.size();
			if (len > 0) {
				sdata = new String[len];
				for (int j = 0; j < len; j++) {
					sdata[j] = datas.get(j).getJiaoxueName();
				}
			}
		}
		return sdata;
	}

	/**
	 * 基于校区和教学楼查空闲教室
	 * 
	 * @param XaId
	 * @param jiaoXueId
	 */
	public void JWC_GetKxjscx(String XaId, String jiaoXueId) {
		// Needs both XqId and jiaoxuelouId, which only the two earlier pickers set.
		Map<String, Object> params = new HashMap<>();
		params.put("Token", getToken());
		params.put("校区ID", XaId);
		params.put("教学楼ID", jiaoXueId);
		WebServiceRequest.getInstance(mContext).send("JWC_GetKxjscx", params, new WebServiceRequest.HttpsCallback() {
			public void onSucPre(Object Obj) {

			}

			@Override
			public void onSuc(Object Obj) {

				try {
					mRoomListBeans = XGsonUtil.getListFromJson(false, Obj.toString(), RoomListBean.class);
					// Only the first RoomListBean's rooms are kept. An empty response leaves no
					// rooms, so none of the previous building's are sent.
					if (mRoomListBeans.size() > 0) {
						rooms = mRoomListBeans.get(0).getRoombean();
					} else {
						rooms = new ArrayList<RoomBean>();
					}
				} catch (Exception e) {
					// Any exception here leaves rooms at its earlier value.
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Exception e) {

			}
		});
	}

	/**
	 * 选择教室
	 */
	private void SelectRoomBean(final List<RoomListBean> datas) {
		// The names come from the first RoomListBean only, and building them reassigns rooms, so
		// the index the wheel returns addresses the same list the query button reads.
		String[] beantoString = RoomBeantoString(datas);
		wheelSelectRoom.setRoomdata(beantoString);
		wheelSelectRoom.setCallback(new Callback<Integer>() {
			@Override
			public void onSuccess(Integer obj) {
				// 存储选择索引
				roomIndex = obj;
				if (rooms != null) {
					try {
						// An index outside rooms clears the shown name, which makes the query
						// button send all rooms instead of one.
						mLv_jiaoshiname.setText(rooms.get(roomIndex).getRoomName());
					} catch (Exception e) {
						mLv_jiaoshiname.setText("");
						e.printStackTrace();
					}
				}
			}
		});
		wheelSelectRoom.show(roomIndex);
	}

	/**
	 * 教室beantoString
	 * 
	 * @param datas
	 * @return
	 */
	private String[] RoomBeantoString(List<RoomListBean> datas) {
		// Returns null for a null or empty list; otherwise one name per room of the first element,
		// e.g. a first element with 3 rooms gives a 3-element array.
		String[] sdata = null;
		if (datas == null) {
		} else {
			int len = datas.size();
			if (len > 0) {
				rooms = datas.get(0).getRoombean();
				int length = rooms.size();
				sdata = new String[length];
				for (int j = 0; j < length; j++) {
					sdata[j] = rooms.get(j).getRoomName();
				}
			}
		}
		return sdata;
	}

}
