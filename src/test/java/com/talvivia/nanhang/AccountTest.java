package com.talvivia.nanhang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talvivia.nanhang.act.App;
import com.talvivia.nanhang.act.AppBaseFragment;
import com.talvivia.nanhang.act.TestMainActivity;
import com.talvivia.nanhang.activity.AlterPassActivity;
import com.talvivia.nanhang.activity.LoginActvity;
import com.talvivia.nanhang.activity.MyDataActivity;
import com.talvivia.nanhang.activity.MyTwoCodeActvity;
import com.talvivia.nanhang.activity.WelcomeActvity;
import com.talvivia.nanhang.utils.AccountUtils;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.utils.LocalPreference;
import com.zaltatra.msg.been.ImSingleChatMessage;
import com.zaltatra.msg.global.ImAppConfig;
import com.zaltatra.msg.handler.ImMsgHandler;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.campus.CampusServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AccountTest extends AppTestBase {

	static LocalPreference prefs() {
		return LocalPreference.getInstance(RuntimeEnvironment.getApplication());
	}

	static String token() {
		return prefs().getString("APPLOGINGTOAKEN", "");
	}

	/** The next screen that a started, which must be of the given class. */
	static Intent started(Activity a, Class<?> cls) {
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null, 20);
		assertEquals(cls.getName(), i[0] == null ? null : i[0].getComponent().getClassName());
		return i[0];
	}

	/** Sends a chat message through the messaging server, as another user's app would. */
	static void imSend(String params) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ImAppConfig.HTTP_BASE_URL + "sendIM").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("params=" + URLEncoder.encode(params, "UTF-8")).getBytes());
		assertTrue(new String(c.getInputStream().readAllBytes()).contains("\"error\":0"));
	}

	/** The app's start in a new process: the launcher fetches the menus and hands over to the home screen. */
	static TestMainActivity home() {
		App.isStart = false;
		return open(TestMainActivity.class, started(open(WelcomeActvity.class, new Intent(Intent.ACTION_MAIN)), TestMainActivity.class));
	}

	static LoginActvity submit(Intent intent, String user, String pwd, boolean teacher) {
		LoginActvity a = Robolectric.buildActivity(LoginActvity.class, intent).setup().get();
		a.findViewById(teacher ? R.id.teacher_layout : R.id.stu_layout).performClick();
		((EditText) a.findViewById(R.id.phone)).setText(user);
		((EditText) a.findViewById(R.id.passwrod)).setText(pwd);
		a.findViewById(R.id.reg_btn).performClick();
		return a;
	}

	static String toastAfter(Activity a, String before) {
		waitFor(() -> !String.valueOf(ShadowToast.getTextOfLatestToast()).equals(before), 15);
		return ShadowToast.getTextOfLatestToast();
	}

	/** From the home screen, a student logs in: token and user saved, home hears it, push bound, offline messages in. */
	@Test
	public void studentLogsInFromHome() throws Exception {
		String text = "offline " + System.nanoTime();
		imSend("{from_id:'T1002@nchu.edu.cn',to_id:'S1501001@stu.nchu.edu.cn',to_user_type:98,type:1,content:'" + text + "'}");
		TestMainActivity home = home();
		home.findViewById(R.id.schoolNameTxt).performClick();
		LoginActvity login = submit(started(home, LoginActvity.class), "S1501001", "stu789", false);
		assertTrue(waitFor(login::isFinishing, 15));
		assertFalse(token().isEmpty());
		assertEquals("stu.nchu.edu.cn", prefs().getString("a_domain", ""));
		assertEquals(1, prefs().getInt("isteacher", -1));
		assertEquals("S1501001@stu.nchu.edu.cn", prefs().getString("ACCOUNT", ""));
		assertTrue(waitFor(() -> !prefs().getString("TOKEN", "").isEmpty(), 5));
		TextView title = home.findViewById(R.id.schoolNameTxt);
		assertTrue(waitFor(() -> "示例学院".equals(title.getText().toString()), 5));
		assertTrue(waitFor(() -> prefs().getString("user_info", "").contains("赵敏"), 15));
		List<String> got = new ArrayList<>();
		assertTrue(waitFor(() -> {
			for (ImSingleChatMessage m : ImMsgHandler.getInstance(RuntimeEnvironment.getApplication()).getmSingleChatMessageDao()
					.getChatList("S1501001@stu.nchu.edu.cn", "T1002@nchu.edu.cn", true)) got.add(m.getContent());
			return got.contains(text);
		}, 15));
	}

	/** Login error paths: empty name, wrong password (server's message). */
	@Test
	public void loginRefusedOrSentToPasswordChange() {
		LoginActvity a = submit(null, "", "", true);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		a = submit(null, "T1001", "wrong", true);
		assertEquals("用户名或密码错误", toastAfter(a, "请输入用户名"));
		assertFalse(a.isFinishing());
	}

	/** The side menu's logout clears the token, and home and menu go back to the logged-out state. */
	@Test
	public void teacherLogsOutFromSideMenu() {
		TestMainActivity home = home();
		login("T1001", "teach123", true);
		assertTrue(waitFor(() -> prefs().getString("user_info", "").contains("张伟"), 15));
		home.findViewById(R.id.schoolImageView).performClick();
		TextView quit = home.findViewById(R.id.quit_btn), name = home.findViewById(R.id.me_name);
		assertEquals("注销", quit.getText().toString());
		assertEquals("张伟", name.getText().toString());
		quit.performClick();
		assertEquals("", token());
		TextView title = home.findViewById(R.id.schoolNameTxt);
		assertTrue(waitFor(() -> "请登录...".equals(title.getText().toString()), 5));
		assertEquals("登录", quit.getText().toString());
		assertEquals("", name.getText().toString());
		assertEquals(-1, prefs().getInt("isteacher", 0));
		// a screen's own logout keeps the role a number
		AppBaseFragment f = new AppBaseFragment();
		f.loginOut();
		assertFalse(f.isTeacher());
		assertTrue(waitFor(() -> prefs().getString("TOKEN", "x").isEmpty(), 5));
		home.findViewById(R.id.me_data).performClick();
		started(home, LoginActvity.class);
	}

	/** A token refresh the server refuses (password changed elsewhere), or with no login, reports its failure. */
	@Test
	public void refusedTokenRefreshIsReported() {
		prefs().setString("APPLOGINGTOAKEN", "t-old");
		prefs().setString("a_user", "T1001");
		prefs().setString("a_domain", "nchu.edu.cn");
		prefs().setString("a_pwd", "old123");
		int[] failed = {0};
		Callback<String> cb = new Callback<String>() {
			public void onSuccess(String t) {
			}

			public void onFailure(Throwable e, String msg) {
				failed[0]++;
			}
		};
		AccountUtils.tokenTimeOut(RuntimeEnvironment.getApplication(), cb);
		assertTrue(waitFor(() -> failed[0] == 1, 15));
		AccountUtils.loginOut(RuntimeEnvironment.getApplication());
		AccountUtils.tokenTimeOut(RuntimeEnvironment.getApplication(), cb);
		assertEquals(2, failed[0]);
	}

	static AlterPassActivity alter(String old, String pwd, String again) {
		return alter(null, old, pwd, again);
	}

	static AlterPassActivity alter(Intent intent, String old, String pwd, String again) {
		AlterPassActivity a = open(AlterPassActivity.class, intent);
		((EditText) a.findViewById(R.id.et_yuan_pass)).setText(old);
		((EditText) a.findViewById(R.id.et_xin_pass)).setText(pwd);
		((EditText) a.findViewById(R.id.et_queren_pass)).setText(again);
		a.findViewById(R.id.reg_btn).performClick();
		return a;
	}

	/** A changed password is the one the next login needs (and the login screen now fills in). */
	@Test
	public void changedPasswordIsNeededByNextLogin() {
		assertTrue(login("S1401002", "stu456", false).isFinishing());
		AlterPassActivity a = alter("stu456", "new456", "new456");
		try {
			assertTrue(waitFor(a::isFinishing, 15));
			assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
			LoginActvity l = submit(null, "S1401002", "stu456", false);
			assertEquals("用户名或密码错误", toastAfter(l, "密码修改成功"));
			l = Robolectric.buildActivity(LoginActvity.class).setup().get();
			assertEquals("new456", ((EditText) l.findViewById(R.id.passwrod)).getText().toString());
			l.findViewById(R.id.reg_btn).performClick();
			assertTrue(waitFor(l::isFinishing, 15));
		} finally {
			waitFor(alter("new456", "stu456", "stu456")::isFinishing, 15);
		}
	}

	/** A user whose password must change is sent to the change screen with the login's token, then logs in. */
	@Test
	public void mustChangePasswordIsChangedThenLogsIn() throws Exception {
		// a server of this test's own, so that T1003 of the shared one still must change the password
		CampusServer own = CampusServer.start("127.0.0.1", 0);
		WebServiceRequest ws = WebServiceRequest.getInstance(RuntimeEnvironment.getApplication());
		String url = ws.URL;
		ws.URL = own.url();
		try {
			Intent change = started(submit(null, "T1003", "teach789", true), AlterPassActivity.class);
			assertEquals("", token());
			AlterPassActivity a = alter(change, "teach789", "new789", "new789");
			assertTrue(waitFor(a::isFinishing, 15));
			assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
			assertTrue(login("T1003", "new789", true).isFinishing());
			assertFalse(token().isEmpty());
		} finally {
			ws.URL = url;
			own.stop();
		}
	}

	/** Password change error paths: a mismatch is refused on the screen, a wrong old password by the server. */
	@Test
	public void passwordChangeRefusals() {
		login("T1001", "teach123", true);
		AlterPassActivity a = alter("bad", "abc123", "abc124");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		a = alter("bad", "abc123", "abc123");
		assertEquals("原密码错误", toastAfter(a, "两次输入的密码不一致"));
		assertFalse(a.isFinishing());
	}

	static List<String> rows(Activity a) {
		ListView lv = a.findViewById(R.id.listview);
		waitFor(() -> lv.getCount() > 0, 15);
		List<String> r = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) r.addAll(texts(lv.getAdapter().getView(i, null, lv)));
		return r;
	}

	/** Teacher and student profiles from User_GetMyInfo, then shown again from the cache. */
	@Test
	public void profilesFromServerThenCache() {
		login("T1001", "teach123", true);
		List<String> t = rows(open(MyDataActivity.class, null));
		assertTrue(t.toString(), t.contains("姓名  :  张伟") && t.contains("职务  :  院长") && t.contains("部门  :  计算机学院"));
		AccountUtils.loginOut(RuntimeEnvironment.getApplication());
		login("S1401001", "stu123", false);
		List<String> s = rows(open(MyDataActivity.class, null));
		assertTrue(s.toString(), s.contains("学校  :  南昌航空大学") && s.contains("年级  :  2014级")
				&& s.contains("寝室号  :  北区5栋302") && s.contains("辅导员  :  李娜"));
		prefs().setString("APPLOGINGTOAKEN", null);
		assertEquals(s, rows(open(MyDataActivity.class, null)));
	}

	/** The side menu's QR entry shows the code from User_GetQRCode, which reads as the account; the scan tab opens the scanner. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void qrCodeAndScanEntry() throws Exception {
		TestMainActivity home = home();
		login("T1001", "teach123", true);
		home.findViewById(R.id.schoolImageView).performClick();
		home.findViewById(R.id.codezing).performClick();
		ImageView iv = open(MyTwoCodeActvity.class, started(home, MyTwoCodeActvity.class)).findViewById(R.id.iv_code);
		// size "2" asks for a 174 px code (the placeholder shows until it loads)
		assertTrue(waitFor(() -> ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 174, 15));
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
		assertEquals("T1001@nchu.edu.cn", new QRCodeReader().decode(code).getText());
		home.findViewById(R.id.layout_TabTwo).performClick();
		started(home, CaptureActivity.class);
	}
}
