/*
 * Plays a broadcast audio stream through a bound SongServer. onCreate binds the service, and on
 * connection the binder gets a Progress listener. Its callbacks move the seek bar and post
 * formatted times to handler, which writes the total and elapsed time text. The middle buttons
 * switch between play and pause through the binder, releasing the seek bar seeks, and onDestroy
 * unbinds.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.service.SongServer;
import com.talvivia.nanhang.utils.MediaPlayerUtils;
import com.talvivia.nanhang.utils.ToastUtils;

/**
 * 校园广播详情
 */
@SuppressLint("HandlerLeak")
public class SchoolBroadDetialsActivity extends AppBaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Message code whose obj is the formatted total duration; MEDIA_PROGRESS carries the formatted
	 * current position.
	 */
	private static final int MEDIA_MAX = 10;
	private static final int MEDIA_PROGRESS = 11;
	/**
	 * Stream address read from this system property, with a built-in default; it is the only
	 * source passed to the binder's play call.
	 */
	public String test=System.getProperty("SchoolBroadDetialsActivity.test", "http://118.123.106.15/ws.cdn.baidupcs.com/file/ff43a20fd33596da6ca05b59d16cd79b?bkt=p2-qd-66&xcode=b7fb4e51d5232dd68148a92908066cf3b9bcc78765914447ed03e924080ece4b&fid=3511895636-250528-103492469640946&time=1438831402&sign=FDTAXERLBH-DCb740ccc5511e5e8fedcff06b081203-QrUuXd9QM0z230yO5UjOMnuzbgU%3D&to=hc&fm=Nin,B,T,t&sta_dx=5&sta_cs=14447&sta_ft=mp3&sta_ct=5&fm2=Ningbo,B,T,t&newver=1&newfm=1&secfm=1&flow_ver=3&sl=78512207&expires=8h&rt=sh&r=965675827&mlogid=868780011&vuk=2720403192&vbdid=1979153642&fin=%E5%B9%B3%E5%87%A1%E4%B9%8B%E8%B7%AF.mp3&fn=%E5%B9%B3%E5%87%A1%E4%B9%8B%E8%B7%AF.mp3&slt=pm&uta=0&rtype=1&iv=0&isw=0&wshc_tag=0&wsts_tag=55c2d32a&wsid_tag=dded70b6&wsiphost=ipdbm");
	private ImageView mImage;
	private TextView mTitle;
	private TextView mTime;
	private SeekBar mSkar_id;
	private TextView mTv_play_time;
	private TextView mTv_total_time;
	private ImageButton mImage_btn_left;
	private ImageButton mImage_btn_close;
	private ImageButton mImage_btn_open;
	private ImageButton mImage_btn_right;
	/**
	 * Null before onServiceConnected and after onServiceDisconnected; pause and seek check it
	 * before use.
	 */
	private SongServer.MediaplayBinder mpBinder;
	private ServiceConnection conn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_schoolbroaddetials);
		initTitleBar();
		initview();
		bindService();

	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this,
				0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("校园广播");
		titleBar.getLeftTvBack().setTextSize(16.0f);
		titleBar.getMidTitle().setTextSize(16.0f);
	}

	/*
	 * 绑定服务
	 */
	public void bindService() {
		// The connection is kept in conn so onDestroy can unbind the same object.
		conn=new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mpBinder=null;
				
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mpBinder=(SongServer.MediaplayBinder) service;
				// The listener is registered on each connection, so a reconnect reattaches
				// progress updates.
				mpBinder.setProgress(new SongServer.Progress() {

					@Override
					public void onInit(int max) {
						// The seek bar's max uses the same units as currentPosition in onChange,
						// so bar progress can be passed straight to seekTo.
						mSkar_id.setMax(max);
						handler.sendMessage(handler.obtainMessage(MEDIA_MAX,
								MediaPlayerUtils.parseTime(max)));
						
					}
					@Override
					public void onChange(int max, int currentPosition) {
						mSkar_id.setProgress(currentPosition);
						handler.sendMessage(handler.obtainMessage(
								MEDIA_PROGRESS,
								MediaPlayerUtils.parseTime(currentPosition)));
						
					}
					
				});
				
			}
		};
		// BIND_AUTO_CREATE creates the service if it is not already running.
		bindService(new Intent(mContext, SongServer.class),conn,BIND_AUTO_CREATE);
	}


	@Override
	protected void onDestroy() {
		// conn is set in bindService, which onCreate calls before any destroy.
		if (conn!=null) {
			unbindService(conn);
		}
		super.onDestroy();
	}

	private void initview() {
		mImage = (ImageView) findViewById(R.id.image);
		mTitle = (TextView) findViewById(R.id.title);
		mTime = (TextView) findViewById(R.id.time);
		mSkar_id = (SeekBar) findViewById(R.id.skar_id);
		mTv_play_time = (TextView) findViewById(R.id.tv_play_time);
		mTv_total_time = (TextView) findViewById(R.id.tv_total_time);
		mImage_btn_left = (ImageButton) findViewById(R.id.image_btn_left);
		mImage_btn_close = (ImageButton) findViewById(R.id.image_btn_close);
		mImage_btn_open = (ImageButton) findViewById(R.id.image_btn_open);
		mImage_btn_right = (ImageButton) findViewById(R.id.image_btn_right);
		mImage_btn_left.setOnClickListener(this);// 左边的上一首
		mImage_btn_close.setOnClickListener(this);// 中间关闭播放后
		mImage_btn_open.setOnClickListener(this);// ,中间开始播放后
		mImage_btn_right.setOnClickListener(this);// 右边的下一首
		mSkar_id.setOnSeekBarChangeListener(this);

	}

	/*
	 * 监听的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_btn_left:
			ToastUtils.show(mContext, "点击了左边的按钮");
			break;
		case R.id.image_btn_close:
			// Tapping this button hides it, shows the open button and starts playback of test;
			// exceptions from play are only printed.
			mImage_btn_close.setVisibility(View.GONE);
			mImage_btn_open.setVisibility(View.VISIBLE);
			try {
				mpBinder.play(test);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.image_btn_open:
			// Reverses the swap and pauses playback if the binder is connected.
			mImage_btn_close.setVisibility(View.VISIBLE);
			mImage_btn_open.setVisibility(View.GONE);
			if (mpBinder != null) {
				mpBinder.pause();
			}
			break;
		case R.id.image_btn_right:
			ToastUtils.show(mContext, "点击了右边的按钮");
			break;

		}


	}

	/**
	 * The Handler is created on the main thread during construction, so its callback runs there;
	 * returning false lets the Handler's own empty handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MEDIA_MAX:
				mTv_total_time.setText(msg.obj.toString());
				break;
			case MEDIA_PROGRESS:
				mTv_play_time.setText(msg.obj.toString());
				break;

			}
			return false;
		}
	});

	/*
	 * 实时改变的时候
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	/*
	 * 开始的时候
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/*
	 * 停止滑动的时候
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks only when the user releases the bar, using progress in the same units the service
		// reports in onChange.
		if (mpBinder!=null) {
			mpBinder.seekTo(seekBar.getProgress());
		}

	}
}
