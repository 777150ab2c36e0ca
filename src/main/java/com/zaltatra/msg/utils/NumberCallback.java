/*
 * Counts down once per second on a background thread and hands each value to a listener through a
 * Handler, so onCallback runs on the thread whose Looper created the Handler. Starting with max 3
 * delivers 2, 1 and 0 about a second apart.
 */
package com.zaltatra.msg.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 实现倒数
 */
public class NumberCallback {
	
	private boolean isStop = false;
	private NumberThread numberThread;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(numbercallbackListener != null){
            	numbercallbackListener.onCallback(msg.what);
            }
        }
    };
    private NumberCallbackListener numbercallbackListener;
    
    
    public void stop(){
    	this.isStop = true;
    }
    
    public void startNumber(int max, NumberCallbackListener numbercallbackListener){
    	isStop = false;
    	this.numbercallbackListener = numbercallbackListener;
    	// If a thread is still running it is reused: its remaining count carries on and max is
    	// ignored, but the new listener receives the values.
    	if(numberThread == null || !numberThread.isAlive()){
    		numberThread = new NumberThread(max);
    		numberThread.start();
    	}
    }
    
    class NumberThread extends Thread{
    	private int number = 60;
    	public NumberThread(int number){
    		this.number = number;
    	}
    	@Override
    	public void run() {
    		// stop only sets a flag, so the loop ends at its next check, after the current sleep,
    		// and sends nothing more.
    		while(number > 0 && !NumberCallback.this.isStop){
    			number--;
    			handler.sendEmptyMessage(number);
    			SystemClock.sleep(1000);
    		}
    	}
    }
	/**
	 * 倒数回调
	 */
	public interface NumberCallbackListener{
		public void onCallback(int number);
	}
}
