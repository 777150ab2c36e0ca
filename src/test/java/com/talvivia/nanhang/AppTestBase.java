package com.talvivia.nanhang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talvivia.nanhang.activity.LoginActvity;
import com.talvivia.nanhang.imutils.AlertSound;
import com.talvivia.nanhang.receiver.NotificationService;
import com.android.volley.RequestQueue;
import com.zaltatra.commonlib.common.AppMessager;
import com.zaltatra.commonlib.common.httprequest.RequestDatas;
import com.zaltatra.commonlib.common.httprequest.VolleyManager;
import com.zaltatra.msg.communication.ImMsgService;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.handler.ImMsgHandler;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the stand-in servers (AppRunner). */
@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
	/** Runs the main looper (and its clock) until the condition holds, at most the given seconds. */
	public static boolean waitFor(BooleanSupplier cond, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (cond.getAsBoolean()) return true;
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return cond.getAsBoolean();
	}

	private static final List<ServiceController<ImMsgService>> services = new ArrayList<>();

	/** Sets going the services that the app asked for, as the system would. */
	public static void runStartedServices() {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(ImMsgService.class.getName()))
				services.add(Robolectric.buildService(ImMsgService.class, i).create().startCommand(0, 1));
		}
	}

	/** Stops the services a test set going and drops the IM singletons, which would outlive the test's Application. */
	@After
	public void stopApp() throws Exception {
		for (ServiceController<ImMsgService> s : services) s.destroy();
		services.clear();
		clear(ImMsgHandler.class.getDeclaredField("instance"));
		clear(ImApp.class.getDeclaredField("msgQuenDeal"));
		clear(AppMessager.class.getDeclaredField("mInstance"));
		clear(AlertSound.class.getDeclaredField("instance"));
		clear(NotificationService.class.getDeclaredField("instance"));
		// a Volley request still in flight never reports its end once the looper is reset, and Volley would hold
		// back later requests to the same URL behind it: each test gets a new queue
		Field vm = VolleyManager.class.getDeclaredField("mInstance"), q = VolleyManager.class.getDeclaredField("mRequestQueue");
		vm.setAccessible(true);
		q.setAccessible(true);
		if (vm.get(null) != null) ((RequestQueue) q.get(vm.get(null))).stop();
		clear(vm);
		clear(RequestDatas.class.getDeclaredField("mInstance"));
	}

	private static void clear(Field f) throws IllegalAccessException {
		f.setAccessible(true);
		f.set(null, null);
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		waitFor(() -> false, 1);
		return c.get();
	}

	/** Logs in through the real login screen (teacher or student tab) and waits for it to close. */
	public static LoginActvity login(String user, String password, boolean teacher) {
		LoginActvity a = Robolectric.buildActivity(LoginActvity.class).setup().get();
		a.findViewById(teacher ? R.id.teacher_layout : R.id.stu_layout).performClick();
		((EditText) a.findViewById(R.id.phone)).setText(user);
		((EditText) a.findViewById(R.id.passwrod)).setText(password);
		a.findViewById(R.id.reg_btn).performClick();
		waitFor(a::isFinishing, 15);
		return a;
	}

	/** The texts that the visible views show, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}
}
