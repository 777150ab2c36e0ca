/*
 * Refreshes the login token on a timer while started. A background thread counts seconds and,
 * after 3300 of them with no refresh in progress, posts to a Handler that calls
 * AccountUtils.tokenTimeOut.
 */
package com.talvivia.nanhang.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.zaltatra.commonlib.common.Callback;

//实现有的页面不调用Token无限循环获取
public class GetToken {
	private Context context;
	//刷新间隔，单位秒
	private int TIME55 = 3300;
	//当前状态 0获取成功 1获取中 2获取失败
	private int state = 0;
	// 是否已经退出
	private boolean isStop = false;
	/**
	 * Seconds counted since the last successful refresh.
	 */
	private int current;
	private GetThread thread;
	
	public GetToken(Context context) {
		this.context = context;
	}
	
	/**
	 * The Handler takes the Looper of the thread that creates this GetToken, so the token request
	 * runs on that thread, not on GetThread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			AccountUtils.tokenTimeOut(context, new Callback<String>() {
				
				@Override
				public void onSuccess(String result) {
					// Any success, including the "updatePwd" marker, restarts the count. A failure
					// leaves current above the limit and sets state to 2, so the next one-second
					// tick tries again.
					current = 0;
					state = 0;
				}
				
				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
					state = 2;
				}
			});
			
			return false;
		}
	});
	
	
	public void start(){
		isStop = false;
		// A stopped thread that is still sleeping is reused, because stop only sets isStop and the
		// loop checks it after each sleep.
		if (thread==null||!thread.isAlive()) {
			thread = new GetThread();
			thread.start();
		}
		
	}
	
	public void stop(){
		isStop = true;
	}
	
	public class GetThread extends Thread{
		@Override
		public void run() {
			while (!isStop) {
				current ++;
				if (current>=TIME55&&state!=1) {
					
					state = 1;
					handler.sendEmptyMessage(0);
				}
				
				SystemClock.sleep(1000);
			}
		}
	}

}
