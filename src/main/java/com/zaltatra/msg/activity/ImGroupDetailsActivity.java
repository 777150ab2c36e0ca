/*
 * Shows a chat group's details screen: it fetches the group's info from the server, fills a member
 * grid, and lets the user rename the group, set their own nickname in it, add or remove members,
 * or leave the group. Each server call posts a JSON string as the "params" body field and hides
 * the loading dialog in its onFinish. Successful edits update the views in place, while a
 * successful add re-fetches the whole group info. The owner flag set by setGroupInfo decides
 * whether the name can be edited and which grid cells mean add or remove. finish hands the group
 * name back to the caller unless isDelete was set by leaving the group or by a remove_group
 * message.
 */
package com.zaltatra.msg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatra.commonlib.common.AppMessager;
import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.commonlib.widget.TitleBar;
import com.zaltatra.msg.adapter.ImGroupMemberAdapter;
import com.zaltatra.msg.been.ImFriendBeans;
import com.zaltatra.msg.been.ImGroupInfoBean;
import com.zaltatra.msg.been.ImNetBaseBean;
import com.zaltatra.msg.db.ImMultiChatMessageDao;
import com.zaltatra.msg.dialog.ImUpdateDialog;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.global.ImAppConfig;
import com.zaltatra.msg.utils.ImToastUtils;
import com.talvivia.nanhang.R;
import com.google.gson.JsonObject;
import com.xc.lib.gson.SimpleGsonAjaxCallBack;
import com.xc.lib.xutils.HttpUtils;
import com.xc.lib.xutils.http.RequestParams;
import com.xc.lib.xutils.http.ResponseInfo;
import com.xc.lib.xutils.http.client.HttpRequest;

import java.util.List;

public class ImGroupDetailsActivity extends ImMyBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ImGroupMemberAdapter.DeleteCallback, ImUpdateDialog.UpdateCallback {
	private ImGroupMemberAdapter adapter;
	private GridView gridview;
	private View group_name_layout;
	private View delete;
	private TextView groupname;
	private HttpUtils http = new HttpUtils();
	private ImUpdateDialog editdialog;
	/**
	 * Group key read from the "groupCode" intent extra (0 if absent) and sent with every request.
	 */
	private long groupCode;
	/**
	 * Values sent as "type" to delGroup: 1 when a member leaves, 2 when the owner leaves.
	 */
	private static final int GROUP_MEMBER = 1;
	private static final int GROUP_HOLDER = 2;
	/**
	 * GROUPNAME and GROUPMYNAME tag the shared edit dialog so onSure knows which field was
	 * confirmed; SELECT_ADD_USER is the request code for the member picker.
	 */
	private static final int GROUPNAME = 11;
	private static final int GROUPMYNAME = 12;
	private static final int SELECT_ADD_USER = 13;
	/**
	 * Set to true only in setGroupInfo and never reset, so a later refresh cannot take owner
	 * rights away on this screen.
	 */
	private boolean isOwner = false;
	private boolean isQiye=false;
	/**
	 * Assigned only when a rename succeeds, so finish returns a null "groupName" extra if the name
	 * was not changed here.
	 */
	private String groupName;
	private TextView mygroupname;
	private ImMultiChatMessageDao db;
	/**
	 * Once true, finish no longer sets its default result, so the result set by leaving or by the
	 * remove message is kept.
	 */
	private boolean isDelete = false;
	
	/**
	 * Runs when a "com.action.remove_group" message arrives; it returns "remove"=true to the
	 * caller and closes the screen.
	 */
	Callback<Intent> msgCallback=new Callback<Intent>() {
		@Override
		public void onSuccess(Intent param) {
			isDelete=true;
			Intent intent =new Intent();
			intent.putExtra("remove", true);
			setResult(RESULT_OK,intent);
			finish();
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the info request; onDestroy removes the same callback.
		receiveRemoveListener();
		groupCode = getIntent().getLongExtra("groupCode", 0);
		
		// One dialog serves both edits; it reports back through onSure with the tag passed to
		// show.
		editdialog = new ImUpdateDialog(mContext).setCallback(this);
		
		initViews();
		
		// Hidden again in getGroupInfo's onFinish.
		showLoadingDialog();
		getGroupInfo(groupCode);//显示该群信息
	}

	private void initViews() {
		setContentView(R.layout.im_group_details);
		initTitleBar();
		// Starts with no data; setGroupInfo fills it once the server replies.
		adapter = new ImGroupMemberAdapter(mContext, null);
		gridview = (GridView) findViewById(R.id.addfriendtogroup_gridview);
		group_name_layout = findViewById(R.id.group_name_layout);
		group_name_layout.setOnClickListener(this);
		delete = findViewById(R.id.exit);
		delete.setOnClickListener(this);
		findViewById(R.id.group_myname_layout).setOnClickListener(this);
		groupname = (TextView) findViewById(R.id.group_name_text);
		mygroupname = (TextView)findViewById(R.id.mygroupname);
		gridview.setOnItemClickListener(this);
		gridview.setAdapter(adapter);
		// A transparent selector removes the tap highlight on grid cells.
		gridview.setSelector(new ColorDrawable(0));
		adapter.setDeleteCallback(this);
	}
	
	@SuppressLint("ResourceAsColor")
	private void initTitleBar(){
		TitleBar titleBar = new TitleBar(this, 0, 0, 8);
		titleBar.setLeftText("");
		titleBar.setLeftDrawable(R.drawable.nav_btn_back);
		titleBar.setLayoutBackgroundRes(R.drawable.gen_subnav_middle_bg);
		titleBar.setTitleColor(R.color.black);
		titleBar.setTitleName("群信息");
	}
	
	/**
	 * A null bean leaves the screen unchanged. Group type 1 hides the exit button and blocks
	 * renaming in onClick.
	 */
	public void setGroupInfo(ImGroupInfoBean infobean) {
		if(infobean!=null){
			if(infobean.getGroup_type()==1){
				isQiye=true;
				delete.setVisibility(View.GONE);
			}else{
				isQiye=false;
			}
			// The account id is turned into a string to match the owner code; a match turns on the
			// adapter's add and remove cells.
			if((ImApp.appData().getmAccount().getId()+"").equals(infobean.getOwerCode())){
				isOwner=true;
				adapter.setHasDelete(true);
			}
			adapter.setDatas(infobean.getGroupUser());
			adapter.notifyDataSetChanged();
			groupname.setText(infobean.getGroupName());
			mygroupname.setText(infobean.getOtherName());
		}
		
	}

	@Override
	public void onClick(View v) {
		// Renaming the group is allowed only for the owner and only when the group type is not 1;
		// the nickname can be edited by anyone.
		if (v.getId() == R.id.group_name_layout) {
			if(isOwner){
				if(!isQiye){
					editdialog.setTitle("群聊名称").setDesc("").show(GROUPNAME,groupname.getText().toString());
				}
			}
		} else if(v.getId() == R.id.group_myname_layout){
			editdialog.setTitle("我在本群的昵称").setDesc("设置你在群里的昵称，这个昵称只会在这个群内显示").show(GROUPMYNAME,mygroupname.getText().toString());
		} else if (v.getId() == R.id.exit) {// 退出群聊
			// Sends 2 when the current user is the owner, otherwise 1.
			delGroup(groupCode,(isOwner?GROUP_HOLDER:GROUP_MEMBER));//当前人是群主为2否则为1
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// While in delete mode, taps are ignored; removal goes through the adapter's delete
		// callback instead.
		if(adapter.isDeleteState()){//当前是删除模式
			return;
		}else{
			// The owner's grid treats the last cell as remove and the one before it as add. For
			// example, with getCount() 7, position 6 enters delete mode, position 5 opens the
			// picker, and positions 0–4 index members.
			if(adapter.isHasDelete()){//有添加和删除，群主和创建人
				if(position == adapter.getCount()-1){//这个是移除
					adapter.setDeleteState(true);
					adapter.notifyDataSetChanged();
				}else if(adapter.getCount()-2 == position){//这个是添加
					Intent intent = new Intent(mContext, ImGroupChatActivity.class);
					intent.putStringArrayListExtra("usercodes", adapter.getAllUserCodes());
					startActivityForResult(intent, SELECT_ADD_USER);
				}else{//点到群成员
					// A user code that does not parse as a long is caught and printed.
					try {
						toPersonMsg(Long.parseLong(adapter.getDatas().get(position).getUserCode()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{//既无删除和添加
				// Without delete rights only the last cell is special and opens the member picker.
				if(position == adapter.getCount()-1){//这个是添加
					Intent intent = new Intent(mContext, ImGroupChatActivity.class);
					intent.putStringArrayListExtra("usercodes", adapter.getAllUserCodes());
					startActivityForResult(intent, SELECT_ADD_USER);
				}else{
					String usercode = adapter.getDatas().get(position).getUserCode();
					if(usercode.equals(ImApp.appData().getmAccount().getId())){//自己
						
					}else{//点到别人
						try {
							toPersonMsg(Long.parseLong(adapter.getDatas().get(position).getUserCode()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
			}
		}
	}

	private void toPersonMsg(long userId) {
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			if(requestCode==SELECT_ADD_USER){
				// The picker returns codes under "result_arr"; the list's toString form, e.g. "[a,
				// b]", is sent as one userCode value.
				List<String> usercodes=data.getStringArrayListExtra("result_arr");
				if(usercodes!=null && usercodes.size()>0){
					showLoadingDialog("请求中...");
					addGroupMember(groupCode,usercodes.toString());
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	

	@Override
	public void delete(int position, ImFriendBeans member) {
		// The adapter position is kept so that only that row is removed when the server accepts.
		showLoadingDialog("移除中...");
		delGroupMember(groupCode,member.getUserCode(),member.getUserName(),position);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves delete mode; only a second press closes the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(adapter.isDeleteState()){//删除模式
				adapter.setDeleteState(false);
				adapter.notifyDataSetChanged();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSure(int tag, String msg) {
		// Any tag other than GROUPNAME is treated as a nickname edit.
		if(tag==GROUPNAME){//群聊名称
			showLoadingDialog("提交中...");
			editGroup(groupCode,msg);
		}else{//修改我在群中的昵称
			showLoadingDialog("提交中...");
			editMyNameInGroup(groupCode,msg);
		}
	}
	
	
	/**
	 * Posts the group code and the current user's id; the parsed reply goes to setGroupInfo. Also
	 * called after a successful add to rebuild the grid.
	 */
	public void getGroupInfo(long gcode) {
		RequestParams params = new RequestParams();
		JsonObject jo = new JsonObject();
		jo.addProperty("groupCode", gcode);
		jo.addProperty("userCode", ImApp.appData().getmAccount().getId());
		params.addBodyParameter("params", jo.toString());
		AppLog.LogD("获取群信息 : " + jo.toString());
		http.send(HttpRequest.HttpMethod.POST, ImAppConfig.HTTP_BASE_URL + "getGroupInfo", params, new SimpleGsonAjaxCallBack<ImGroupInfoBean>(ImGroupInfoBean.class) {

			@Override
			public void onResult(ImGroupInfoBean t) {
				setGroupInfo(t);
			}

			@Override
			public void onSuccessPre(ResponseInfo<String> responseInfo) {
				super.onSuccessPre(responseInfo);
				AppLog.LogD("群信息:" + responseInfo.result);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingDialog();
			}
		});
	}
	
	@Override
	public void finish() {
		// Unless the group was left or removed, this always returns RESULT_OK with the current
		// groupName, which may be null.
		if(!isDelete){
			Intent intent =new Intent();
			intent.putExtra("groupName", groupName);
			setResult(RESULT_OK,intent);
		}
		super.finish();
	}
	
	
	public void editGroup(long gcode,final String groupNames) {
		RequestParams params = new RequestParams();
		JsonObject jo = new JsonObject();
		jo.addProperty("groupCode", gcode);
		jo.addProperty("groupName", groupNames);
		jo.addProperty("userCode", ImApp.appData().getmAccount().getId());
		params.addBodyParameter("params", jo.toString());
		AppLog.LogD("编辑群信息 : " + jo.toString());
		http.send(HttpRequest.HttpMethod.POST, ImAppConfig.HTTP_BASE_URL + "editGroup", params, new SimpleGsonAjaxCallBack<ImNetBaseBean>(ImNetBaseBean.class) {

			@Override
			public void onResult(ImNetBaseBean t) {
				if(t.getError()==0){
					ImToastUtils.show(mContext, "修改成功");
					groupname.setText(groupNames);
					groupName=groupNames;
					// The DAO is created on the first successful rename and reused, then the
					// stored group name for gcode is updated.
					if(db==null){
						db=new ImMultiChatMessageDao(mContext);
					}
					db.updateGroupName(gcode, groupName);
				}else{
					ImToastUtils.show(mContext, "修改失败");
				}
			}

			@Override
			public void onSuccessPre(ResponseInfo<String> responseInfo) {
				super.onSuccessPre(responseInfo);
				AppLog.LogD("编辑群信息:" + responseInfo.result);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingDialog();
			}
		});
	}
	
	
	public void editMyNameInGroup(long gcode,final String myname) {
		RequestParams params = new RequestParams();
		JsonObject jo = new JsonObject();
		jo.addProperty("groupCode", gcode);
		jo.addProperty("userName", myname);
		jo.addProperty("userCode", ImApp.appData().getmAccount().getId());
		params.addBodyParameter("params", jo.toString());
		AppLog.LogD("编辑我在群信息 : " + jo.toString());
		http.send(HttpRequest.HttpMethod.POST, ImAppConfig.HTTP_BASE_URL + "editMyNameInGroup", params, new SimpleGsonAjaxCallBack<ImNetBaseBean>(ImNetBaseBean.class) {

			@Override
			public void onResult(ImNetBaseBean t) {
				if(t.getError()==0){
					ImToastUtils.show(mContext, "修改成功");
					mygroupname.setText(myname);
					// The adapter updates the current user's entry so the grid shows the new
					// nickname.
					adapter.updateMyName(myname);
				}else{
					ImToastUtils.show(mContext, "修改失败");
				}
			}

			@Override
			public void onSuccessPre(ResponseInfo<String> responseInfo) {
				super.onSuccessPre(responseInfo);
				AppLog.LogD("编辑我在群信息 :" + responseInfo.result);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingDialog();
			}
		});
	}
	
	
	public void delGroupMember(long gcode,String usercode,String userName,final int position){
		RequestParams params=new RequestParams();
		JsonObject jo = new JsonObject();
		jo.addProperty("groupCode", gcode);
		jo.addProperty("userCode", usercode);//被删除的人
		jo.addProperty("userName", userName);//被删除的人
		params.addBodyParameter("params", jo.toString());
		AppLog.LogD("删除群成员: " + jo.toString());
		http.send(HttpRequest.HttpMethod.POST, ImAppConfig.HTTP_BASE_URL + "delGroupMember", params, new SimpleGsonAjaxCallBack<ImNetBaseBean>(ImNetBaseBean.class) {

			@Override
			public void onResult(ImNetBaseBean t) {
				// Only a non-null reply with a nonzero error counts as failure; a null reply takes
				// the success branch.
				if(t!=null && t.getError()!=0){
					ImToastUtils.show(mContext, "移除失败");
				}else{
					ImToastUtils.show(mContext, "删除成功");
					// Removes the row at the position captured when the delete was requested.
					adapter.removie(position);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onSuccessPre(ResponseInfo<String> responseInfo) {
				AppLog.LogD("删除群成员:" + responseInfo.result);
				super.onSuccessPre(responseInfo);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingDialog();
			}
		});
	}
	
	
	/**
	 * @param groupCode
	 * @param type 1为群成员退出，2为群主退出
	 */
	public void delGroup(long groupCode,int type) {
		RequestParams params = new RequestParams();
		JsonObject jo = new JsonObject();
		jo.addProperty("groupCode", groupCode);
		jo.addProperty("userCode", ImApp.appData().getmAccount().getId());
		jo.addProperty("type", type);
		params.addBodyParameter("params", jo.toString());
		AppLog.LogD("删除群信息 : " + jo.toString());
		http.send(HttpRequest.HttpMethod.POST, ImAppConfig.HTTP_BASE_URL + "delGroup", params, new SimpleGsonAjaxCallBack<ImNetBaseBean>(ImNetBaseBean.class) {

			@Override
			public void onResult(ImNetBaseBean t) {
				// The "isDelete" result and the flag are set before finish, so finish does not
				// replace this result with the groupName one.
				if(t.getError()==0){
					ImToastUtils.show(mContext, "删除成功");
					Intent intent =new Intent();
					intent.putExtra("isDelete", true);
					setResult(RESULT_OK,intent);
					isDelete=true;
					finish();
				}else{
					ImToastUtils.show(mContext, "删除失败");
				}
			}

			@Override
			public void onSuccessPre(ResponseInfo<String> responseInfo) {
				super.onSuccessPre(responseInfo);
				AppLog.LogD("删除群信息:" + responseInfo.result);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingDialog();
			}
		});
	}
	/**
	 * 添加群成员
	 * @param gcode
	 * @param usercode
	 */
	public void addGroupMember(long gcode,String usercode) {
		RequestParams params = new RequestParams();
		JsonObject jo = new JsonObject();
		jo.addProperty("groupCode",gcode);
		jo.addProperty("userCode", usercode);
		params.addBodyParameter("params", jo.toString());
		AppLog.LogD("添加群成员 : " + jo.toString());
		http.send(HttpRequest.HttpMethod.POST, ImAppConfig.HTTP_BASE_URL + "addGroupMember", params, new SimpleGsonAjaxCallBack<ImNetBaseBean>(ImNetBaseBean.class) {

			@Override
			public void onResult(ImNetBaseBean t) {
				// On success the group info is fetched again; that request shows no new loading
				// dialog and hides it again in its own onFinish.
				if(t.getError()==0){
					ImToastUtils.show(mContext, "添加成功");
					getGroupInfo(groupCode);
				}else{
					ImToastUtils.show(mContext, "添加失败");
				}
			}

			@Override
			public void onSuccessPre(ResponseInfo<String> responseInfo) {
				super.onSuccessPre(responseInfo);
				AppLog.LogD("添加群成员 :" + responseInfo.result);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingDialog();
			}
		});
	}
	

	@Override
	protected void onDestroy() {
		// Removes the callback registered in receiveRemoveListener so messages stop reaching this
		// finished screen.
		AppMessager.getmInstance(mContext).removeAction("com.action.remove_group", msgCallback);
		super.onDestroy();
	}
	
	private void receiveRemoveListener() {
		AppMessager.getmInstance(getApplicationContext()).addRegister("com.action.remove_group", msgCallback);
	}
	
}
