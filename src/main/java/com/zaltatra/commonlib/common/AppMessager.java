/*
 * Publish/subscribe within the process, keyed by Intent action. getmInstance records the calling
 * context on the shared instance, and addRegister and unRegisterSelf use that context as the
 * owner. Each of them therefore needs its own getmInstance call just before it. sendBroadcast
 * collects the matching callbacks under the lock and runs them outside it on the main thread.
 */
package com.zaltatra.commonlib.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * In-process messages by action: callbacks registered for an action receive every Intent sent with
 * it, on the main thread. A registration belongs to the context last passed to getmInstance, so
 * unRegisterSelf removes the caller's own registrations only.
 */
public class AppMessager {
	private static AppMessager mInstance;
	private final List<Register> mRegisters = new ArrayList<Register>();
	/**
	 * Context of the latest getmInstance call; each caller overwrites it.
	 */
	private Context mCaller;

	private static class Register {
		String action;
		Callback<Intent> callback;
		Context owner;
	}

	private static synchronized AppMessager instance() {
		if (mInstance == null) {
			mInstance = new AppMessager();
		}
		return mInstance;
	}

	public static AppMessager getmInstance(Context context) {
		AppMessager messager = instance();
		synchronized (messager) {
			messager.mCaller = context;
		}
		return messager;
	}

	public synchronized void addRegister(String action, Callback<Intent> callback) {
		Register r = new Register();
		r.action = action;
		r.callback = callback;
		r.owner = mCaller;
		mRegisters.add(r);
	}

	public synchronized void removeAction(String action, Callback<Intent> callback) {
		for (Iterator<Register> it = mRegisters.iterator(); it.hasNext();) {
			Register r = it.next();
			// Matches callbacks by identity, so a different callback object on the same action
			// stays registered.
			if (r.action.equals(action) && r.callback == callback) {
				it.remove();
			}
		}
	}

	public synchronized void unRegisterSelf() {
		for (Iterator<Register> it = mRegisters.iterator(); it.hasNext();) {
			// Compares owners by identity with the context given to the latest getmInstance call.
			if (it.next().owner == mCaller) {
				it.remove();
			}
		}
	}

	public static void sendBroadcast(Context context, final Intent intent) {
		// The snapshot is taken under the lock, so callbacks can register or remove during
		// delivery without changing the list being walked.
		final List<Callback<Intent>> targets = new ArrayList<Callback<Intent>>();
		AppMessager messager = instance();
		synchronized (messager) {
			for (Register r : messager.mRegisters) {
				if (r.action.equals(intent.getAction())) {
					targets.add(r.callback);
				}
			}
		}
		Runnable deliver = new Runnable() {
			@Override
			public void run() {
				for (Callback<Intent> callback : targets) {
					callback.onSuccess(intent);
				}
			}
		};
		// On the main thread, delivery runs before sendBroadcast returns; from any other thread it
		// is posted and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver.run();
		} else {
			new Handler(Looper.getMainLooper()).post(deliver);
		}
	}
}
