/*
 * Renders one horizontal row of the "me" home page, and item.type decides what the row holds: 3
 * and 2 hold content entries with poster, lock and playback progress, 1 holds fixed destinations,
 * 4 holds products with price and validity, and 5 holds messages. The constructor fixes lastIndex
 * from the list that matches the type, and ItemAdapter uses it as the item count. Each bound
 * cell's view id is set to its adapter position, so onClick and onFocusChange map a view straight
 * back to its list entry. Clicks launch activities, post messages to page.handler, or start
 * background tasks that log out or report a message as read. Focus changes toggle a highlight icon
 * and switch the title between marquee and end ellipsis.
 */
package mn.ralvivo.tv.home.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaUser;
import com.tellato.xmedia.elements.ElementContentInfo;
import com.tellato.xmedia.elements.ElementProductInfo;
import com.tellato.xmedia.elements.ElementSMSInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.math.BigDecimal;
import java.math.RoundingMode;

import mn.ralvivo.tv.activity.MeActivityFavorites;
import mn.ralvivo.tv.activity.MeActivityPlayHistory;
import mn.ralvivo.tv.callback.LifecycleCallback;
import mn.ralvivo.tv.dialog.ConfirmDialog;
import mn.ralvivo.tv.home.mepage.MePage;
import mn.ralvivo.tv.home.mepage.PageContext;
import ralvivo.tv.live.ChannelPlayUrlManager;
import mn.ralvivo.tv.message.MessageDialog;
import mn.ralvivo.tv.message.PostMessageResultTask;
import mn.ralvivo.tv.message.XMMessageDetailActivity;
import mn.ralvivo.tv.player.SharedSettings;
import mn.ralvivo.tv.signin.LoginTask;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.DateUtil;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

public final class MeListPage extends HomeItemKeyListener {
    /**
     * Both fields are created only in loadContent, so focusFirst, focusLast and refresh must not
     * run before it.
     */
    private ItemAdapter adapter;
    private ATVHorizontalGridView gridView;

    public MeListPage(PageContext pageContext, View view, Handler handler, HomeItem homeItem) {
        super(pageContext, view, handler, homeItem);
        // Picks the list whose size becomes the cell count; for example, a type 4 row with 3
        // products gets lastIndex 3 and shows 3 cells, while a type that matches no branch keeps
        // whatever value the superclass left.
        if (item.type == 3 || item.type == 2) {
            lastIndex = item.defaultElement.contents.size();
        } else if (item.type == 1) {
            lastIndex = item.subItems.size();
        } else if (item.type == 4) {
            lastIndex = item.defaultElement.products.size();
        } else if (item.type == 5) {
            lastIndex = item.smsElement.messages.size();
        } else if (item.type == 6) {
            lastIndex = item.defaultElement.npvrContents.size();
        }
    }

    @Override
    protected final void loadContent() {
        ViewUtil.show(itemView);
        // This page's itemView is the grid itself, so the cast relies on the layout supplying an
        // ATVHorizontalGridView.
        gridView = (ATVHorizontalGridView) itemView;
        adapter = new ItemAdapter();
        // Clears child views left from an earlier load before the new adapter is attached.
        gridView.removeAllViews();
        gridView.setAdapter(adapter);
    }

    @Override
    protected final void focusFirst() {
        gridView.scrollToPosition(0);
        ViewUtil.requestFocusSafely(gridView.getLayoutManager().getChildAt(0));
    }

    @Override
    protected final void focusLast() {
        // Targets the last adapter position, for example position 4 when there are 5 cells;
        // findViewByPosition returns a view only if that position is currently laid out.
        gridView.scrollToPosition(lastIndex - 1);
        ViewUtil.requestFocusSafely(gridView.getLayoutManager().findViewByPosition(lastIndex - 1));
    }

    @Override
    protected final void refresh() {
        gridView.scrollToPosition(0);
    }

    @Override
    public final void onClick(View view) {
        // Every click clears MePage.dataStale before the type-specific handling below.
        MePage.dataStale = false;
        if (item.type == 3) {
            // In rows 3 and 2, the cell with id 0 opens the full list activity, and any other id
            // opens the detail page for that content entry.
            if (view.getId() == 0) {
                ActivityLauncher.launchActivity(page.appContext, MeActivityFavorites.class);
                return;
            }
            // The view id equals the adapter position set in onBindViewHolder, so it indexes
            // contents directly.
            ElementContentInfo elementContentInfo = item.defaultElement.contents.get(view.getId());
            ActivityLauncher.openVodDetail(page.appContext, elementContentInfo.contentId, elementContentInfo.name);
        } else if (item.type == 2) {
            if (view.getId() == 0) {
                ActivityLauncher.launchActivity(page.appContext, MeActivityPlayHistory.class);
                return;
            }
            ElementContentInfo elementContentInfo = item.defaultElement.contents.get(view.getId());
            ActivityLauncher.openVodDetail(page.appContext, elementContentInfo.contentId, elementContentInfo.name);
        } else {
            // Product cells need a logged-in user; otherwise message 25 is posted with a tip
            // string resource in arg1, and nothing is opened.
            if (item.type == 4) {
                SharedSettings.getInstance();
                if (!SharedSettings.isUserLoggedIn()) {
                    Message message = new Message();
                    message.what = 25;
                    message.arg1 = R.string.me_offline_tips1;
                    page.handler.sendMessage(message);
                    return;
                }
            }
            HomeItem.Destination destination;
            if (item.type == 1) {
                // For type 1 the destination's column holds a string resource, used both as the
                // cell label in binding and here to choose the action.
                destination = item.subItems.get(view.getId());
                if (destination.column == R.string.me_sign_out) {
                    // Sign-out first asks for confirmation, and all of its work runs in the
                    // callback's onPause: the logout request starts in the background, message 23
                    // is posted, the local login state is cleared with a null result, the channel
                    // play URL manager is reset, and message 33 is posted with arg1 1.
                    new ConfirmDialog(page.activity, true, new LifecycleCallback() {
                        @Override
                        public final void onResume() {
                        }

                        @Override
                        public final void onPause() {
                            new LogoutTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            page.handler.sendEmptyMessage(23);
                            LoginTask.handleLoginResult((ReturnDefaultElement) null, "", "");
                            ChannelPlayUrlManager.getInstance().reset();
                            Message message = new Message();
                            message.what = 33;
                            message.arg1 = 1;
                            page.handler.sendMessage(message);
                        }

                        @Override
                        public final void onDestroy() {
                        }
                    }).show(page.appContext.getString(R.string.dialog_sign_out), null, null);
                    return;
                } else if (destination.column == R.string.me_subscription) {
                    ActivityLauncher.launchActivity(page.appContext, destination.targetClass);
                    return;
                } else if (destination.targetClass != null) {
                    ActivityLauncher.launchActivity(page.appContext, destination.targetClass);
                    return;
                } else {
                    // A destination with no target class only gets message 25 with the coming-soon
                    // string.
                    Message message = new Message();
                    message.what = 25;
                    message.arg1 = R.string.coming_soon;
                    page.handler.sendMessage(message);
                    return;
                }
            } else if (item.type == 5) {
                ElementSMSInfo elementSMSInfo = item.smsElement.messages.get(view.getId());
                // Mark the message as read on the server
                if (elementSMSInfo.showType != 1) {
                    // Setting showType locally first means a second click on the same message does
                    // not post the read result again.
                    elementSMSInfo.showType = 1;
                    new PostMessageResultTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{elementSMSInfo.id});
                }
                // Messages of type 1 open in a dialog; every other type opens the detail activity
                // with the title and content passed as extras.
                if (elementSMSInfo.type == 1) {
                    new MessageDialog(page.activity).show(elementSMSInfo.title, elementSMSInfo.content);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("title", elementSMSInfo.title);
                intent.putExtra("content", elementSMSInfo.content);
                intent.setClass(page.appContext, XMMessageDetailActivity.class);
                // A start from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                page.appContext.startActivity(intent);
            }
        }
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int i;
        super.onFocusChange(view, hasFocus);
        // The transparent icon is shown and shaken on focus gain and hidden on focus loss, for
        // every row type.
        ImageView imageView = (ImageView) view.findViewById(R.id.atv_default_item_tran_icon);
        TextView textView;
        // Chooses which text view gets the marquee: the name in content and product rows, and the
        // message type field in message rows (binding fills it with the title). Destination rows
        // get no marquee and instead swap the poster background between the focused and normal
        // drawables.
        if (item.type == 3 || item.type == 2) {
            i = R.id.atv_ottme_vod_name;
            textView = (TextView) view.findViewById(i);
            view.findViewById(R.id.atv_ottme_item_poster);
        } else if (item.type == 4) {
            i = R.id.atv_ottme_packages_name;
            textView = (TextView) view.findViewById(i);
            view.findViewById(R.id.atv_ottme_item_poster);
        } else if (item.type == 5) {
            textView = (TextView) view.findViewById(R.id.atv_ottme_message_type);
        } else {
            if (item.type == 1) {
                ((ImageView) view.findViewById(R.id.atv_ottme_item_poster)).setBackgroundResource(hasFocus ? R.mipmap.atv_me_bg_tracks_focus : R.mipmap.atv_me_bg_tracks);
            }
            textView = null;
        }
        if (hasFocus) {
            // Scroll the focused title as a marquee
            if (textView != null) {
                textView.setSingleLine(true);
                textView.setSelected(true);
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }
            ViewUtil.show(imageView);
            ViewAnimUtils.shake(imageView);
            return;
        }
        // On focus loss, deselecting the text stops the marquee, and the text goes back to a
        // single line cut with an end ellipsis.
        ViewUtil.hide(imageView);
        if (textView != null) {
            textView.setSingleLine(true);
            textView.setSelected(false);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Runs the logout call off the main thread; onPostExecute, on the main thread, passes a
     * non-null result's code to TokenCheckUtils with the page activity.
     */
    final class LogoutTask extends AsyncTask {
        private LogoutTask() {
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return new APIXMediaUser().logout();
        }

        @Override
        protected final void onPostExecute(Object result) {
            ReturnDefaultElement returnDefaultElement = (ReturnDefaultElement) result;
            super.onPostExecute(returnDefaultElement);
            if (returnDefaultElement != null) {
                TokenCheckUtils.handleErrorCode(returnDefaultElement.resultCode, page.activity);
            }
        }
    }

    /**
     * One inflated layout holds the views for every row type, and binding shows only the
     * sub-layout that matches item.type.
     */
    final class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView lockIcon;
        private ImageView packagesIcon;
        private TextView packagesName;
        private TextView packagesPrice;
        private TextView packagesValidity;
        private ImageView posterView;
        private TextView textAll;
        private TextView messageTitle;
        private TextView messageTime;
        private TextView messageType;
        private TextView tracksTitle;
        private View packagesLayout;
        private View messagesLayout;
        private View tracksLayout;
        private View vodLayout;
        private TextView vodName;
        private SeekBar tracksSeekbar;

        public ItemHolder(View view) {
            super(view);
            posterView = (ImageView) view.findViewById(R.id.atv_ottme_item_poster);
            textAll = (TextView) view.findViewById(R.id.atv_ottme_item_text_all);
            lockIcon = (ImageView) view.findViewById(R.id.atv_ottme_item_right_lock);
            vodLayout = view.findViewById(R.id.atv_ottme_item_text_layout_vod);
            vodName = (TextView) view.findViewById(R.id.atv_ottme_vod_name);
            packagesLayout = view.findViewById(R.id.atv_ottme_item_text_layout_packages);
            packagesIcon = (ImageView) view.findViewById(R.id.atv_ottme_packages_icon);
            packagesName = (TextView) view.findViewById(R.id.atv_ottme_packages_name);
            packagesPrice = (TextView) view.findViewById(R.id.atv_ottme_packages_price);
            packagesValidity = (TextView) view.findViewById(R.id.atv_ottme_packages_validity);
            messagesLayout = view.findViewById(R.id.atv_ottme_item_text_layout_messages);
            messageTitle = (TextView) view.findViewById(R.id.atv_ottme_message_title);
            messageTime = (TextView) view.findViewById(R.id.atv_ottme_message_time);
            messageType = (TextView) view.findViewById(R.id.atv_ottme_message_type);
            tracksLayout = view.findViewById(R.id.atv_ottme_item_text_layout_tracks);
            tracksTitle = (TextView) view.findViewById(R.id.atv_ottme_tracks_title);
            tracksSeekbar = (SeekBar) view.findViewById(R.id.atv_ottme_tracks_seekbar);
        }
    }

    final class ItemAdapter extends RecyclerView.Adapter {
        private ItemAdapter() {
        }

        @Override
        public final int getItemCount() {
            // The count comes from lastIndex, fixed in the constructor, not from the current size
            // of the backing list.
            return lastIndex;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder vVar, int i) {
            ItemHolder itemHolder = (ItemHolder) vVar;
            // Storing the position as the view id is what lets onClick and the key listener find
            // the entry for a view.
            itemHolder.itemView.setId(i);
            // The page instance serves as the focus, click and key listener for every cell.
            itemHolder.itemView.setOnFocusChangeListener(MeListPage.this);
            itemHolder.itemView.setOnClickListener(MeListPage.this);
            itemHolder.itemView.setOnKeyListener(MeListPage.this);
            View view = itemHolder.itemView;
            int type = item.type;
            // Item size depends on the row type and the screen resolution
            int width = DisplayMetricsUtil.isFullHd() ? 289 : 192;
            int height = DisplayMetricsUtil.isFullHd() ? 365 : 243;
            // Types 2 and 3 keep the default poster size (289x365 on full HD, otherwise 192x243);
            // for example, a type 4 cell on full HD becomes 579x280.
            switch (type) {
                case 1:
                    width = DisplayMetricsUtil.isFullHd() ? 348 : 232;
                    height = DisplayMetricsUtil.isFullHd() ? 120 : 80;
                    break;
                case 4:
                    width = DisplayMetricsUtil.isFullHd() ? 579 : 386;
                    height = DisplayMetricsUtil.isFullHd() ? 280 : 187;
                    break;
                case 5:
                    width = DisplayMetricsUtil.isFullHd() ? 485 : 323;
                    height = DisplayMetricsUtil.isFullHd() ? 344 : 229;
                    break;
                case 6:
                    width = DisplayMetricsUtil.isFullHd() ? 435 : 290;
                    height = DisplayMetricsUtil.isFullHd() ? 236 : 157;
                    break;
                default:
                    break;
            }
            view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            StringBuilder stringBuilder;
            Context context;
            int i3;
            ElementSMSInfo elementSMSInfo;
            HomeItem.Destination destination;
            if (item.type == 3 || item.type == 2) {
                ElementContentInfo elementContentInfo = item.defaultElement.contents.get(i);
                // The "all" entry holds a local drawable id in its poster field
                if (elementContentInfo.name.equals("all")) {
                    ImageLoader.getInstance();
                    // Here the poster string is parsed as an int resource id, so a non-numeric
                    // value throws NumberFormatException; the early return skips the lock and
                    // progress handling.
                    ImageLoader.loadImage(itemHolder.posterView, "", Integer.valueOf(elementContentInfo.poster).intValue(), page.appContext);
                    ViewUtil.hide(itemHolder.vodLayout);
                    ViewUtil.show(itemHolder.textAll);
                    return;
                }
                // Prefers the TV vertical poster URL and falls back to the generic poster, with a
                // placeholder drawable while loading or on failure.
                String posterUrl = elementContentInfo.vPosterTV;
                if (TextUtils.isEmpty(posterUrl)) {
                    posterUrl = elementContentInfo.poster;
                }
                ImageLoader.getInstance();
                ImageLoader.loadImage(itemHolder.posterView, posterUrl, R.mipmap.atv_default_274x365, page.appContext);
                itemHolder.vodName.setText(elementContentInfo.name);
                ViewUtil.hide(itemHolder.textAll);
                ViewUtil.show(itemHolder.vodLayout);
                if (itemHolder.lockIcon != null && elementContentInfo != null) {
                    if (elementContentInfo.isLock) {
                        ViewUtil.show(itemHolder.lockIcon);
                    } else {
                        ViewUtil.hide(itemHolder.lockIcon);
                    }
                }
                double duration;
                // Duration and progress are parsed only when non-empty and free of '.', and count
                // as 0 otherwise, so a value like "12.5" gives no progress.
                if (TextUtils.isEmpty(elementContentInfo.duration) || elementContentInfo.duration.contains(".")) {
                    duration = 0.0d;
                } else {
                    duration = Double.parseDouble(elementContentInfo.duration);
                }
                // Example: duration "3600" and playProgress "900" give a ratio of 0.25, which
                // rounds to 25.00 and sets the seekbar to 25; a zero duration forces the ratio to
                // 0.
                double parseDouble = (TextUtils.isEmpty(elementContentInfo.playProgress) || elementContentInfo.playProgress.contains(".")) ? 0.0d : Double.parseDouble(elementContentInfo.playProgress);
                if (duration != 0.0d) {
                    parseDouble /= duration;
                } else {
                    parseDouble = 0.0d;
                }
                // Playback progress as a percentage
                i3 = (int) Math.round(new BigDecimal(parseDouble * 100.0d).setScale(2, RoundingMode.HALF_UP).doubleValue());
                // A progress of 0 percent hides the seekbar instead of showing it empty.
                if (i3 == 0.0d) {
                    ViewUtil.hide(itemHolder.tracksSeekbar);
                    return;
                } else {
                    ViewUtil.show(itemHolder.tracksSeekbar);
                    itemHolder.tracksSeekbar.setProgress(i3);
                    return;
                }
            } else if (item.type == 1) {
                // Destination rows keep a drawable id in row and a string id in column.
                destination = item.subItems.get(i);
                itemHolder.posterView.setBackgroundResource(destination.row);
                itemHolder.tracksTitle.setText(destination.column);
                ViewUtil.show(itemHolder.tracksLayout);
                // MePage.needRefresh is set when the sign-in button is clicked in MeUserInfoPage;
                // the first destination cell bound afterwards clears it and moves focus to the
                // first cell.
                if (MePage.needRefresh) {
                    MePage.needRefresh = false;
                    focusFirst();
                    return;
                }
                return;
            } else if (item.type == 4) {
                ElementProductInfo elementProductInfo = item.defaultElement.products.get(i);
                ImageLoader.getInstance();
                ImageLoader.loadImage(itemHolder.posterView, elementProductInfo.poster, R.mipmap.atv_default_564x316, page.appContext);
                ViewUtil.hide(itemHolder.packagesIcon);
                itemHolder.packagesName.setText(elementProductInfo.productName);
                // The price is prefixed with the first gateway's currency and is set only when at
                // least one pay gateway exists.
                if (elementProductInfo.payGateways != null && !elementProductInfo.payGateways.isEmpty()) {
                    itemHolder.packagesPrice.setText(elementProductInfo.payGateways.get(0).currency + " " + elementProductInfo.price);
                }
                // purchaseType is parsed as an int: 2 picks the hours suffix and any other value
                // picks months, so cycle 12 of another type shows "/12" followed by the months
                // string.
                if (Integer.valueOf(elementProductInfo.purchaseType).intValue() == 2) {
                    stringBuilder = new StringBuilder("/");
                    stringBuilder.append(elementProductInfo.cycle);
                    context = page.appContext;
                    i3 = R.string.hours;
                } else {
                    stringBuilder = new StringBuilder("/");
                    stringBuilder.append(elementProductInfo.cycle);
                    context = page.appContext;
                    i3 = R.string.months;
                }
                stringBuilder.append(context.getString(i3));
                itemHolder.packagesValidity.setText(stringBuilder.toString());
                ViewUtil.show(itemHolder.packagesLayout);
            } else if (item.type == 5) {
                // The message content goes into the title view and the message title into the type
                // view; createTime is parsed as a long and formatted as yyyy-MM-dd.
                elementSMSInfo = item.smsElement.messages.get(i);
                itemHolder.messageTitle.setText(elementSMSInfo.content);
                itemHolder.messageType.setText(elementSMSInfo.title);
                itemHolder.messageTime.setText(DateUtil.formatTimestamp(Long.valueOf(elementSMSInfo.createTime).longValue(), "yyyy-MM-dd"));
                ViewUtil.show(itemHolder.messagesLayout);
            } else if (item.type == 5) {
                elementSMSInfo = item.smsElement.messages.get(i);
                itemHolder.messageTitle.setText(elementSMSInfo.content);
                itemHolder.messageType.setText(elementSMSInfo.title);
                itemHolder.messageTime.setText(DateUtil.formatTimestamp(Long.valueOf(elementSMSInfo.createTime).longValue(), "yyyy-MM-dd"));
                ViewUtil.show(itemHolder.messagesLayout);
            }
        }

        @Override
        @SuppressLint("InflateParams")
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with no parent is why the lint warning is suppressed; the cell's layout
            // params are set later, in onBindViewHolder.
            return new ItemHolder(LayoutInflater.from(page.appContext).inflate(R.layout.atv_page_ottme_item, null));
        }
    }
}
