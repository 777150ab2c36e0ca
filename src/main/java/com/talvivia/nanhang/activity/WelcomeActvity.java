/*
 * Runs the launch screen: it shows a promotional image with a countdown skip button, then opens
 * TestMainActivity after SPLASH_LENGTH unless the user has already left. The static App.isStart
 * flag lets the splash run only on the first creation. During the splash it fetches the menu
 * configuration and the launch-screen update time. A missing or changed time triggers a fresh
 * image request; an unchanged time or a failed request reuses the image JSON cached in local
 * preferences. The click handlers and the delayed TimeRunnable share autoJump and time, which stop
 * the automatic jump once the user has left.
 */
package com.talvivia.nanhang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.App;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.act.TestMainActivity;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActvity extends AppBaseActivity{
	public static final String LOG_TAG = "SplashActivity";
    private static final int WAIT_TIME = 15000;
    private ImageView iv;
    private ImageView re_view;
    private ImageView bottomImage;
    private ImageView imageview;
    private RelativeLayout adsRl;
    private Timer waitTimer;
    private Button welcome_btn;
    private String LASTTIME="onstart_lasttime";//最后一次时间
    /**
     * Preference keys: ONSTART_IMG holds the raw JSON of the last image response, and ONSTART_TIME
     * holds the last update time string exactly as the server returned it.
     */
    private String  LASTSCREEN="onstart_lastscreen";
    private String ONSTART_IMG="onstart_img";
    private String ONSTART_TIME="onstart_time";
    private boolean mainActivityInvoked = false;
    /**
     * Only the skip button changes this, setting it to 1, which TimeRunnable reads as "already
     * navigated".
     */
    private int time=4;
    
    private void saveScreen(String img){
    	getLocalPreference().setString(LASTSCREEN, img);
    }
    private String getScreen(){
    	return getLocalPreference().getString(LASTSCREEN, "");
    }
    
    private String getLastTime(){
    	return getLocalPreference().getString(LASTTIME, "");
    }
    private void saveLastTime(String time){
    	getLocalPreference().setString(LASTTIME, time);
    }
    
    /**
     * Used as both the countdown length and the delay of the automatic jump, so the label reaches
     * its end when the jump fires.
     */
    final private long SPLASH_LENGTH = 3000;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App.isStart stays true for the life of the process, so any later creation of this
        // activity forwards straight to the main screen without showing the splash again.
        if(App.isStart){
        	Intent intent =new Intent(WelcomeActvity.this,TestMainActivity.class);
        	startActivity(intent);
        	finish();
        }else{
        	App.isStart=true;
        	setContentView(R.layout.activity_welcome);
        	init();
        }
       
    }

    
    private void init() {
    	re_view=(ImageView) findViewById(R.id.re_view);
    	iv =(ImageView) findViewById(R.id.iv);
    	welcome_btn=(Button) findViewById(R.id.welcome_btn);
    	welcome_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marks the skip so the still-pending TimeRunnable does not start the main screen
				// a second time.
				time=1;
				Intent intent =new Intent(WelcomeActvity.this,TestMainActivity.class);
	        	startActivity(intent);
	        	finish();
				
			}
		});
    	// The countdown only updates the button label; the navigation itself is the delayed
    	// runnable posted next.
    	tcd= new TimeCountDownTimer(SPLASH_LENGTH,1000);
    	tcd.start();
    	handler.postDelayed(new TimeRunnable(), SPLASH_LENGTH);
    	// Both requests are asynchronous, so the image and menus arrive after the layout is
    	// already shown and the timers are running.
    	getMenuConfig();
        getKaipin();
        
    }
    /**
     * 信鸽注册
     */
    private void getXGToken(){
    	// Registers for push with the stored account; on success the returned token is saved under
    	// "TOKEN".
    	String account=getLocalPreference().getString("ACCOUNT", "");
    	XGPushManager.registerPush(getApplicationContext(),account,new XGIOperateCallback() {
			
			@Override
			public void onSuccess(Object data, int flag) {
				getLocalPreference().setString("TOKEN", data.toString());
				
			}
			
			@Override
			public void onFail(Object data, int errCode, String msg) {
				
			}
		});
    }
    /***
     * 获取更新时间
     * 然后判断有无更新
     * 有 更新   没有在展示
     */
    private void getKaipin(){
    	// Asks the server for the launch-screen update time and compares it with the stored time
    	// to decide between refetching the image and showing the cached one.
    	Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", getToken());
    	WebServiceRequest.getInstance(this).send("GetLaunchScreenUpdateTime", params, new SimpleHttpsCallback() {
			
			@Override
			public void onSuc(Object result) {
				// A null result is treated like a change and always refetches the image.
				if(result!=null){
					//得到最后一次更新时间
					if(getLocalPreference().getString(ONSTART_TIME, "").isEmpty()){
						// First run: there is no stored time yet, so the time is recorded and the
						// image is fetched.
						getLocalPreference().setString(ONSTART_TIME, result.toString());
						getScreenImage();
					}else{
						// Compares parsed instants in milliseconds, so two strings for the same
						// moment count as unchanged.
						if(new Date(result.toString()).getTime()!=new Date(getLocalPreference().getString(ONSTART_TIME,"")).getTime()){
							//更新
							getScreenImage();
							// The new time is saved right after the image request is issued,
							// before that request's response arrives.
							getLocalPreference().setString(ONSTART_TIME, result.toString());
						}else{
							//不更新   在缓存中获取图片
							String results=getLocalPreference().getString(ONSTART_IMG, "");
							try {
								// With no cached image the string is empty and parsing throws
								// JSONException, which is caught, so the splash simply shows no
								// image.
								JSONObject object=new JSONObject(results.toString());
								final String url=object.getString("WebLink");
								String img=object.getString("ImgBase64");
								// ImgBase64 carries the image itself as base64, so no further
								// download is needed.
								getBase64Loader().display(re_view, img, 0, 0, 0);		
								
								// An empty WebLink hides the skip button and leaves the image
								// without a click handler.
								if(url.isEmpty()){
									welcome_btn.setVisibility(View.GONE);
								}else{
									welcome_btn.setVisibility(View.VISIBLE);
									re_view.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											// Clearing autoJump stops the pending TimeRunnable from
											// opening the main screen over the web view.
											autoJump=false;
											Intent intent =new Intent(WelcomeActvity.this,WebViewActivity.class);
											intent.putExtra("url", url);
					        				intent.putExtra("title", "推广");
					        				intent.putExtra("main","main");
					        				intent.putExtra("right_close", false);
					        				intent.putExtra("isTitle", false);
					        				startActivity(intent);
					        				// Finishing removes the splash from the back stack, so
					        				// Back from the web page does not return here.
					        				finish();
										}
									});
								}
							} catch (JSONException ex) {
								ex.printStackTrace();
							}
						}
						
					}
				}else{
					getScreenImage();
				}
			
			}
			@Override
			public void onFail(Exception e) {
				// On network failure the cached image JSON is shown exactly as in the
				// unchanged-time branch.
				String result=getLocalPreference().getString(ONSTART_IMG, "");
				try {
					JSONObject object=new JSONObject(result.toString());
					final String url=object.getString("WebLink");
					String img=object.getString("ImgBase64");
					getBase64Loader().display(re_view, img, 0, 0, 0);		
					
					if(url.isEmpty()){
						welcome_btn.setVisibility(View.GONE);
					}else{
						welcome_btn.setVisibility(View.VISIBLE);
						re_view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								autoJump=false;
								Intent intent =new Intent(WelcomeActvity.this,WebViewActivity.class);
								intent.putExtra("url", url);
		        				intent.putExtra("title", "推广");
		        				intent.putExtra("main","main");
		        				intent.putExtra("right_close", false);
		        				intent.putExtra("isTitle", false);
		        				startActivity(intent);
		        				finish();
							}
						});
					}
				
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				
				
			}
		}); 
    }
    /**
     * 获取展示图片
     */
   public  void  getScreenImage(){
	   // Fetches the current launch image. A successful response replaces the cache; a null or
	   // failed response falls back to the cached JSON.
	   Map<String, Object> params = new HashMap<String, Object>();
       params.put("token", getToken());
   	   WebServiceRequest.getInstance(this).send("GetLaunchScreenImage", params, new SimpleHttpsCallback() {
		
		@Override
		public void onSuc(Object result) {
			// A null response falls back to the cached image.
			if(result==null){
				String result1=getLocalPreference().getString(ONSTART_IMG, "");
				try {
					JSONObject object=new JSONObject(result1.toString());
					final String url=object.getString("WebLink");
					String img=object.getString("ImgBase64");
					getBase64Loader().display(re_view, img, 0, 0, 0);		
					if(url.isEmpty()){
						welcome_btn.setVisibility(View.GONE);
					}else{
						welcome_btn.setVisibility(View.VISIBLE);
						re_view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								autoJump=false;
								Intent intent =new Intent(WelcomeActvity.this,WebViewActivity.class);
								intent.putExtra("url", url);
		        				intent.putExtra("title", "推广");
		        				intent.putExtra("main","main");
		        				intent.putExtra("right_close", false);
		        				intent.putExtra("isTitle", false);
		        				startActivity(intent);
		        				finish();
							}
						});
					}
					
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				
				
			}else{				
				try {
					final JSONObject object=new JSONObject(result.toString());
					// The response is cached once it parses as JSON, before its fields are read,
					// so a response lacking WebLink or ImgBase64 still replaces the cache.
					getLocalPreference().setString(ONSTART_IMG, result.toString());
					final String url=object.getString("WebLink");
					String img=object.getString("ImgBase64");
					getBase64Loader().display(re_view, img, 0, 0, 0);		
					
					if(url.isEmpty()){
						welcome_btn.setVisibility(View.GONE);
					}else{
						welcome_btn.setVisibility(View.VISIBLE);
						re_view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								autoJump=false;
								Intent intent =new Intent(WelcomeActvity.this,WebViewActivity.class);
								intent.putExtra("url", url);
		        				intent.putExtra("title", "推广");
		        				intent.putExtra("main","main");
		        				intent.putExtra("right_close", false);
		        				intent.putExtra("isTitle", false);
		        				startActivity(intent);
		        				finish();
							}
						});
					}		
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			
			}
			
			
		
		}
		@Override
		public void onFail(Exception e) {
			// Request failure: the last cached image, if any, is shown instead.
			String result=getLocalPreference().getString(ONSTART_IMG, "");
			try {
				JSONObject object=new JSONObject(result.toString());
				final String url=object.getString("WebLink");
				String img=object.getString("ImgBase64");
				getBase64Loader().display(re_view, img, 0, 0, 0);		
				
				if(url.isEmpty()){
					welcome_btn.setVisibility(View.GONE);
				}else{
					welcome_btn.setVisibility(View.VISIBLE);
					re_view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							autoJump=false;
							Intent intent =new Intent(WelcomeActvity.this,WebViewActivity.class);
							intent.putExtra("url", url);
	        				intent.putExtra("title", "推广");
	        				intent.putExtra("main","main");
	        				intent.putExtra("right_close", false);
	        				intent.putExtra("isTitle", false);
	        				startActivity(intent);
	        				finish();
						}
					});
				}
			
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			
		}
	}); 
   }

    
    /**
     * Posted once from init with a SPLASH_LENGTH delay. It performs the automatic move to the main
     * screen.
     */
    class TimeRunnable implements Runnable {

    	@Override
    	public void run() {
    		// Navigates only if the user has neither opened the ad (autoJump is false) nor pressed
    		// skip (time is 1). Otherwise the main screen would open twice or cover the web view.
    		if(autoJump&&(time!=1)){
    			Intent intent =new Intent(WelcomeActvity.this,TestMainActivity.class);
            	startActivity(intent);
            	finish();
    		}
    	
    	}

    }
  
    /**
     * Cleared by any click that opens the promotional web page, so the delayed jump does not cover
     * it.
     */
    boolean autoJump =true;
    TimeCountDownTimer tcd;
    /**
     * Created on the main thread, so TimeRunnable runs on the UI thread and can start activities
     * directly.
     */
    Handler handler =new Handler();
	/**
	 * Counts down from SPLASH_LENGTH in one-second steps and shows the remaining whole seconds on
	 * the skip button.
	 */
	class TimeCountDownTimer extends CountDownTimer{

		public TimeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Adding 1 rounds the remaining time up: 2999 ms gives 2 + 1 = 3, 1999 gives 2, and
			// 999 gives 1, so the label runs 3, 2, 1.
			welcome_btn.setText("跳过广告"+(millisUntilFinished / 1000+1));
		}

		@Override
		public void onFinish() {
			// The final tick is not guaranteed to land below one second, so the finish handler
			// sets the last value explicitly.
			welcome_btn.setText("跳过广告1");
		}
		
		
	}
    
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A splash left before the countdown ends must not open the main screen afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * 获取横缩扩展菜单
     */
    private void getMenuConfig(){
    	 // Fetches the main and bottom menu configuration and stores each as a string in local
    	 // preferences. Note that this request uses the key "Token" while the others use "token".
    	 Map<String, Object> params = new HashMap<String, Object>();
         params.put("Token", getToken());
    	 WebServiceRequest.getInstance(this).send("GetRenderMenuConfig", params, new SimpleHttpsCallback() {
			@Override
			public void onSuc(Object result) {
				// A null result throws when converted to a string; the broad catch absorbs it and
				// leaves the earlier menus untouched.
				try {
					JSONObject object=new JSONObject(result.toString());
					//重置横菜单信息
					getLocalPreference().setString("main_menu", "");
					getLocalPreference().setString("bottom_menu", "");
					String main=object.getString("main");
					String bottom=object.getString("bottom");
					Log.e("main", main);
					getLocalPreference().setString("main_menu", main);
					getLocalPreference().setString("bottom_menu", bottom);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
    }

    private void startMainActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    
}
