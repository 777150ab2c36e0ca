/*
 * Drives a side menu whose views live in the hosting activity's layout. It shows the user's name,
 * a sex-dependent icon and a head image, and routes taps to the login, logout, profile, password,
 * about and code screens. User data comes from getUserInfo as JSON parsed into UserInfoBean. The
 * head string from getHead is handed to a BitmapLoader that has this fragment as its Loader. open
 * and setLoginSuc refresh the button label, name and head, while clear resets them after logout
 * and calls the ExitListener's exit directly, so setExitListener must be called before a logged-in
 * user taps the quit button.
 */
package com.talvivia.nanhang.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatra.commonlib.utils.XGsonUtil;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseFragment;
import com.talvivia.nanhang.activity.AboutWebViewActivity;
import com.talvivia.nanhang.activity.AlterPassActivity;
import com.talvivia.nanhang.activity.LoginActvity;
import com.talvivia.nanhang.activity.MyDataActivity;
import com.talvivia.nanhang.activity.MyTwoCodeActvity;
import com.talvivia.nanhang.bean.UserInfoBean;
import com.talvivia.nanhang.receiver.NotificationService;
import com.talvivia.nanhang.utils.AccountUtils;
import com.xc.lib.imageloader.BitmapLoader;

import org.kobjects.base64.Base64;

public class MenuFragment extends AppBaseFragment implements View.OnClickListener,
		BitmapLoader.Loader {
	private Button quit;
	private ImageView mMe_head;
	private TextView mMe_name;

	/**
	 * Created in onCreate with this fragment as its Loader, so it already exists when initview
	 * reaches loadHead.
	 */
	private BitmapLoader loader;
	private View mMe_data;
	private View mMe_short;
	private View mAbout_btn;
	private ImageView mImage_hint;
	private Intent intent;
	/**
	 * Hash code of the last head string passed to the loader; it starts at 0, and clear sets it
	 * back to 0 so the next loadHead draws again.
	 */
	private int headcode;
	private View codezing;
 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loader = new BitmapLoader().setLoader(this);
	}

	private ExitListener exitlistener;

	/**
	 * Lets the host react when the user logs out (exit) or taps the button while logged out
	 * (login).
	 */
	public interface ExitListener {
		public void exit();
		public void login();
	}

	public void setExitListener(ExitListener listener) {
		this.exitlistener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Views are looked up through getActivity(), so the activity's layout must already contain
		// them when this runs; the fragment returns whatever the base class creates.
		initview();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initview() {
		mMe_head = (ImageView) getActivity().findViewById(R.id.me_head);
		mMe_name = (TextView) getActivity().findViewById(R.id.me_name);

		mMe_data = getActivity().findViewById(R.id.me_data);
		mMe_short = getActivity().findViewById(R.id.me_short);
		mImage_hint = (ImageView) getActivity().findViewById(R.id.image_hint);
		mAbout_btn = getActivity().findViewById(R.id.about_btn);
		quit = (Button) getActivity().findViewById(R.id.quit_btn);
		codezing = getActivity().findViewById(R.id.codezing);

		codezing.setOnClickListener(this);
		mMe_data.setOnClickListener(this);
		mMe_short.setOnClickListener(this);
		mAbout_btn.setOnClickListener(this);
		quit.setOnClickListener(this);
		open();
		setUserValues();
		mMe_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	/**
	 * 打开菜单
	 */
	public void open() {
		// The label follows the login state: 注销 when logged in, 登录 otherwise.
		quit.setText(isLogin() ? "注销" : "登录");
		// 设置值
		setUserValues();
		// 设置头像
		if (mMe_head != null) {
			loadHead();
		}
	}
	/**
	 * 设置登录成功的状态
	 */
	public void setLoginSuc(){
		quit.setText(isLogin() ? "注销" : "登录");
		// 设置值
		setUserValues();
		// 设置头像
		if (mMe_head != null) {
			loadHead();
		}
	}

	/**
	 * 获取用户信息
	 */
	private UserInfoBean getUser() {
		UserInfoBean user = null;
		try {
			// Any parse failure is printed and yields null, which setUserValues treats as no user
			// and leaves the views as they are.
			user = XGsonUtil.getObjectFromJson(false,
					getUserInfo(), UserInfoBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 注销
	 */
	private void clear() {
		mMe_name.setText("");
		mMe_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		mMe_head.setImageResource(R.drawable.userhead_dealfut);
		headcode = 0;
		getLocalPreference().setString("DateInJWCWeek", "");
		getLocalPreference().setString("isdangqian", "");
		getLocalPreference().setString("getxnxq", "");
		// Preferences are blanked and notifications removed before exit is called, so the host
		// sees the cleared state.
		NotificationService.getInstance(getActivity()).deleteAll();
		exitlistener.exit();
		quit.setText("登录");
	}

	/**
	 * 设置登录后用户的相关名字和性别
	 */
	@SuppressWarnings("deprecation")
	private void setUserValues() {
		UserInfoBean user = getUser();
		if (user != null) {
			mMe_name.setText(user.getUsername());
			String sex = user.getSex();
			// A sex value containing 女 puts datanv at the left of the name; an empty, null or any
			// other value gets datanan.
			if (!TextUtils.isEmpty(sex) && sex.contains("女")) {
				mMe_name.setCompoundDrawablesWithIntrinsicBounds(getResources()
						.getDrawable(R.drawable.datanv), null, null, null);
			} else {
				mMe_name.setCompoundDrawablesWithIntrinsicBounds(getResources()
						.getDrawable(R.drawable.datanan), null, null, null);
			}
		}
	}

	/**
	 * 加载头像
	 */
	private void loadHead() {
		String headUrl = getHead();
		if (!TextUtils.isEmpty(headUrl)) {
			// Comparing hash codes skips a reload when the same head string is set again, for
			// example when open and setLoginSuc run one after the other.
			int hascode = headUrl.hashCode();
			if (hascode != headcode) {
				headcode = hascode;
				loader.display(mMe_head, headUrl, 0, 0, 0);
			}
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.quit_btn:
			if (isLogin()) {
				// loginOut runs before clear, so the account has already been logged out when the
				// listener's exit runs.
				AccountUtils.loginOut(getActivity());
				clear();
			}else {
				if(exitlistener!=null)
				{
					exitlistener.login();
				}
			}
			break;
		case R.id.me_data:
			// The profile and password screens need a login; otherwise the login screen opens and
			// the method returns.
			if (!isLogin()) {
				intent = new Intent(mContext, LoginActvity.class);
				startActivity(intent);
				return;
			}
			this.intent = new Intent(getActivity(), MyDataActivity.class);
			getActivity().startActivity(this.intent);
			break;
		case R.id.me_short:
			if (!isLogin()) {
				intent = new Intent(mContext, LoginActvity.class);
				startActivity(intent);
				return;
			}
			this.intent = new Intent(getActivity(), AlterPassActivity.class);
			getActivity().startActivity(this.intent);
			break;
		case R.id.about_btn:
			this.intent = new Intent(getActivity(), AboutWebViewActivity.class);
			this.intent.putExtra("url","http://portal.example/?id=35");
			this.intent.putExtra("title", "关于");
			this.intent.putExtra("right_close", true);
			this.intent.putExtra("isTitle", false);
			getActivity().startActivity(this.intent);
			break;
		case R.id.codezing:
			// Opens without a login check.
			this.intent = new Intent(getActivity(), MyTwoCodeActvity.class);
			getActivity().startActivity(this.intent);
			break;

		default:
			break;
		}
	}

	@Override
	public Bitmap getBitmap(String headbase64, int width, int height, int type) {
		byte[] bitmapArray;
		// Decodes the received string as Base64 into image bytes; width, height and type are not
		// used.
		bitmapArray = Base64.decode(headbase64);
		return BitmapFactory.decodeByteArray(bitmapArray, 0,
				bitmapArray.length);
	}
}
