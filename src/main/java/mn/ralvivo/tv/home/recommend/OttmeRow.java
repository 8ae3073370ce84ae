/*
 * Shows the play history as a row of portrait cards. init copies the PlayHistoryManager items into
 * contents and fixes itemCount from that copy, and the OttmeAdapter binds one card per entry.
 * Clicking a card opens the VOD detail for its contentId and title, while focus pulses the card
 * and scrolls its name as a marquee. Card view ids are adapter positions, which onClick and the
 * adapter use to index contents. refresh, show and release do nothing while contents is empty.
 */
package mn.ralvivo.tv.home.recommend;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementContentInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

import mn.ralvivo.tv.common.MenuSection;
import mn.ralvivo.tv.common.PlayHistoryManager;
import mn.ralvivo.tv.home.mepage.PageContext;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.DisplayMetricsUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;

/**
 * OTTme
 */
public final class OttmeRow extends DefaultPage {

	private ATVHorizontalGridView gridView;
	private OttmeAdapter adapter;

	OttmeRow(PageContext page, View gridView, Handler handler, MenuSection section) {
		super(page, gridView, handler, section);
    }

	@Override
	protected final void init() {

		// A new list is filled so later changes to the history list do not change what the adapter
		// shows. getItemCount returns itemCount, which stays at this copy's size until init runs
		// again.
		contents = new ArrayList<>();
		contents.addAll(PlayHistoryManager.getInstance().items);
		itemCount = contents.size();

	    ViewUtil.show(view);
		gridView = (ATVHorizontalGridView) view;
		adapter = new OttmeAdapter();

		gridView.removeAllViews();
		gridView.setAdapter(adapter);

	}

	@Override
	protected final void refresh() {
		// The empty guard keeps the grid from being scrolled to a card that does not exist.
		if (contents == null || contents.isEmpty()) return;
        gridView.scrollToPosition(0);
        ViewUtil.requestFocusSafely(gridView.getLayoutManager().getChildAt(0));
	}

	@Override
	protected final void show() {
		if (contents == null || contents.isEmpty()) return;
        gridView.scrollToPosition(contents.size() - 1);
        ViewUtil.requestFocusSafely(gridView.getLayoutManager().findViewByPosition(contents.size() - 1));
	}

	@Override
	protected final void release() {
		if (contents == null || contents.isEmpty()) return;
		gridView.scrollToPosition(0);
	}

	@Override
	public final void onClick(View view) {
		final ElementContentInfo content = contents.get(view.getId());
		ActivityLauncher.openVodDetail(homeContext.activity, content.contentId, content.title);
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		final ImageView tranIcon = view.findViewById(R.id.atv_default_item_tran_icon);
		final TextView vodName = view.findViewById(R.id.atv_ottme_vod_name);
		if (hasFocus) {
			ViewAnimUtils.pulse(view);
			titleView.setTextColor(ContextCompat.getColor(homeContext.appContext, R.color.color_eeeeee));
			// findViewById gives null when the card has no view with this id, hence the check.
			if (vodName != null) {
				vodName.setSingleLine(true);
				// A TextView only scrolls a marquee while it is selected and single-line. Focus
				// therefore selects it, and blur deselects it and switches back to an end
				// ellipsis.
				vodName.setSelected(true);
				vodName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			}
			ViewUtil.show(tranIcon);
			ViewAnimUtils.shake(tranIcon);
		} else {
			ViewAnimUtils.reversePulse(view);
			ViewUtil.hide(tranIcon);
			titleView.setTextColor(ContextCompat.getColor(homeContext.appContext, R.color.color_8e8e8e));
			if (vodName != null) {
				vodName.setSingleLine(true);
				vodName.setSelected(false);
				vodName.setEllipsize(TextUtils.TruncateAt.END);
			}
		}
	}

	final class OttmeAdapter extends RecyclerView.Adapter {

		@Override
		@SuppressLint("InflateParams")
		public final OttmeHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			final View view = LayoutInflater.from(homeContext.appContext).inflate(R.layout.atv_page_ottme_item, null);

			return new OttmeHolder(view);
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder parent, final int position) {

			final OttmeHolder holder = (OttmeHolder) parent;
			holder.itemView.setId(position);
			holder.itemView.setOnFocusChangeListener(OttmeRow.this);
			holder.itemView.setOnClickListener(OttmeRow.this);
			holder.itemView.setOnKeyListener(OttmeRow.this);

			final int itemWidth, itemHeight;
			if (DisplayMetricsUtil.isFullHd()) {
				itemWidth = 289;
				itemHeight = 365;
			} else {
				itemWidth = 192;
				itemHeight = 243;
			}
			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			holder.itemView.setLayoutParams(params);

			final ElementContentInfo content = contents.get(position);

			// An entry named "all" is a special card that shows a local image and the all text
			// instead of the poster, title, lock and progress.
			if (!content.name.equals("all")) {
				// The TV vertical poster is preferred; the plain poster is used only when
				// vPosterTV is empty.
				final String image = TextUtils.isEmpty(content.vPosterTV) ? content.poster : content.vPosterTV;


				ImageLoader.getInstance();
				ImageLoader.loadImage(holder.poster, image, R.mipmap.atv_default_274x365, homeContext.appContext);


				holder.title.setText(content.name);

				ViewUtil.hide(holder.allText);
				ViewUtil.show(holder.textLayout);

				if (holder.lockIcon != null && content != null) {
					if (content.isLock) ViewUtil.show(holder.lockIcon);
					else ViewUtil.hide(holder.lockIcon);
				}

				// Empty values and values containing a dot are treated as zero; only dot-free
				// strings are parsed.
				final double duration =
						!TextUtils.isEmpty(content.duration) && !content.duration.contains(".")
								? Double.parseDouble(content.duration) : 0;
				final double current =
						!TextUtils.isEmpty(content.playProgress) && !content.playProgress.contains(".")
								? Double.parseDouble(content.playProgress) : 0;

				// Example: duration "3600" and playProgress "900" give 0.25, which becomes 25.00
				// after scaling to two places and a progress of 25. A zero duration gives 0 and
				// hides the bar. So does a share that rounds to 0, such as 1 of 300, which gives
				// 0.33.
				final double percent = duration == 0 ? 0 : current / duration;
				final int progress =
						(int) Math.round(new BigDecimal(percent * 100)
								.setScale(2, BigDecimal.ROUND_HALF_UP)
								.doubleValue());
				if (progress == 0) ViewUtil.hide(holder.progressBar);
				else {
					ViewUtil.show(holder.progressBar);
					holder.progressBar.setProgress(progress);
				}


			} else {

				ImageLoader.getInstance();
				// Here poster must hold a decimal integer, which is parsed as the placeholder
				// resource id while the image URL is empty.
				ImageLoader.loadImage(holder.poster, "", Integer.valueOf(content.poster), homeContext.appContext);

				ViewUtil.hide(holder.textLayout);
				ViewUtil.show(holder.allText);
			}

		}

		@Override
		public final int getItemCount() {
			return itemCount;
		}
	}

	final class OttmeHolder extends RecyclerView.ViewHolder {

		private ImageView poster;
		private View textLayout;
		private TextView title;
		private TextView allText;
		public ImageView lockIcon;
		private SeekBar progressBar;

		/**
		 * Every child view is looked up once per holder, so binding does no searches.
		 */
		OttmeHolder(View view) {
			super(view);
			poster = view.findViewById(R.id.atv_ottme_item_poster);
			allText = view.findViewById(R.id.atv_ottme_item_text_all);
			lockIcon = view.findViewById(R.id.atv_ottme_item_right_lock);
			textLayout = view.findViewById(R.id.atv_ottme_item_text_layout_vod);
			title = view.findViewById(R.id.atv_ottme_vod_name);
			progressBar = view.findViewById(R.id.atv_ottme_tracks_seekbar);
		}

	}

}
