/*
 * Delivers incoming chat messages one at a time through a FIFO queue. add appends to mQuen and
 * calls next. next polls only while no message is in flight and hands it to ImDealVoice.voiceDeal.
 * On success, a message from someone else is marked unread and saved through the group or
 * single-chat DAO, then passed to the UI via notifyUi. complete() runs on success and on failure,
 * clears isRuning and calls next again. That chain drains the queue.
 */
package com.zaltatra.msg.handler;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.msg.been.ImChatMessage;
import com.zaltatra.msg.been.ImMultiChatMessage;
import com.zaltatra.msg.been.ImSingleChatMessage;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.global.ImAppConst;
import com.zaltatra.msg.utils.NotificationUtils;
import com.talvivia.nanhang.imutils.AlertSound;

import java.util.LinkedList;
import java.util.List;

public class ImQuenDeal {

	private Context context;
	/**
	 * Time of the last notifyUi call; starting at 0 makes the first notification always play the
	 * sound.
	 */
	private long lastTime = 0;
	private LinkedList<ImChatMessage> mQuen = new LinkedList<ImChatMessage>();
	/**
	 * True while a message is between poll and complete(); it keeps next from starting a second
	 * message.
	 */
	private boolean isRuning = false;
	private ImMsgHandler mHandler;

	public ImQuenDeal(Context context) {
		super();
		this.context = context;
		// The handler comes from the application context, so it is shared with the rest of the
		// messaging code.
		mHandler = ImMsgHandler.getInstance(context.getApplicationContext());

	}

	public void add(List<ImChatMessage> chatMessages) {
		mQuen.addAll(chatMessages);
		next();
	}

	public void add(ImChatMessage chatMessage) {
		// A null message is not queued, but next still runs so a pending queue keeps moving.
		if (null != chatMessage) {
			mQuen.add(chatMessage);
		}
		next();
	}

	public void next() {
		if (!isRuning) {
			// poll returns null on an empty queue, which ends the chain until the next add.
			final ImChatMessage chatMsg = mQuen.poll();
			if (null != chatMsg) {
				isRuning = true;
				new ImDealVoice(chatMsg).voiceDeal(new Callback<String>() {
					
					@Override
					public void onSuccess(String data) {
						// Messages whose sender is the logged-in account are not stored or
						// notified; the chain just moves on.
						if(chatMsg.getFromId()==ImApp.appData().getmAccount().getId()){
							complete();
							return;
						}
						if (chatMsg instanceof ImMultiChatMessage) {
							ImMultiChatMessage multiChatMsg = (ImMultiChatMessage)chatMsg;
							// 保存未读消息标记
							multiChatMsg.setNew(1);
							multiChatMsg.setMsgType(ImAppConst.Message.TYPE_TO_GROUP);
							multiChatMsg.setToId(ImApp.appData().getmAccount().getId());
							// With no group name, the group id is stored as the name, e.g. group
							// 42 becomes "42".
							if(TextUtils.isEmpty(multiChatMsg.getGroup_name()))
							{
								multiChatMsg.setGroup_name(String.valueOf(multiChatMsg.getGroupId()));
							}
							ImQuenDeal.this.mHandler.getmMultiChatMessageDao().save(multiChatMsg);
						} else if (chatMsg instanceof ImSingleChatMessage) {
							ImSingleChatMessage singnChatMsg = (ImSingleChatMessage)chatMsg;
							// 保存未读消息标记
							chatMsg.setMsgType(ImAppConst.Message.TYPE_TO_USER);
							chatMsg.setNew(1);
							chatMsg.setToId(ImApp.appData().getmAccount().getId());
							ImQuenDeal.this.mHandler.getmSingleChatMessageDao().save(singnChatMsg);
						}
						// complete() runs before notifyUi, so the next queued message is started
						// before this one reaches the UI.
						complete();
						ImQuenDeal.this.notifyUi(chatMsg);
					}

					@Override
					public void onFailure(Throwable t, String errorMsg) {
						super.onFailure(t, errorMsg);
						// A failed message is dropped; completing still releases the flag so later
						// messages are processed.
						complete();
					}

					public void complete() {
						ImQuenDeal.this.isRuning = false;
						ImQuenDeal.this.next();
					}
				});
			}
		}
	}

	private ImMsgHandler.NotificationMsg toMsg(ImChatMessage mChatMessage) {
		ImMsgHandler.NotificationMsg nMsg = new ImMsgHandler.NotificationMsg();
		// A message of neither subtype returns a NotificationMsg with no fields set.
		if (mChatMessage instanceof ImSingleChatMessage) {
			nMsg.type = ImAppConst.Message.TYPE_TO_USER;
			nMsg.title = mChatMessage.getFromName();
			nMsg.content = NotificationUtils.setContentByType(
					mChatMessage.getContentType(),
					mChatMessage.getContent());
			nMsg.tag = mChatMessage;
		} else if (mChatMessage instanceof ImMultiChatMessage) {
			ImMultiChatMessage multiChatMsg = (ImMultiChatMessage) mChatMessage;
			nMsg.type = ImAppConst.Message.TYPE_TO_GROUP;
			nMsg.title = multiChatMsg.getGroup_name();
			nMsg.content = NotificationUtils.setContentByType(
					multiChatMsg.getContentType(),
					multiChatMsg.getContent());
			nMsg.tag = multiChatMsg;
		}
		return nMsg;
	}

	public void notifyUi(ImChatMessage mChatMessage) {
		notifyUi(toMsg(mChatMessage));
	}
	
	public void notifyUi(ImMsgHandler.NotificationMsg nMsg) {
		// The sound plays only if 3000 ms have passed since the previous notify, e.g. 10000 then
		// 12000 gives 2000 and stays silent. lastTime is updated on every call either way.
		if (System.currentTimeMillis() - lastTime >= 3000) {
			// msgVoice播放
			AlertSound.getInstance(context).receiveMsg();
		}
		mHandler.sendMessage(mHandler.obtainMessage(ImMsgHandler.MSG_TO_ME, nMsg));
		// msgPrompt 提醒
		mHandler.sendMessageDelayed(mHandler.obtainMessage(ImMsgHandler.MSG_REFRESH_UI), 500);

		lastTime = System.currentTimeMillis();
	}
}
