/*
 * Binds conversation-summary messages to rows of the im_msg_item layout, one row per entry in the
 * inherited data list. getView reuses rows through a ViewHolder tag. bindViewData then picks the
 * title, icon and preview by message type, and setContentByType turns the content type into
 * preview text. The icon loader comes from the application object. An optional swipe list, set
 * through setSwipeListView, receives taps on a row's delete view.
 */
package com.zaltatra.msg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.zaltatra.commonlib.utils.time.DateUtil;
import com.zaltatra.msg.been.ImBaseMessage;
import com.zaltatra.msg.been.ImGroupDeleteMessage;
import com.zaltatra.msg.been.ImMsgType;
import com.zaltatra.msg.been.ImMultiChatMessage;
import com.zaltatra.msg.been.ImSingleChatMessage;
import com.zaltatra.msg.been.ImSystemMessage;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.global.ImAppConst;
import com.zaltatra.msg.utils.FaceInputUtil;
import com.zaltatra.msg.weight.SwipeListView;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.App;
import com.xc.lib.xutils.BitmapUtils;
import com.xc.lib.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImMsgAdapter extends BaseListAdapter<ImBaseMessage>  {
	
	/**
	 * Shared image loader taken from the App application object, so the application context must
	 * be an App or the constructor's cast throws.
	 */
	private BitmapUtils mBitmapUtils;
	private SwipeListView swipelistview;
	
	/**
	 * Display settings used only for the icons of the fallback message types; both the loading and
	 * the failure image are sys_notice.
	 */
	private BitmapDisplayConfig dsc;
	
	/**
	 * Rows only get a delete listener if this is set before they are bound; rows bound while it is
	 * null get none.
	 */
	public void setSwipeListView(SwipeListView swipelistview){
		this.swipelistview = swipelistview;
	}
	
	public ImMsgAdapter(Context context, List<ImBaseMessage> list) {
		super(context, list);
		mBitmapUtils = ((App)context.getApplicationContext()).getLoader();
		dsc = new BitmapDisplayConfig();
		dsc.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.sys_notice));
		dsc.setLoadingDrawable(context.getResources().getDrawable(R.drawable.sys_notice));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.im_msg_item, null);
            holder = new ViewHolder();
            holder.ivMsgIcon = (ImageView) convertView.findViewById(R.id.msgItemIcon);
            holder.ivMsgNew = (ImageView) convertView.findViewById(R.id.msgItemNew);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.time);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.content);
            holder.delete = convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Binding runs for fresh and recycled rows alike, so a reused row is refilled for its new
        // position.
        bindViewData(position, holder);
        if (this.swipelistview != null){
            final int index = position;
	        // The listener is set again on every bind, so on a recycled row it closes and
	        // dismisses the current position, not the one the row was first built for.
	        holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					swipelistview.closeAnimate(index);
					swipelistview.dismiss(v, index);
				}
			});
        }
        
        return convertView;
	}
	
	/**
	 * Audio and image content show fixed bracketed labels. Text content is set, then passed with
	 * the view to FaceInputUtil. The two business types parse content as JSON and map its integer
	 * type 1 to 5 to a bracketed label. For example, {"type":3} under TYPE_CONTENT_YEWU picks the
	 * third label, while a type of 7 falls to default and sets empty text. Other content types
	 * leave the view untouched.
	 */
	private void setContentByType(TextView tvpassage,int type,String content) {
		if (type == ImAppConst.Message.TYPE_CONTENT_AUDIO) {
			tvpassage.setText("[语音]");
		} else if (type == ImAppConst.Message.TYPE_CONTENT_IMAGE) {
			tvpassage.setText("[图片]");
		} else if (type == ImAppConst.Message.TYPE_CONTENT_TEXT) {
			tvpassage.setText(content);
			FaceInputUtil.parseInput(content, tvpassage, mContext.getApplicationContext());
		} else if (type == ImAppConst.Message.TYPE_CONTENT_YEWU) {
			try {
				JSONObject object = new JSONObject(content);
				int yewutype = object.getInt("type");
				String strType = "";
				switch (yewutype) {
				case 1:
					strType = "[请假]";
					break;
				case 2:
					strType = "[出差]";
					break;
				case 3:
					strType = "[费用报销]";
					break;
				case 4:
					strType = "[费用申请]";
					break;
				case 5:
					strType = "[指令]";
					break;
				default:
					break;
				}
				tvpassage.setText(strType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else if (type == ImAppConst.Message.TYPE_CONTENT_YEWU_ANSWER) {
			try {
				JSONObject object = new JSONObject(content);
				int yewutype = object.getInt("type");
				String strType = "";
				switch (yewutype) {
				case 1:
					strType = "[请假审批结果]";
					break;
				case 2:
					strType = "[出差审批结果]";
					break;
				case 3:
					strType = "[费用报销审批结果]";
					break;
				case 4:
					strType = "[费用申请审批结果]";
					break;
				case 5:
					strType = "[指令审批结果]";
					break;
				default:
					break;
				}
				tvpassage.setText(strType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Looks up this message type's entry in the app-wide type map, which may be null, then fills
	 * the name, icon and content per type. Time and the unread marker are set after the switch for
	 * every type.
	 */
	private void bindViewData(int position,ViewHolder holder){
		ImBaseMessage msg = mDatas.get(position);
		ImMsgType msgtype = ImApp.appData().getmMsgTypes().get(msg.getMsgType());
		switch (msg.getMsgType()) {
		case ImAppConst.Message.TYPE_TO_USER:
			ImSingleChatMessage singleMsg = (ImSingleChatMessage) msg;
			holder.nameTextView.setText(singleMsg.getFromName());
			// The sender avatar loads only when the type map has an entry for this message type.
			if (msgtype != null)
				mBitmapUtils.display(holder.ivMsgIcon, singleMsg.getFromHead());
			setContentByType(holder.contentTextView,singleMsg.getContentType(),singleMsg.getContent());
			break;
		case ImAppConst.Message.TYPE_TO_GROUP:
			ImMultiChatMessage multiMsg = (ImMultiChatMessage) msg;
			holder.nameTextView.setText(multiMsg.getGroup_name());
			setContentByType(holder.contentTextView,multiMsg.getContentType(),multiMsg.getContent());
			// Groups without a head URL fall back to the bundled group-chat image.
			if (!TextUtils.isEmpty(multiMsg.getGroup_head()))
				mBitmapUtils.display(holder.ivMsgIcon, multiMsg.getGroup_head());
			else 
				holder.ivMsgIcon.setImageResource(R.drawable.default_groupchat);
			break;
		case ImAppConst.Message.TYPE_GROUP_DELETE:{
			ImGroupDeleteMessage groupMsg = (ImGroupDeleteMessage) msg;
			holder.nameTextView.setText("群解散通知");
			holder.contentTextView.setText("管理员已解散"+groupMsg.getGroupName());
			holder.ivMsgIcon.setImageResource(R.drawable.sys_notice);
			break;
		}
		case ImAppConst.Message.TYPE_GROUP_DELETE_USER:{
			ImGroupDeleteMessage groupdelete = (ImGroupDeleteMessage) msg;
			holder.nameTextView.setText("群消息通知");
			holder.contentTextView.setText("你已被移出"+groupdelete.getGroupName());
			holder.ivMsgIcon.setImageResource(R.drawable.sys_notice);
			break;
		}
		case ImAppConst.Message.TYPE_TO_NEW_FRIEND:
			if (msgtype != null) {
				holder.nameTextView.setText(msgtype.getMsgName());
				holder.ivMsgIcon.setImageResource(R.drawable.sys_notice);
			}
			holder.contentTextView.setText(msg.getContent());
			break;
		// Any other type is read as a system message: the name and icon come from the type-map
		// entry, the icon loads with dsc, and the content shows the message title.
		default:
			if (msgtype != null){
				holder.nameTextView.setText(msgtype.getMsgName());
				mBitmapUtils.display(holder.ivMsgIcon, msgtype.getIconUrl(),dsc);
			}
			ImSystemMessage systemMessage = (ImSystemMessage) msg;
			holder.contentTextView.setText(systemMessage.getTitle());
			break;
        }
		// Friend-request rows show no time; every other row formats createTime with
		// DateUtil.format_1.
		if (msg.getMsgType() == ImAppConst.Message.TYPE_TO_NEW_FRIEND)
			holder.timeTextView.setText("");
		else
			holder.timeTextView.setText(DateUtil.format_1(msg.getCreateTime()));
		// The unread marker shows only when isNew is exactly 1; any other value hides it.
		holder.ivMsgNew.setVisibility(msg.isNew() == 1? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Caches a row's child views in the row's tag, so findViewById runs once per inflated row.
	 */
	class ViewHolder{
		ImageView ivMsgNew;
		ImageView ivMsgIcon;
		TextView nameTextView;
		TextView timeTextView;
		TextView contentTextView;
		View delete;
	}

}
