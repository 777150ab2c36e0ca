/*
 * Runs a chat screen for either a one-to-one or a group conversation, with isGroupMsg, groupCode
 * and mMessage from the starting intent deciding which DAO, recipient id and title are used.
 * Messages load 15 per page into a pull-to-refresh list, and each pull-down prepends the next
 * older page. Text, recorded audio and pictures all go through ImMsgController: each is first
 * saved to the local database, whose callback reloads the list, and is then sent. Audio and
 * pictures are uploaded with FileUploadUtils first, and the string the upload returns is what gets
 * sent. AppMessager callbacks reload on new messages and close the screen when the group is
 * removed; both are registered during onCreate and removed in onDestroy.
 */
package com.zaltatra.msg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.zaltatra.commonlib.common.AppMessager;
import com.zaltatra.commonlib.common.SystemMultiMediaIntent;
import com.zaltatra.commonlib.ui.activity.BaseActivity;
import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.commonlib.utils.DensityUtils;
import com.zaltatra.commonlib.utils.FileUtil;
import com.zaltatra.commonlib.utils.image.ImageUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.zaltatra.msg.adapter.ImFaceAdapter;
import com.zaltatra.msg.adapter.ImFacePageAdeapter;
import com.zaltatra.msg.adapter.ImMsgChatListAdapter;
import com.zaltatra.msg.been.ImChatMessage;
import com.zaltatra.msg.been.ImMultiChatMessage;
import com.zaltatra.msg.db.ImMultiChatMessageDao;
import com.zaltatra.msg.db.ImSingleChatMessageDao;
import com.zaltatra.msg.dialog.ImVolumeDialog;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.global.ImAppConst;
import com.zaltatra.msg.utils.FaceInputUtil;
import com.zaltatra.msg.utils.NumberCallback;
import com.zaltatra.msg.weight.CirclePageIndicator;
import com.zaltatra.msg.weight.JazzyViewPager;
import com.zaltatra.msg.weight.LinearLayoutforSizeChange;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.imutils.FileUploadUtils;
import com.talvivia.nanhang.imutils.ImageDeal;
import com.talvivia.nanhang.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kubility.demo.MP3Recorder;
import com.xc.lib.utils.ImageSelect;
import com.xc.lib.utils.InputTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements three listeners. The click listener serves the single-chat action buttons, the
 * size-change listener re-scrolls the list when the root layout resizes, and the refresh listener
 * pages in older messages.
 */
public class ImChatListActivity extends BaseActivity implements View.OnClickListener,LinearLayoutforSizeChange.SizeChangeListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	
	/**
	 * Request code passed to select.openCamera; onActivityResult matches it and then reads
	 * photoFile.
	 */
	private static final int REQUEST_CODE_CARME=101;

	/**
	 * Request code for the group details screen, whose result may carry "remove", "isDelete" and
	 * "groupName" extras.
	 */
	private static final int GROUP_INFO=11;
	
	/**
	 * Value shown by the volume dialog: reset to 0 when recording starts and raised by one every
	 * 500 ms while it runs.
	 */
	private int mCount=0;

	/**
	 * Created anew for each recording in voiceDown; voiceUp cancels it and sets it back to null.
	 */
	private Timer volumeTimer;

	
	/**
	 * Directory "tmpimg" under the app's sdcard folder, created in onCreate if missing; the camera
	 * writes its capture here.
	 */
	private File rootFile;
	
	private File tempFile;
	
	/**
	 * Camera output file, recreated for each capture; the camera result handler sends its absolute
	 * path.
	 */
	private File photoFile;
	
	private String cacheId;
	
	/**
	 * Started with 60 on each record press; its callback passes the current number to the volume
	 * dialog and ends recording when the number reaches 0.
	 */
	private NumberCallback numerjishiqi;
	
	private EditText textEdit;
	
    private JazzyViewPager face_pager;

	/**
	 * Obtained in initLisener, and left null if getSystemService throws.
	 */
	private InputMethodManager imm;
	
	/**
	 * Selects the group or single path everywhere: which DAO is queried, the title, the recipient
	 * id, and whether the action buttons are shown.
	 */
	private boolean isGroupMsg=false;
	
	private TitleBar mtiTitleBar;
	
	private ImSingleChatMessageDao mSingleChatMessageDao;
	
	private ImMultiChatMessageDao mMultiChatMessageDao;
	
	private ImMsgChatListAdapter mAdapter;
	
	/**
	 * Shared by all three send paths, for both the local save and the network send.
	 */
	private ImMsgController msgController;
	
	/**
	 * Message passed in the intent. In a single chat its toId and fromId select the conversation,
	 * and its fromId is the recipient. In a group chat it only supplies the group head, and only
	 * when it is an ImMultiChatMessage.
	 */
	private ImChatMessage mMessage;
	
	private PullToRefreshListView mPullToRefreshListView;
	
	private LinearLayoutforSizeChange layout;
	
    /**
     * Panel holding the picture, camera and action buttons; the code never leaves it and face_ll
     * visible at the same time through its own toggles.
     */
    private View panelLayout;
    
	private View textlayout;
	
	private View speexlayout;
	
	private View face_ll;
	
	private CirclePageIndicator indicator;
	
	/**
	 * Holds only Standard, which initFacePage applies as mEffects[0].
	 */
	private JazzyViewPager.TransitionEffect[] mEffects = {
            JazzyViewPager.TransitionEffect.Standard
    };
    
    /**
     * Index of the face page on screen, kept current by the indicator listener, and used to turn a
     * grid position into an index over all faces.
     */
    private int currentPage = 0;
	
	/**
	 * Any message here moves the list selection toward its end. onSizeChange triggers it after a
	 * 50 ms delay, and the pull-down code posts its own delayed runnable to this handler.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mPullToRefreshListView.getRefreshableView().setSelection(mPullToRefreshListView.getRefreshableView().getBottom());
		}
	};
	
	/**
	 * Backing list given to the adapter. reloadData and pull-down both change this list in place
	 * and then call notifyDataSetChanged, rather than replacing it.
	 */
	private List mChatMessages;
	
	/**
	 * Group id from the "groupCode" extra, default 0. As a string it is also the recipient id for
	 * every group send.
	 */
	private long groupCode;
	
	/**
	 * Starts as the "groupname" extra. initview replaces an empty value with the group code, and a
	 * new name from the group details result overwrites it.
	 */
	private String groupName="";
	
	/**
	 * Set only when the starting message is an ImMultiChatMessage; otherwise it is passed to
	 * save2Db as null.
	 */
	private String groupHead;
	
	/**
	 * Registered for "com.action.GET_NEW_MSG"; each broadcast appends newly stored messages
	 * through reloadData.
	 */
	private com.zaltatra.commonlib.common.Callback<Intent> callback=new com.zaltatra.commonlib.common.Callback<Intent>() {

		public void onSuccess(Intent param) {
			AppLog.LogD("ImChatListActivity MSG_REFRESH_UI--->onSuccess");
			reloadData();
		}
		
	};
	
	/**
	 * Index of the oldest page loaded so far, starting at 0. The value -1 means an empty page was
	 * reached, and pull-down then stops querying.
	 */
	private int page =0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the group-removal listener before the layout is set, so the activity can close
		// even if setup fails later.
		receiveRemoveListener();
		setContentView(R.layout.im_chatlist_activity);
		if(rootFile==null){
			rootFile=new File(ImApp.getmSdcardAppDir()+"/tmpimg");
			if(!rootFile.exists()){
				rootFile.mkdirs();
			}
		}
		numerjishiqi=new NumberCallback();
		mRecorder=new MP3Recorder(8000);
		volumeDialog=new ImVolumeDialog(mContext);
		groupCode = getIntent().getLongExtra("groupCode", 0);
		groupName=getIntent().getStringExtra("groupname");
		isGroupMsg=getIntent().getBooleanExtra("isGroup",false);
		mMessage=(ImChatMessage)getIntent().getSerializableExtra("message");
		mSingleChatMessageDao=new ImSingleChatMessageDao(this);
		mMultiChatMessageDao=new ImMultiChatMessageDao(this);
		msgController=new ImMsgController(this,mSingleChatMessageDao,mMultiChatMessageDao);
		customActionBar();
		initview();
		select=new ImageSelect(this);
		initFacePage();
		AppMessager.getmInstance(this).addRegister("com.action.GET_NEW_MSG", callback);
	}
	
	
	
	/**
	 * Removes both AppMessager registrations so neither callback reaches this activity after it is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		AppMessager.getmInstance(mContext).removeAction("com.action.GET_NEW_MSG", callback);
		AppMessager.getmInstance(mContext).removeAction("com.action.remove_group", msgCallback);
		super.onDestroy();
	}



	/**
	 * Fetches messages from the DAO for the current conversation, passing true as the last
	 * argument, and appends them to the end of the list. It then selects the last row. Example:
	 * with 15 rows shown and 1 row returned, the count becomes 16 and selection goes to 15. A null
	 * or empty result leaves the list unchanged.
	 */
	protected void reloadData() {
		List newMsg;
		if(isGroupMsg){
			newMsg = mMultiChatMessageDao.getChatList(groupCode, ImApp.appData().getmAccount().getId(),true);
		}else{
			newMsg = mSingleChatMessageDao.getChatList(mMessage.getToId(), mMessage.getFromId(),true);
		}
		if(newMsg!=null&&newMsg.size()!=0){
			if(mChatMessages==null){
				mChatMessages=new ArrayList();
			}
			mChatMessages.addAll(newMsg);
			mAdapter.notifyDataSetChanged();
			mPullToRefreshListView.getRefreshableView().setSelection(mAdapter.getCount() - 1);
		}
	}



	@SuppressLint("ResourceAsColor")
	private void customActionBar() {
		mtiTitleBar=new TitleBar(this, 0, 0, View.GONE);
		mtiTitleBar.setLeftText("");
		mtiTitleBar.setLeftDrawable(R.drawable.nav_btn_back);
		mtiTitleBar.setTitleColor(R.color.titlecolor);
		mtiTitleBar.setLayoutBackgroundRes(R.drawable.gen_subnav_middle_bg);
		if(isGroupMsg){
			if(groupName==null){
				mtiTitleBar.setTitleName(groupCode+"");
			}else{
				mtiTitleBar.setTitleName(groupName);
			}
			mtiTitleBar.setRightVisible(View.VISIBLE);
			// The right button opens ImGroupDetailsActivity for this group; its answer comes back
			// to onActivityResult under GROUP_INFO.
			mtiTitleBar.setRightCallback(new com.zaltatra.commonlib.common.Callback<Object>() {

				public void onSuccess(Object param) {
						Intent intent = new Intent(mContext,ImGroupDetailsActivity.class);
						intent.putExtra("groupCode", groupCode);
						ImChatListActivity.this.startActivityForResult(intent, GROUP_INFO);
				}
			});
		}else{
			mtiTitleBar.setTitleName("与"+mMessage.getFromName()+"聊天中");
		}
	}
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mPullToRefreshListView.onRefreshComplete();
			}
		}, 200);
		if(page!=-1){
			page++;
			List msg;
			if(isGroupMsg){
				msg = mMultiChatMessageDao.getChatList(groupCode, ImApp.appData().getmAccount().getId(),page,15);
			}else{
				msg = mSingleChatMessageDao.getChatList(mMessage.getToId(), mMessage.getFromId(),page,15);
			}
			if(msg!=null&&msg.size()!=0){
				mChatMessages.addAll(0, msg);
				mAdapter.notifyDataSetChanged();
				final List mmsg=msg;
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Delayed 50 ms so the selection is applied after the adapter change has
						// been laid out.
						mPullToRefreshListView.getRefreshableView().setSelection(mmsg.size()-1);
					}
				}, 50);
			}else{
				page=-1;
			}
		}
	}



	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	
	/**
	 * Finds every view and wires the listeners, then loads page 0 (15 messages) for the group or
	 * single conversation. It builds the adapter over that list and selects the last row so the
	 * newest message is visible.
	 */
	private void initview() {
		layout=(LinearLayoutforSizeChange) findViewById(R.id.chat_all_layout);
		layout.setSizeChangeListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ListView);
		text_btn=(Button) findViewById(R.id.text_btn);
		textEdit=(EditText) findViewById(R.id.text);
		face_btn=(CheckBox) findViewById(R.id.face_btn);
		more_btn=(ImageButton) findViewById(R.id.more_btn);
		send_btn=(Button) findViewById(R.id.send_btn);
		record_btn=(Button) findViewById(R.id.record_btn);
		speex_btn=(Button) findViewById(R.id.speex_btn);
		textlayout=findViewById(R.id.text_layout);
		speexlayout=findViewById(R.id.speex_layout);
		
		panelLayout=findViewById(R.id.panelLayout);
		face_ll=findViewById(R.id.face_ll);
		face_pager=(JazzyViewPager) findViewById(R.id.face_pager);
		indicator=(CirclePageIndicator) findViewById(R.id.indicator);
		
		image_tupian=(Button) findViewById(R.id.image_tupian);
		image_paizhao=(Button) findViewById(R.id.image_paizhao);
		btnLocation=(Button) findViewById(R.id.image_location);
		btnTask=(Button) findViewById(R.id.image_task);
		btnFeiyongshengqing=(Button) findViewById(R.id.image_feiyongshengqing);
		btnFeiyongbaoxiao=(Button) findViewById(R.id.image_feiyongbaoxiao);
		btnChuchai=(Button) findViewById(R.id.image_chuchai);
		btnQingjia=(Button) findViewById(R.id.image_qingjia);
		if(isGroupMsg){
			// INVISIBLE, unlike GONE, keeps the hidden buttons' space in the panel layout. In a
			// group chat these five buttons get no click listener at all.
			btnTask.setVisibility(View.INVISIBLE);
			btnFeiyongshengqing.setVisibility(View.INVISIBLE);
			btnFeiyongbaoxiao.setVisibility(View.INVISIBLE);
			btnChuchai.setVisibility(View.INVISIBLE);
			btnQingjia.setVisibility(View.INVISIBLE);
		}else{
			btnTask.setOnClickListener(this);
			btnFeiyongshengqing.setOnClickListener(this);
			btnFeiyongbaoxiao.setOnClickListener(this);
			btnChuchai.setOnClickListener(this);
			btnQingjia.setOnClickListener(this);
		}
		
		
		initLisener();
		
		if(isGroupMsg){
			mChatMessages = mMultiChatMessageDao.getChatList(groupCode,ImApp.appData().getmAccount().getId(),page,15);
			if(TextUtils.isEmpty(groupName)){
				groupName=String.valueOf(groupCode);
			}
			if(mMessage!=null&&mMessage instanceof ImMultiChatMessage){
				ImMultiChatMessage muMsg=(ImMultiChatMessage)mMessage;
				groupHead=muMsg.getGroup_head();
			}	
		}else{
			mChatMessages = mSingleChatMessageDao.getChatList(mMessage.getToId(), mMessage.getFromId(),page,15);
		}
		// A null result is replaced by an empty list so the adapter, reloadData and pull-down can
		// add to it.
		if(mChatMessages==null){
			mChatMessages=new ArrayList();
		}
		mAdapter = new ImMsgChatListAdapter(this,mChatMessages);
		mPullToRefreshListView.setAdapter(mAdapter);
		setPull(mPullToRefreshListView);
		// Jumps to the newest message; on an empty list this passes -1.
		mPullToRefreshListView.getRefreshableView().setSelection(mAdapter.getCount() - 1);
		mPullToRefreshListView.getRefreshableView().setSelector(new ColorDrawable(0));
		mPullToRefreshListView.setOnRefreshListener(this);
	}
	
	private void setPull(PullToRefreshListView mPullToRefreshListView) {

		mPullToRefreshListView.getRefreshableView().setSelector(new ColorDrawable(0));
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
		mPullToRefreshListView.getLoadingLayoutProxy(true, true).setPullLabel("加载完成");
		mPullToRefreshListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("加载中...");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("加载更多");

		return;
		 
	}
	
	private void initLisener(){
		// Touching the edit box hides the face grid and the panel, but returns false so the
		// EditText still takes focus and brings up the keyboard.
		textEdit.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				hideBottom(2);
				return false;
			}
		});
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Tapping any message hides the keyboard and both bottom areas.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	hideBottom(0);
            }
        });
		try {
			imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		} catch (Exception e) {
			imm=null;
		}
		
		// These two buttons swap the text input row and the voice row.
		text_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				textlayout.setVisibility(View.GONE);
				speexlayout.setVisibility(View.VISIBLE);
			}
		});
		speex_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				textlayout.setVisibility(View.VISIBLE);
				speexlayout.setVisibility(View.GONE);
			}
		});
		// Only checking the box does anything here: it shows the face grid, hides the panel, waits
		// 80 ms on the UI thread, and then hides the keyboard. Unchecking leaves the views as they
		// are.
		face_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					face_ll.setVisibility(View.VISIBLE);
					panelLayout.setVisibility(View.GONE);
					try {
						Thread.sleep(80);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					imm.hideSoftInputFromWindow(textEdit.getWindowToken(), 0);
				}
			}
		});
		// Toggles the panel. Opening it also hides the face grid and the keyboard.
		more_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					if(panelLayout.getVisibility()==View.GONE){
						panelLayout.setVisibility(View.VISIBLE);
						face_ll.setVisibility(View.GONE);
						imm.hideSoftInputFromWindow(textEdit.getWindowToken(), 0);
					}else{
						panelLayout.setVisibility(View.GONE);
					}
			}
		});
		textEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			// While the box holds text, the send button replaces the more button and the panel is
			// hidden. When the box is emptied, the more button returns and the panel stays hidden.
			public void afterTextChanged(Editable s) {
				if(s.length()>0){
					send_btn.setVisibility(View.VISIBLE);
					more_btn.setVisibility(View.GONE);
					panelLayout.setVisibility(View.GONE);
				}else{
					send_btn.setVisibility(View.GONE);
					more_btn.setVisibility(View.VISIBLE);
				}
			}
		});
		image_tupian.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picked image returns through onActivityResult's default branch to
				// chooseFile. That calls onGetPicFromSys(Uri), which converts the Uri to a path
				// and forwards it to this activity's onGetPicFromSys(String).
				chooseFile.getPicFromSys();
			}
		});
		image_paizhao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each capture reuses one fixed file name. Any old file is deleted first, so a
				// cancelled or failed capture cannot resend the previous photo.
				photoFile = new File(rootFile, "msg_send_tmp.jpg");
				if (photoFile.exists()) {
					photoFile.delete();
				}
				select.openCamera(photoFile, REQUEST_CODE_CARME);
			}
		});
		
		send_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try {
					// Text that is empty after trimming shows a toast and returns before the box
					// is cleared, so the user's input stays.
					final String text = textEdit.getText().toString();
					if (text.trim().length() <= 0) {
						ToastUtils.show(mContext, "发送消息不能为空");
						return;
					}
					textEdit.setText("");
					final String fromName=ImApp.appData().getmAccount().getUserName();
					final String fromHead=ImApp.appData().getmAccount().getHeadUrl();
					String fromId="";
					String dbFromName="";
					String dbFromHead="";
					if(isGroupMsg){
						// Despite its name, fromId holds the other side's id: the group code for a
						// group, or the conversation partner's id for a single chat. It goes to
						// both save2Db and sendMsg next to the user's own account id.
						fromId=groupCode+"";
					}else{
						fromId=mMessage.getFromId();
						// mChatMessages is never null after initview, so in a single chat the
						// partner's name and head are always saved with the message.
						if(mChatMessages!=null){
							dbFromHead=mMessage.getFromHead();
							dbFromName=mMessage.getFromName();
						}
					}
					// The local save comes first and its callback reloads the list, so the message
					// appears without waiting for the network send.
					msgController.save2Db(isGroupMsg, groupCode, fromId, ImApp.appData().getmAccount().getId(),ImAppConst.Message.TYPE_CONTENT_TEXT, text, dbFromName, dbFromHead, groupName,groupHead,0,new com.zaltatra.commonlib.common.Callback<String>(){

						@Override
						public void onSuccess(String param) {
							reloadData();
						}
						
					});
					msgController.sendMsg(isGroupMsg,ImApp.appData().getmAccount().getId(), fromId,
							ImAppConst.Message.TYPE_CONTENT_TEXT, text,fromName,fromHead,0, new com.zaltatra.commonlib.common.Callback<String>(){
								public void onSuccess(String param) {
									// In a group, a JSON reply whose "error" is 2 means the user
									// is no longer a member. The local group history is deleted
									// and the screen closes. Replies that fail to parse are
									// ignored.
									if(isGroupMsg){
										try {
											JSONObject object=new JSONObject(param);
											int errCode=object.getInt("error");
											if(errCode==2){
												ToastUtils.show(mContext, "你已经被移除该群");
												mMultiChatMessageDao.deleteChatList(groupCode, ImApp.appData().getmAccount().getId());
												finish();
											}
										} catch (Exception e) {
										}
										
									}
								};
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		record_btn.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View view, MotionEvent motionEvent) {
				 // Press starts a recording and a 60-step countdown; release ends it. The handler
				 // returns false, so the button's own touch handling still runs.
				 if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					 try {
						 isRecord=true;
						 voiceDown();
						 numerjishiqi.startNumber(60, new NumberCallback.NumberCallbackListener() {
							
							@Override
							public void onCallback(int currentnumber) {
								if(volumeDialog!=null){
									volumeDialog.setMiao(currentnumber);
								}
								// Reaching 0 ends the recording just as a release does. The
								// isRecord guard in voiceUp then makes the later release do
								// nothing.
								if(currentnumber==0){
									voiceUp();
								}
							}
						});
						
					} catch (Exception e) {
						e.printStackTrace();
					}
	             } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
	            	 try {
	            		 voiceUp();
	            	} catch (Exception e) {
						e.printStackTrace();
					}
	            	 
	             }
				return false;
			}
		});
	}
	
	private long record_startTime=0;
	
	/**
	 * Set on press and cleared by the first voiceUp, so each recording is stopped and sent only
	 * once even when both the countdown and the release call voiceUp.
	 */
	private boolean isRecord=false;
	
	/**
	 * Starts a recording into a new timestamped file, creating its directory if needed, and shows
	 * the volume dialog. The dialog is then updated every 500 ms starting at once. Example: after
	 * 1.6 s the dialog has received 0, 1, 2 and 3.
	 */
	private void voiceDown(){
		record_startTime=System.currentTimeMillis();
		String path=getRecordFilePath();
		File file = new File(path);
        File dir = file.getParentFile();
        if(!dir.exists()){
        	dir.mkdirs();
        }
        mCount = 0;
        mRecorder.start(path);
        volumeDialog.show();
        volumeTimer = new Timer();
        volumeTimer.schedule(new TimerTask() {
            // This Handler is created when the TimerTask is built inside voiceDown, which runs
            // from a touch event. It therefore binds to the UI thread, and setVolume runs there
            // rather than on the Timer thread.
            private Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    volumeDialog.setVolume(mCount++);
                }
            };

			@Override
			public void run() {
				    handler.sendMessage(new Message());
			}
        }, 0, 500);
	}
	
	/**
	 * Stops the recorder, the dialog, the countdown and the timer, then checks the recording. A
	 * recording is kept only if it lasted at least 1000 ms and the file holds at least 10 bytes;
	 * otherwise a toast is shown and nothing is sent.
	 */
	private void voiceUp(){
		 if(isRecord){
			isRecord=false;
			mRecorder.stop();
			volumeDialog.closeDialog();
			numerjishiqi.stop();
			if (volumeTimer != null) {
				volumeTimer.cancel();
				volumeTimer = null;
			}
			long spacetime=System.currentTimeMillis()-record_startTime;
			File file=new File(mRecorder.getmRecordPath());
			final String text=file.getAbsolutePath();
			if(spacetime>=1000&&file!=null&&file.length()>=10){
				// Integer division truncates, and a 59-second result is rounded up to 60. Example:
				// 59,800 ms gives 59, which becomes 60000 ms and a length of 60; 2,400 ms gives a
				// length of 2.
				if(spacetime/1000==59){
					spacetime=60*1000;
				}
				final long voideleng=spacetime/1000;
				final String fromName=ImApp.appData().getmAccount().getUserName();
				final String fromHead=ImApp.appData().getmAccount().getHeadUrl();
				String fromId="";
				if(isGroupMsg){
					fromId=groupCode+"";
				}else{
					fromId=mMessage.getFromId();
				}
				// The local copy stores the recording's file path as its content. mMessage may be
				// absent in a group chat, hence the empty-string fallbacks.
				msgController.save2Db(isGroupMsg, groupCode, fromId, ImApp.appData().getmAccount().getId(),ImAppConst.Message.TYPE_CONTENT_AUDIO, text, mMessage==null?"":mMessage.getFromName(),mMessage==null?"":mMessage.getFromHead(), groupName,groupHead,voideleng,new com.zaltatra.commonlib.common.Callback<String>(){
					
					@Override
					public void onSuccess(String param) {
						reloadData();
					}
					
				});
				final String fid=fromId;
				// Only after the upload succeeds is the message sent, with the string the upload
				// returned as its content. Failure of either step shows a toast.
				FileUploadUtils.uploadFile(file, new com.zaltatra.commonlib.common.Callback<String>() {
					public void onSuccess(String param) {
						try {
							msgController.sendMsg(isGroupMsg,ImApp.appData().getmAccount().getId(), fid,
									ImAppConst.Message.TYPE_CONTENT_AUDIO, param, fromName,fromHead,voideleng, new com.zaltatra.commonlib.common.Callback<String>(){
								public void onSuccess(String param) {
								};
								@Override
								public void onFailure(Throwable e, String errorMsg) {
									super.onFailure(e, errorMsg);
									ToastUtils.show(mContext, "发送失败");
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
					
					@Override
					public void onFailure(Throwable e,String errorMsg) {
						ToastUtils.show(mContext, "发送失败");
					}
				});
			}else{
				ToastUtils.show(mContext, "录音时间太短");
			}
		 }
	}
	
	private static String getRecordFilePath() {
	        // The path is unique per call because it ends in the current millisecond time.
	        return ImApp.getmSdcardAppDir()+"record/" + System.currentTimeMillis() + ".mp3";
	}
	
	/**
	 * Builds one grid per face page, counted by FaceInputUtil.mFacePageNums, and puts them in the
	 * pager with the Standard effect. The grid stays hidden until the face checkbox is checked.
	 * Page changes reach currentPage through the indicator's listener.
	 */
	private void initFacePage() {
		List<View> lv = new ArrayList<View>();
		for (int i = 0; i < FaceInputUtil.mFacePageNums; i++) {
			lv.add(getGridView(i));
		}
		ImFacePageAdeapter adapter = new ImFacePageAdeapter(lv, face_pager);
		face_pager.setAdapter(adapter);
		face_pager.setCurrentItem(currentPage);
		face_pager.setTransitionEffect(mEffects[0]);
		indicator.setViewPager(face_pager);
		adapter.notifyDataSetChanged();
		face_ll.setVisibility(View.GONE);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
            	currentPage = position;
            }
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
			public void onPageScrollStateChanged(int state) {
            }
        });
	}
	
	private GridView getGridView(int pageIndex) {
		// Each grid has 7 columns of faces from ImFaceAdapter for its page. Its touch listener
		// swallows move events so the grid itself does not scroll.
		GridView gv = new GridView(this);
        gv.setNumColumns(7);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv.setBackgroundColor(Color.TRANSPARENT);
        gv.setCacheColorHint(0);
        gv.setHorizontalSpacing(1);
        gv.setVerticalSpacing(20);
        gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        gv.setGravity(Gravity.CENTER);
        gv.setAdapter(new ImFaceAdapter(mContext, pageIndex));
        gv.setOnTouchListener(forbidenScroll());
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to PAGE_PER_NUM - 1 are faces, and position PAGE_PER_NUM is the
                // delete cell. For example, with 20 faces per page, the 21st cell deletes.
                if (position == FaceInputUtil.PAGE_PER_NUM) {// 删除键
                    int selection = textEdit.getSelectionStart();
                    String text = textEdit.getText().toString();
                    if (selection > 0) {
                        // This takes the character just before the cursor. When it is "]" and the
                        // span from the last "[" before it up to the cursor is a face key, that
                        // span is removed as one face.
                        String lastChar = text.substring(selection - 1, selection);
                        int start = text.lastIndexOf("[", selection - 1);
                        if ("]".equals(lastChar) && start >= 0 && FaceInputUtil.getmFaceMap().containsKey(text.substring(start, selection))) {
                            textEdit.getText().delete(start, selection);
                        } else {
                            // Not a face key: one character before the cursor is removed. Nothing
                            // happens when the cursor is at 0.
                            textEdit.getText().delete(selection - 1, selection);
                        }
                    }
                } else {
                    // Index over all faces. Example: with 20 per page, position 3 on page 2 gives
                    // 43. The same index is used on the face map's values and on getKeys(), so
                    // both must list faces in the same order.
                    int count = currentPage * FaceInputUtil.PAGE_PER_NUM + position;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    		(Integer) FaceInputUtil.getmFaceMap().values().toArray()[count]);
                    if (bitmap != null) {
                        int rawHeigh = bitmap.getHeight();
                        int rawWidth = bitmap.getWidth();
                        // Scales the face bitmap to a 25 dp square so it matches the text size in
                        // the input box.
                        int newHeight = DensityUtils.dipTopx(mContext, 25);
                        int newWidth = DensityUtils.dipTopx(mContext, 25);
                        // 计算缩放因子
                        float heightScale = ((float) newHeight) / rawHeigh;
                        float widthScale = ((float) newWidth) / rawWidth;
                        // 新建立矩阵
                        Matrix matrix = new Matrix();
                        matrix.postScale(heightScale, widthScale);
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
								rawWidth, rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(
								ImChatListActivity.this, newBitmap);
						String emojiStr = FaceInputUtil.getKeys().get(
								count);
						SpannableString spannableString = new SpannableString(
								emojiStr);
						// The span covers the key from '[' through ']'. The box shows the image,
						// but its text stays the key string that is sent. This branch appends at
						// the end of the text.
						spannableString.setSpan(imageSpan,
								emojiStr.indexOf('['),
								emojiStr.indexOf(']') + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						textEdit.append(spannableString);
					} else {
						// If decoding fails, the key text itself is inserted at the cursor, and
						// the cursor moves past it. Example: with the cursor at 4 and a
						// 5-character key, the new cursor is 9.
						String ori = textEdit.getText().toString();
						int index = textEdit.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index,
								FaceInputUtil.getKeys().get(count));
						textEdit.setText(stringBuilder.toString());
						textEdit.setSelection(index
								+ FaceInputUtil.getKeys().get(count).length());
					}
				}
			}
		});
		return gv;
	}
	
	/**
	 * Returns the value stored for the key, the same value getGridView decodes as a drawable
	 * resource. The key must be in the map, since a null result cannot unbox to int.
	 */
	public static int getFaceIndex(String emojiStr) {
		return FaceInputUtil.getmFaceMap().get(emojiStr);
	}
	
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}
	
	/**
	 * Registered for "com.action.remove_group"; any such broadcast closes this screen.
	 */
	private com.zaltatra.commonlib.common.Callback<Intent> msgCallback=new com.zaltatra.commonlib.common.Callback<Intent>() {

		@Override
		public void onSuccess(Intent param) {
			finish();
		}
	};
	
	private Button text_btn,speex_btn,send_btn,record_btn,image_tupian,
	image_paizhao,btnLocation,btnTask,btnFeiyongshengqing,btnFeiyongbaoxiao,btnChuchai,btnQingjia;
	
	private CheckBox face_btn;
	
	private ImageButton more_btn;
	
	
	private ImageSelect select;
	
	private ImVolumeDialog volumeDialog;
	
	private MP3Recorder mRecorder;
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GROUP_INFO:
				boolean remove=data.getBooleanExtra("remove", false);
				if(remove){
					finish();
					break;
				}
				boolean isdelete=data.getBooleanExtra("isDelete", false);
				String groupName=data.getStringExtra("groupName");
				if(isdelete){
					new ImMultiChatMessageDao(mContext).deleteChatList(groupCode, ImApp.appData().getmAccount().getId());
					finish();
				}
				if(groupName!=null){
					this.groupName=groupName;
					mtiTitleBar.setTitleName(groupName);
				}
				break;
			case REQUEST_CODE_CARME:
				try {
					onGetPicFromSys(photoFile.getAbsolutePath());
				} catch (Exception e) {
					ToastUtils.show(mContext, "图片选择失败");
				}
				break;
			default:
				// Any other request code is assumed to come from chooseFile's gallery request.
				try {
					chooseFile.onActivityResult(requestCode, resultCode, data);
				} catch (Exception e) {
					ToastUtils.show(mContext, "图片选择失败");
				}
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Only the picture callbacks do work. A camera result becomes a file, then a Uri, then a path.
	 * ImChatListActivity.this is used so the Uri callback reaches the activity's path method
	 * rather than calling itself.
	 */
	private SystemMultiMediaIntent chooseFile =new SystemMultiMediaIntent(this) {
		
		@Override
		public void onTakeVideoFromSys(Uri uri) {

		}
		
		@Override
		public void onTakeCreamerFromSys(Intent Data) {
			try {
				File file=chooseFile.getPicFileFromIntent(Data);
				chooseFile.onGetPicFromSys(Uri.fromFile(file));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onGetVCRFromSys(Uri uri) {
			
		}
		
		@Override
		public void onGetPicFromSys(Uri uri) {
			String file=FileUtil.uriToPath(ImChatListActivity.this, uri);
			ImChatListActivity.this.onGetPicFromSys(file);
		}
		
		@Override
		public void onGetAudioFromSys(Uri uri) {
			
		}
	};
	
	/**
	 * Asks the system cropper for a 1:1, 240x240 crop written back to the same Uri. Request code 3
	 * would reach onActivityResult's default branch.
	 */
	private void startPhotoZoom(Uri uri) {
		try{
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("output", uri);
			intent.putExtra("scale", true);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 240);
			intent.putExtra("outputY", 240);
			startActivityForResult(intent, 3);
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the original picture path locally first, so it appears at once. A background thread
	 * then compresses a copy into tmpimg under the same file name, uploads it, and sends the
	 * returned string. The compressed copy is deleted only after the send succeeds. If compression
	 * throws, the upload is still attempted with the compressed path.
	 */
	public void onGetPicFromSys(final String filePath) {
		final String fromName=ImApp.appData().getmAccount().getUserName();
		final String fromHead=ImApp.appData().getmAccount().getHeadUrl();
		String fromId="";
		if(isGroupMsg){
			fromId=groupCode+"";
		}else{
			fromId=mMessage.getFromId();
		}
		msgController.save2Db(isGroupMsg, groupCode, fromId, ImApp.appData().getmAccount().getId(),ImAppConst.Message.TYPE_CONTENT_IMAGE, filePath, mMessage==null?"":mMessage.getFromName(),mMessage==null?"":mMessage.getFromHead(), groupName, groupHead,0,new com.zaltatra.commonlib.common.Callback<String>(){

			@Override
			public void onSuccess(String param) {
				reloadData();
			}
			
		});
		
		final String nToid=fromId;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//压缩文件
				final String compressFilePath=ImApp.getmSdcardAppDir()+"tmpimg/"+new File(filePath).getName();
				try {
					new ImageDeal().configDstSize(60.0).deal(filePath, compressFilePath);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				//上传文件
				FileUploadUtils.uploadFile(new File(compressFilePath), new com.zaltatra.commonlib.common.Callback<String>() {
					public void onSuccess(String param) {
						try {
							msgController.sendMsg(isGroupMsg,ImApp.appData().getmAccount().getId(),nToid, ImAppConst.Message.TYPE_CONTENT_IMAGE, param,fromName,fromHead,0,new com.zaltatra.commonlib.common.Callback<String>(){
								public void onSuccess(String param) {
									ImageUtil.deleteTempFile(compressFilePath);
								};
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
					@Override
					public void onFailure(Throwable e, String errorMsg) {
						e.printStackTrace();
						ToastUtils.show(mContext, "发送失败");
					}
				});
				
			}
		}).start();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
		
	}

	
	/**
	 * Type 0 hides the keyboard, the panel and the face grid; type 1 only the keyboard; type 2
	 * only the panel and the face grid. Any other value does nothing.
	 */
	private void hideBottom(int type){
		switch (type) {
		case 0://隐藏表情和panel
			InputTools.HideKeyboard(textEdit);
			panelLayout.setVisibility(View.GONE);
			face_ll.setVisibility(View.GONE);
			break;
		case 1:
			InputTools.HideKeyboard(textEdit);
			break;
		case 2:
			panelLayout.setVisibility(View.GONE);
			face_ll.setVisibility(View.GONE);
			break;
		default:
			break;
		}	
	}	
	
	
	
	
	/**
	 * Uses the application context for this registration, and runs before the layout is set in
	 * onCreate.
	 */
	private void receiveRemoveListener(){
		AppMessager.getmInstance(getApplicationContext()).addRegister("com.action.remove_group", msgCallback);
	};

	@Override
	public void onSizeChange(int w, int h, int oldw, int oldh) {
		handler.sendEmptyMessageDelayed(0, 50);
	}
}
