/*
 * Binds a list of SMS-style messages into TV list rows and handles D-pad focus, clicks and key
 * navigation for them. Each bound row's view id is set to its list position, and the click and key
 * handlers read that id to find the message and to spot the first and last rows. A click marks an
 * unread message as read locally and reports it in the background. It then opens live or VOD
 * content, shows a dialog, or launches the detail screen, depending on the message's fields. The
 * item count is fixed when the adapter is built.
 */
package mn.ralvivo.tv.message;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementSMSInfo;

import java.util.ArrayList;

import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;

/**
 * 消息内容列表适配器
 */
public final class MessageAdapter extends RecyclerView.Adapter implements View.OnClickListener,
        View.OnFocusChangeListener, View.OnKeyListener {
    private Activity activity;
    private ArrayList<ElementSMSInfo> messages;
    /**
     * Snapshot of the list size at construction; later changes to the list reach neither
     * getItemCount nor the last-row test in onKey.
     */
    private int count;

    public MessageAdapter(Activity activity, ArrayList<ElementSMSInfo> messages) {
        this.activity = activity;
        this.messages = messages;
        count = messages.size();
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder h = (MessageViewHolder)holder;
        ElementSMSInfo msg = messages.get(position);
        h.titleView.setText(msg.title);
        if (!TextUtils.isEmpty(msg.createTime)) {
            // createTime must be a decimal long string, or Long.valueOf throws during binding.
            // When it is empty, the time view is cleared.
            h.timeView.setText(DateUtil.formatTimestamp(
                    Long.valueOf(msg.createTime).longValue() , "yyyy-MM-dd"));
        } else {
            h.timeView.setText("");
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) h.titleView
                .getLayoutParams();
        // Read messages (showType 1) show the title icon and indent the title by dp_16; others
        // hide the icon and indent by dp_27.
        if (msg.showType == 1) {
            ViewUtil.show(h.titleIcon);
            layoutParams.leftMargin = h.titleView.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_16);
        } else {
            ViewUtil.hide(h.titleIcon);
            layoutParams.leftMargin = h.titleView.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_27);
        }
        h.titleView.setLayoutParams(layoutParams);

        h.valueView.setText(msg.content);

        // The id must be reset on every bind, since a recycled row can move to a new position, and
        // onClick and onKey take the position from it.
        h.itemView.setTag(h);
        h.itemView.setId(position);
        h.itemView.setOnFocusChangeListener(this);
        h.itemView.setOnClickListener(this);
        h.itemView.setOnKeyListener(this);
    }

    @Override
    public void onClick(View v) {
        // Switches the title icon to the read, focused look at once, before the message's state is
        // checked.
        ImageView titleIconView = (ImageView) v.findViewById(R.id.atv_message_item_title_icon);
        titleIconView.setBackgroundResource(R.mipmap.atv_messages_icon_read_focus);
        ViewUtil.show(titleIconView);

        // v.getId() is the position stored by onBindViewHolder.
        ElementSMSInfo message = messages.get(v.getId());
        // Only the first click on an unread message flips showType and posts the read result;
        // later clicks skip the network call.
        if (message.showType != 1) {
            message.showType = 1;
            new PostMessageResultTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    message.id);
        }

        // Notification messages (msgType 1) navigate and return, so they never reach the dialog or
        // detail screen; type "live" opens a live channel by channel and schedule id, otherwise
        // VOD detail opens by content id.
        if (message.msgType == 1) {
            if (message.notificationInfo.type.equals("live")) {
                ActivityLauncher.openLiveChannel(activity, -1, message.notificationInfo.channelId, "", message.notificationInfo.scheduleId, null);
            } else {
                ActivityLauncher.openVodDetail(activity, message.notificationInfo.contentId, "");
            }
            return;
        }
        // type 1 shows title and content in a dialog; any other type opens XMMessageDetailActivity
        // with the title, the raw createTime string and the content as extras.
        if (message.type == 1) {
            new MessageDialog(activity).show(message.title, message.content);
        } else {
            Intent intent = new Intent();
            intent.putExtra("title", message.title);
            intent.putExtra("date", message.createTime);
            intent.putExtra("content", message.content);
            intent.setClass(activity, XMMessageDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = View.inflate(activity, R.layout.activity_atv_messages_content_item, null);
        return new MessageViewHolder(item);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Child views are looked up from v on each focus change rather than taken from the holder
        // tag.
        View layout = v.findViewById(R.id.atv_message_item_layout);
        ImageView titleIconView = (ImageView) v.findViewById(R.id.atv_message_item_title_icon);
        TextView titleView = (TextView) v.findViewById(R.id.atv_message_item_title);
        ImageView timeIconView = (ImageView) v.findViewById(R.id.atv_message_item_time_icon);
        TextView timeView = (TextView) v.findViewById(R.id.atv_message_item_time);
        TextView valueView = (TextView) v.findViewById(R.id.atv_message_item_value);
        if (hasFocus) {
            // Only rows whose title icon is visible, which means read messages, get the icon swap.
            if (ViewUtil.isVisible(titleIconView)) {
                titleIconView.setBackgroundResource(R.mipmap.atv_messages_icon_read_focus);
            }
            titleView.setTextColor(ContextCompat.getColor(activity, R.color.color_eeeeee));
            timeIconView.setBackgroundResource(R.mipmap.atv_messages_icon_time_focus);
            timeView.setTextColor(ContextCompat.getColor(activity, R.color.color_eeeeee));
            valueView.setTextColor(ContextCompat.getColor(activity, R.color.color_eeeeee));
            // Theme 0 uses the default focused background and theme 1 the red one; any other theme
            // value leaves the background as it was when focus arrives.
            if (ThemeStyle.theme == 0) {
                layout.setBackgroundResource(R.mipmap.atv_messages_item_bg_focus);
            } else if (ThemeStyle.theme == 1) {
                layout.setBackgroundResource(R.mipmap.atv_messages_item_bg_focus_red);
            }
            // Gaining focus scales the row to 1.03 and losing it reverses the same factor, so the
            // two stay paired.
            ViewAnimUtils.pulseScale(v, 1.03f);
        } else {
            if (ViewUtil.isVisible(titleIconView)) {
                titleIconView.setBackgroundResource(R.mipmap.atv_messages_icon_read_normal);
            }
            titleView.setTextColor(ContextCompat.getColor(activity, R.color.color_9a9a9a));
            timeIconView.setBackgroundResource(R.mipmap.atv_messages_icon_time_normal);
            timeView.setTextColor(ContextCompat.getColor(activity, R.color.color_9a9a9a));
            valueView.setTextColor(ContextCompat.getColor(activity, R.color.color_9a9a9a));
            layout.setBackgroundResource(R.mipmap.atv_messages_item_bg_normal);
            ViewAnimUtils.reversePulseScale(v, 1.03f);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        //如果是抬起，直接返回false
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }

        // Returning true consumes the key so focus cannot leave the list at its ends; with 5
        // messages, DOWN on id 4 is swallowed, while DOWN on id 3 falls through to normal focus
        // search.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (v.getId() == 0) {//如果是第一个，保持原来焦点
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (v.getId() == count - 1) {//最后一个保持原来焦点
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the row's child views once per inflated row so that binding can set them directly.
     */
    final class MessageViewHolder extends RecyclerView.ViewHolder {
        /** 背景 **/
        protected View itemLayout;
        /** 标题图标 **/
        protected ImageView titleIcon;
        /** 标题文字 **/
        protected TextView titleView;
        /** 时间图标 **/
        protected ImageView timeIcon;
        /** 时间文字 **/
        protected TextView timeView;
        /** 值文字 **/
        protected TextView valueView;

        public MessageViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.atv_message_item_layout);
            titleIcon = (ImageView) itemView
                    .findViewById(R.id.atv_message_item_title_icon);
            titleView = (TextView) itemView.findViewById(R.id.atv_message_item_title);
            timeIcon = (ImageView) itemView
                    .findViewById(R.id.atv_message_item_time_icon);
            timeView = (TextView) itemView.findViewById(R.id.atv_message_item_time);
            valueView = (TextView) itemView.findViewById(R.id.atv_message_item_value);
        }
    }
}
