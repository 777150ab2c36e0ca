/*
 * Wraps the title bar views found by fixed ids in an activity or a given parent view: a left text
 * view, a middle title, and a right slot holding either an image button or a text button.
 * Construction looks up all the views, registers this object as their click listener and applies
 * the three visibility flags. onClick dispatches taps: the left view runs the left callback or,
 * when none is set, the activity's back action, and either right view runs the right callback. The
 * other methods restyle the views, and the setters swap callbacks or view references at any time.
 */
package com.zaltatra.commonlib.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatra.commonlib.R;
import com.zaltatra.commonlib.common.Callback;

public class TitleBar implements View.OnClickListener {
	private Activity mActivity;
	private View layout;
	private TextView leftTvBack;
	private ImageButton rightImageButton;
	private TextView midTitle;
	private Button righttextview;
	private Callback<Object> leftCallback;
	private Callback<Object> rightCallback;
	
	/**
	 * Looks the views up in the activity's content view, so setContentView must have run first; a
	 * layout without these ids leads to a NullPointerException at the listener calls below.
	 */
	public TitleBar(Activity activity,int leftVisible, int midVisible, int rightVisible){
		this.mActivity = activity;
		layout = activity.findViewById(R.id.titlebar_layout);
		leftTvBack = (TextView) activity.findViewById(R.id.titlebar_left_tv);
		rightImageButton = (ImageButton) activity.findViewById(R.id.titlebar_rightbtn);
		midTitle = (TextView) activity.findViewById(R.id.titlebar_midtitle);
		righttextview = (Button) activity.findViewById(R.id.titlebar_righttxt);
		leftTvBack.setOnClickListener(this);
		rightImageButton.setOnClickListener(this);
		righttextview.setOnClickListener(this);

		setLeftVisible(leftVisible);
		setMiddleVisible(midVisible);
		setRightVisible(rightVisible);
		
	}
	/**
	 * Same setup, but it searches the given parent view instead; the activity is still kept for
	 * back navigation and resource lookups.
	 */
	public TitleBar(Activity activity,View viewParent,int leftVisible, int midVisible, int rightVisible){
		this.mActivity = activity;
		layout = viewParent.findViewById(R.id.titlebar_layout);
		leftTvBack = (TextView) viewParent.findViewById(R.id.titlebar_left_tv);
		rightImageButton = (ImageButton) viewParent.findViewById(R.id.titlebar_rightbtn);
		midTitle = (TextView) viewParent.findViewById(R.id.titlebar_midtitle);
		righttextview = (Button) viewParent.findViewById(R.id.titlebar_righttxt);
		leftTvBack.setOnClickListener(this);
		righttextview.setOnClickListener(this);
		rightImageButton.setOnClickListener(this);
		setLeftVisible(leftVisible);
		setMiddleVisible(midVisible);
		setRightVisible(rightVisible);
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// With no left callback the left view acts as a back button; a set callback replaces that
		// behaviour entirely and receives null.
		if (id == R.id.titlebar_left_tv) {// 左边按钮 
			if (leftCallback == null)
				back();
			else
				leftCallback.onSuccess(null);
		} else if (id == R.id.titlebar_rightbtn || id == R.id.titlebar_righttxt) {
			// Both right views share one callback, which also receives null; without one, taps do
			// nothing.
			if (rightCallback != null)
				rightCallback.onSuccess(null);
		}

	}
	
	private void back(){
		mActivity.onBackPressed();
	}

	public void setTitleName(String name) {
		midTitle.setText(name);
	}
	/**
	 * Takes a color resource id, not a color value; it is resolved through the activity's
	 * resources first.
	 */
	public void setTitleColor(int colorId) {// 设置TitleBar字体颜色
		midTitle.setTextColor(mActivity.getResources().getColor(colorId));
	}
	/**
	 * 取得中间的标题
	 * @return
	 */
	public String getTitleName() {
		return midTitle.getText().toString();
	}
	/**
	 * 设置右边按钮是否显示
	 * @param type View.VISIBLE OR View.INVISIBLE OR View.GONE
	 */
	public void setRightVisible(int type) {
		// Only the image button's visibility changes; the text button is switched by
		// setRightButtonTxt and setRightButtonImageRes.
		rightImageButton.setVisibility(type);
	}
	
	/**
	 * 设置右边按钮的图片
	 * @param resId
	 */
	public void setRightButtonImageRes(int resId){
		// Showing the image hides the text button, so one right control is visible at a time;
		// setRightButtonTxt does the reverse.
		rightImageButton.setImageResource(resId);
		rightImageButton.setVisibility(View.VISIBLE);
		righttextview.setVisibility(View.GONE);
	}
	
	
	public void setRightButtonTxt(String txt) {
		righttextview.setText(txt);
		righttextview.setVisibility(View.VISIBLE);
		rightImageButton.setVisibility(View.GONE);
	}
	/** 
	 * 设置左边按钮是否显示
	 * @param type View.VISIBLE OR View.INVISIBLE OR View.GONE
	 */
	public void setLeftVisible(int type) {
		leftTvBack.setVisibility(type);
	}
	/**
	 * 设置中间标题是否显示
	 * @param type View.VISIBLE OR View.INVISIBLE OR View.GONE
	 */
	public void setMiddleVisible(int type) {
		midTitle.setVisibility(type);
	}
	
	/**
	 * 设置Layout的背景颜色
	 * @param backgroundResId
	 */
	public void setLayoutBackgroundColor(int backgroundResId){
		// Like setTitleColor, this expects a color resource id and resolves it before applying it.
		layout.setBackgroundColor(mActivity.getResources().getColor(backgroundResId));
	}

	/**
	 * 设置Layout的背景图片资源
	 * @param backgroundResId
	 */
	public void setLayoutBackgroundRes(int backgroundResId){
		layout.setBackgroundResource(backgroundResId);
	}
	
	
	
	public void setLeftText(String text){
		leftTvBack.setText(text);
	}
	

	public void setLeftDrawable(int drawableres){
		Drawable drawable = mActivity.getResources().getDrawable(drawableres);
		// setCompoundDrawables draws nothing without bounds, so the drawable gets its minimum size
		// before it is placed left of the text.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		leftTvBack.setCompoundDrawables(drawable, null, null, null);
	}
	
	public Callback<Object> getLeftCallback() {
		return leftCallback;
	}
	public void setLeftCallback(Callback<Object> leftCallback) {
		this.leftCallback = leftCallback;
	}
	public Callback<Object> getRightCallback() {
		return rightCallback;
	}
	public void setRightCallback(Callback<Object> rightCallback) {
		this.rightCallback = rightCallback;
	}

	public View getLayout() {
		return layout;
	}

	/**
	 * This setter and the view setters below replace only the stored reference; the new view gets
	 * no click listener, and the old one keeps calling onClick.
	 */
	public void setLayout(View layout) {
		this.layout = layout;
	}

	public TextView getLeftTvBack() {
		return leftTvBack;
	}

	public void setLeftTvBack(TextView leftTvBack) {
		this.leftTvBack = leftTvBack;
	}

	public ImageButton getRightImageButton() {
		return rightImageButton;
	}
	
	public Button getRightButton() {
		return righttextview;
	}

	public void setRightImageButton(ImageButton rightImageButton) {
		this.rightImageButton = rightImageButton;
	}

	public TextView getMidTitle() {
		return midTitle;
	}

	public void setMidTitle(TextView midTitle) {
		this.midTitle = midTitle;
	}
	
	
	
	
}
