/*
 * Renders a chat conversation as a list in which messages sent by the other party sit on the left
 * and all others on the right. Two view types keep a recycled row on its matching layout. getView
 * inflates or reuses a row, then setViews fills the time separator and avatar, and rebuilds a
 * content container for text, image, audio or business-card messages. Voice playback goes through
 * the shared AudioManager instance. mCurrentPlay remembers the last tapped voice view, so a tap on
 * another voice view can stop its animation, and the completion listener can stop the playing one.
 */
package com.zaltatra.msg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatra.commonlib.common.AudioManager;
import com.zaltatra.commonlib.utils.DensityUtils;
import com.zaltatra.commonlib.utils.time.DateUtil;
import com.zaltatra.msg.activity.PhotoViewActivity;
import com.zaltatra.msg.been.ImChatMessage;
import com.zaltatra.msg.been.ImMultiChatMessage;
import com.zaltatra.msg.global.ImAppConst;
import com.zaltatra.msg.handler.ImDealVoice;
import com.zaltatra.msg.utils.FaceInputUtil;
import com.zaltatra.msg.utils.ImTimeUtils;
import com.zaltatra.msg.weight.AudioPlayImage;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.App;
import com.xc.lib.dialog.ScanImageView;
import com.xc.lib.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ImMsgChatListAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Never null after construction: setMsgData swaps a null argument for an empty list, so
	 * getCount returns 0 instead of failing.
	 */
	private List<ImChatMessage> msgData;
	
	/**
	 * The two values returned by getItemViewType; the list hands back a convertView only of the
	 * same type, which is why getView can trust the holder in its tag.
	 */
	private static final int TYPE_VIEW_LEFT = 0;
	private static final int TYPE_VIEW_RIGHT = 1;
	private static final int TYPE_VIEW_COUNT = 2;

	private LayoutInflater mInflater;
	
	/**
	 * Avatar loader that shows avatar_user while loading and on failure and caps bitmaps at 100dp
	 * per side; it also backs scanimageview.
	 */
	private BitmapUtils bu;
	private ScanImageView scanimageview;
	private AudioManager mAudioManager;
	
	/**
	 * Last voice view that was tapped; it stays set after playback ends and is compared by
	 * identity on the next tap.
	 */
	private AudioPlayImage mCurrentPlay;//正在播放的view
	
	/**
	 * Raw pixel padding for text bubbles, applied without dp conversion.
	 */
	private static final int padding = 15;
	
	/**
	 * Second loader on the same cache directory, without the avatar defaults, used for
	 * image-message thumbnails.
	 */
	private BitmapUtils mBitmapUtils;

	public List<ImChatMessage> getMsgData() {
		return msgData;
	}

	public void setMsgData(List<ImChatMessage> msgData) {
		if(msgData == null){
			this.msgData = new ArrayList<ImChatMessage>();
		}else{
			this.msgData = msgData;
		}
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_VIEW_COUNT; // 均分两个Item
	}

	/**
	 * A send type equal to SEND_TYPE_OTHER maps to the left layout (0); every other send type maps
	 * to the right layout (1).
	 */
	@Override
	public int getItemViewType(int position) {
		//获取左右标识符，0或1
		int flag = msgData.get(position).getSendType();
		//根据标识符返回相应的type
		return isLeft(flag) ? TYPE_VIEW_LEFT : TYPE_VIEW_RIGHT;
	}

	public ImMsgChatListAdapter(Context context, List<ImChatMessage> msgData) {
		this.context = context;
		bu = new BitmapUtils(context, App.getmSdcardDownloadDir() + "cache")
				.configDefaultLoadFailedImage(R.drawable.avatar_user)
				.configDefaultLoadingImage(R.drawable.avatar_user)
				.configDefaultBitmapMaxSize(
						DensityUtils.dipTopx(context, 100),
						DensityUtils.dipTopx(context, 100));
		this.setMsgData(msgData);
		mInflater = LayoutInflater.from(context);
		mBitmapUtils = new BitmapUtils(context, App.getmSdcardDownloadDir() + "cache");
		
		mAudioManager = AudioManager.getInstance();
		scanimageview = new ScanImageView(context);
		scanimageview.setLoader(bu);
		
		// When playback finishes, the last tapped voice view stops its animation; nothing happens
		// if no voice view was tapped yet.
		mAudioManager.setmOncompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mCurrentPlay != null)
					mCurrentPlay.stopPlay();
			}
		});
	}

	@Override
	public int getCount() {
		return msgData.size();
	}

	@Override
	public ImChatMessage getItem(int position) {
		return msgData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		
		ViewHolder holder = null;
		// Only the left layout has a name label; the right holder keeps it null, and setViews
		// touches name_lable only in the left branch.
		if (null == convertView) {
			holder = new ViewHolder();
			//根据type设定convertView
			switch (type) {
			case TYPE_VIEW_LEFT: 
				convertView = mInflater.inflate(R.layout.im_chat_list_item_left, null);
				holder.layout = convertView.findViewById(R.id.layout_chat_left);
				holder.headImage = (ImageView) convertView.findViewById(R.id.chat_item_head_left);
				holder.container = (LinearLayout) convertView.findViewById(R.id.chat_item_content_container_left);
				holder.separator = (TextView) convertView.findViewById(R.id.chat_item_tv_top);
				holder.name_lable = (TextView) convertView.findViewById(R.id.name_lable);
				holder.tvmiao = (TextView) convertView.findViewById(R.id.textMiao);
				break;
			case TYPE_VIEW_RIGHT:
				convertView = mInflater.inflate(R.layout.im_chat_list_item_right, null);
				holder.layout = convertView.findViewById(R.id.layout_chat_right);
				holder.headImage = (ImageView) convertView.findViewById(R.id.chat_item_head_right);
				holder.container = (LinearLayout) convertView.findViewById(R.id.chat_item_content_container_right);
				holder.separator = (TextView) convertView.findViewById(R.id.chat_item_tv_top);
				holder.tvmiao = (TextView) convertView.findViewById(R.id.textMiao);
				holder.name_lable = null;
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setViews(holder,position,type);
		return convertView;
	}
	
	
	/**
	 * Sets the separator to this message's formatted time, then decides its visibility against the
	 * previous message at index pre. A pre below 0 always shows it; for example, position 0 passes
	 * -1. Otherwise ImTimeUtils.isVis compares the two parsed times. A parse failure for either
	 * message hides the separator.
	 */
	private void setTime(TextView text,String time,int pre){
		long createTime;
		try {
			createTime = DateUtil.yymmddhhmmss.parse(time).getTime();
			text.setText(ImTimeUtils.getVisTime(createTime));
			if (pre < 0) {
				text.setVisibility(View.VISIBLE);
			} else {
				ImChatMessage preMsg = msgData.get(pre);
				if (ImTimeUtils.isVis(createTime, DateUtil.yymmddhhmmss.parse(preMsg.getCreateTime()).getTime()))
					text.setVisibility(View.VISIBLE);
				else 
					text.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			text.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets the row background, sets the time and avatar, then empties the content container and
	 * adds a fresh child for the message's content type.
	 */
	@SuppressLint("ResourceAsColor")
	private void setViews(ViewHolder holder,final int position, int type){
		final ImChatMessage msg = msgData.get(position);
		holder.layout.setBackgroundColor(android.R.color.transparent);
		setTime(holder.separator, msg.getCreateTime(), position-1);
		int imageType = getItemViewType(position);
		
		// Three animation frames in the left or right variant; the third also serves as
		// AudioPlayImage's idle frame.
		int[] audioPic = null;//图片列表
		// Right-hand rows keep this empty string as the head URI passed to the avatar loader.
		String headuri = "";
		switch (imageType) {
		case TYPE_VIEW_LEFT:
			audioPic = new int[]{
				R.drawable.voice_from_play1,
				R.drawable.voice_from_play2,R.drawable.voice_from_play3,
			};
			headuri = msg.getFromHead();
			// Only left-hand group messages show the sender's name above the bubble.
			if (msg instanceof ImMultiChatMessage) {
				holder.name_lable.setVisibility(View.VISIBLE);
				ImMultiChatMessage muMsg = (ImMultiChatMessage) msg;
				holder.name_lable.setText(muMsg.getFromName());
			}else {
				holder.name_lable.setVisibility(View.GONE);
			}
			break;
		case TYPE_VIEW_RIGHT:
			audioPic = new int[]{
					R.drawable.voice_to_play1,
					R.drawable.voice_to_play2,R.drawable.voice_to_play3,
				};
			holder.headImage.setOnClickListener(null);
			break;
		}
		bu.display(holder.headImage, headuri);
		
		// Clearing the container and hiding the seconds label first stops content and duration
		// from a recycled row from showing under another message.
		holder.container.removeAllViews();
		holder.tvmiao.setVisibility(View.GONE);
		
		switch (msg.getContentType()) {
		case ImAppConst.Message.TYPE_CONTENT_TEXT:
			TextView tv = new TextView(context);
			tv.setPadding(padding, padding, padding, padding);
			tv.setTextColor(context.getResources().getColor(R.color.text_black));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			FaceInputUtil.parseInput(msg.getContent(), tv, context.getApplicationContext());
			holder.container.addView(tv);
			break;
		case ImAppConst.Message.TYPE_CONTENT_IMAGE:
			ImageView imageView = new ImageView(context);
			// A fixed 130 by 130 raw-pixel thumbnail, center-cropped.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(130,130));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mBitmapUtils.display(imageView, msg.getContent());
			holder.container.addView(imageView);
			// A tap opens PhotoViewActivity with the message content as the picPath extra.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context,PhotoViewActivity.class);
					i.putExtra("picPath", msg.getContent());
					context.startActivity(i);
				}
			});
			break;
		case ImAppConst.Message.TYPE_CONTENT_AUDIO:
			final AudioPlayImage audioView = new AudioPlayImage(context, audioPic, audioPic[2]);
			audioView.setLayoutParams(new LinearLayout.LayoutParams(120, 70));
			holder.tvmiao.setVisibility(View.VISIBLE);
			// The seconds label is getFileSize followed by a double-quote mark, so 12 shows as
			// 12".
			holder.tvmiao.setText(msg.getFileSize()+"\"");
			holder.container.addView(audioView);
			audioView.setPadding(20, 10, 5, 10);
			// With no earlier tap, this message plays and its animation starts. If another voice
			// view was tapped last, that view's animation stops and this message plays. Tapping
			// the same view again flips its state, and the value toggle returns decides between
			// playing and stopping. mCurrentPlay then points at this view, unless path lookup or
			// playback threw first, in which case it stays unchanged.
			audioView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (mCurrentPlay == null) {
							mAudioManager.play(ImDealVoice.getVoicePath(msg.getContent()));
							audioView.toggle();
						} else if (mCurrentPlay != (AudioPlayImage)v) {
							mCurrentPlay.stopPlay();
							mAudioManager.play(ImDealVoice.getVoicePath(msg.getContent()));
							audioView.toggle();
						} else {
							if (audioView.toggle()) {
								mAudioManager.play(ImDealVoice.getVoicePath(msg.getContent()));
							} else {
								mAudioManager.stopPlay();
							}
						}
						mCurrentPlay = (AudioPlayImage) v;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			break;
		// Business card: the JSON content needs typename, state, title, desc, type and id, or a
		// JSONException skips the card. The state text and the right icon show only while isApply
		// holds. Only then does a tap start the intent, which carries just the id extra and starts
		// only if some activity resolves it.
		case ImAppConst.Message.TYPE_CONTENT_YEWU:
			try {
				final JSONObject object = new JSONObject(msg.getContent());
				View yewuView = mInflater.inflate(R.layout.im_chat_list_yewu, null);
				View rightIcon = yewuView.findViewById(R.id.right_icon);
				TextView tvTypeName = (TextView) yewuView.findViewById(R.id.tvTypeName);
				TextView tvTypeState = (TextView) yewuView.findViewById(R.id.tvTypeState);
				TextView tvTitle = (TextView) yewuView.findViewById(R.id.tvTitle);
				TextView view = (TextView) yewuView.findViewById(R.id.tvDateAndCost);
				TextView tvDesc = (TextView) yewuView.findViewById(R.id.tvDesc);
				tvTypeName.setText(object.getString("typename"));
				final String state = object.getString("state");
				if (isApply(state)) {
					tvTypeState.setText(state);
				} else {
					tvTypeState.setText("");
					if (rightIcon != null) {
						rightIcon.setVisibility(View.INVISIBLE);
					}
					
				}
				tvTitle.setText(object.getString("title"));
				tvDesc.setText(object.getString("desc"));
				object.getInt("type");
				final long id = object.getLong("id");
				final Intent intent = new Intent();
				intent.putExtra("id", id);
				yewuView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isApply(state) && intent.resolveActivity(context.getPackageManager()) != null) {
							context.startActivity(intent);
						}
					}
				});
				holder.container.addView(yewuView);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			break;
		// Answer cards always show the state text, and a tap opens the intent whenever it
		// resolves, whatever the state.
		case ImAppConst.Message.TYPE_CONTENT_YEWU_ANSWER:
			try {
				final JSONObject object = new JSONObject(msg.getContent());
				View yewuView = mInflater.inflate(R.layout.im_chat_list_yewu, null);
				TextView tvTypeName = (TextView) yewuView.findViewById(R.id.tvTypeName);
				TextView tvTypeState = (TextView) yewuView.findViewById(R.id.tvTypeState);
				TextView tvTitle = (TextView) yewuView.findViewById(R.id.tvTitle);
				TextView view = (TextView) yewuView.findViewById(R.id.tvDateAndCost);
				TextView tvDesc = (TextView) yewuView.findViewById(R.id.tvDesc);
				tvTypeName.setText(object.getString("typename"));
				tvTypeState.setText(object.getString("state"));
				tvTitle.setText(object.getString("title"));
				tvDesc.setText(object.getString("desc"));
				object.getInt("type");
				final long id = object.getLong("id");
				final Intent intent = new Intent();
				intent.putExtra("id", id);
				yewuView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (intent.resolveActivity(context.getPackageManager()) != null)
							context.startActivity(intent);
					}
				});
				holder.container.addView(yewuView);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			break;
		default:
			break;
		}
	}
	
	private void reloadData(){
	}
	
	public static class ViewHolder {
		TextView tvmiao;
		View layout;
		ImageView headImage;
		ViewGroup container;
		TextView separator;
		TextView name_lable;
	}
	
	/**
	 * True only for SEND_TYPE_OTHER; every other value counts as sent from this side.
	 */
	private boolean isLeft(int fromWhere){
		if(fromWhere == ImAppConst.Message.SEND_TYPE_OTHER){
			return true;
		}else {
			return false;
		}
	}

	/**
	 * False for exactly the two literal states compared below; any other string, including null,
	 * returns true.
	 */
	private boolean isApply(String state) {
		if ("已通过".equals(state)) {
			return false;
		} else if ("拒绝".equals(state)) {
			return false;
		} else {
			return true;
		}
	}
	
	// Formats a single time or a comma-separated time range as month/day text; unparseable input yields what was formatted so far
	private String parseTimeForYeWu(String time) {
		String result = "";
		try {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
			SimpleDateFormat MMdd = new SimpleDateFormat("MM月dd日", Locale.CHINA);
			// Only the first two comma-separated parts are used; if the second fails to parse,
			// result keeps the first part's text without the hyphen.
			if (time.contains(",")) {
				String[] splits = time.split(",");
				result = MMdd.format(dateformat.parse(splits[0]));
				result = result + "-" + MMdd.format(dateformat.parse(splits[1]));
			} else {
				result = MMdd.format(dateformat.parse(time));
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	public class HeadClick implements View.OnClickListener{
		private String id;
		
		public HeadClick(String id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
		}
	}
	
}
