/*
 * Shows a content item's screenshots as a horizontal grid in a detail page section and opens a
 * photo viewer when one is clicked. The constructor reads the screenshot list from the list item
 * and builds a parallel list of their urls, and bind attaches an adapter over the screenshots.
 * Each bound item view stores its position as its view id and uses the section as focus and click
 * listener. onClick therefore passes that id as the start index, together with the url list.
 */
package mn.ralvivo.tv.vod.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementContentInfo;

import java.util.ArrayList;

import mn.ralvivo.tv.photo.XMPhotoShowActivity;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ViewAnimUtils;
import mn.ralvivo.tv.util.ViewUtil;
import mn.ralvivo.tv.view.ATVHorizontalGridView;
import mn.ralvivo.tv.vod.ATVVodDetailActivity;

public final class ScreenshotSection extends DetailPresenter {
	private ArrayList<ElementContentInfo.ScreenShotInfo> screenshots;
	private ArrayList<String> screenshotUrls;
	private ATVHorizontalGridView screenshotGrid;
	private ScreenshotAdapter screenshotAdapter;

	public ScreenshotSection(Activity paramActivity, Context paramContext,
			View paramView, ATVVodDetailActivity.ListItem paramListItem,
			Handler paramHandler) {
		super(paramActivity, paramContext, paramView, paramListItem,
				paramHandler);
		screenshots = paramListItem.defaultElement.contentInfo.screenShot;
		screenshotUrls = new ArrayList<String>();
		// Urls are added in screenshot order, so position i in the grid matches entry i in
		// screenshotUrls.
		for (ElementContentInfo.ScreenShotInfo screenShotInfo : screenshots) {
			screenshotUrls.add(screenShotInfo.url);
		}
	}

	@Override
	protected final void bind() {
		// The section view is made visible and then the grid gets a fresh adapter, so every bind
		// call replaces the previous adapter.
		ViewUtil.show(itemView);

		screenshotAdapter = new ScreenshotAdapter();

		screenshotGrid = ((ATVHorizontalGridView) itemView
				.findViewById(R.id.vod_detail_screenshots_gridview));
		screenshotGrid.setAdapter(screenshotAdapter);
	}
	
	final class ScreenshotHolder extends RecyclerView.ViewHolder {
		protected ImageView poster;
		protected TextView name;

		public ScreenshotHolder(View paramView) {
			super(paramView);
			this.poster = ((ImageView) paramView
					.findViewById(R.id.vod_detail_hori_item_poster));
			this.name = ((TextView) paramView
					.findViewById(R.id.vod_detail_hori_item_name));
		}
	}
	
	public final class ScreenshotAdapter extends RecyclerView.Adapter {
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
			// Uses the same horizontal item layout as the trailer section.
			return ScreenshotSection.this.new ScreenshotHolder(View.inflate(context, R.layout.activity_vod_detail_horizontal_item, null));
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt) {
			ScreenshotHolder localScreenshotHolder = (ScreenshotHolder) paramViewHolder;
			ElementContentInfo.ScreenShotInfo screenshot = screenshots.get(paramInt);

			ImageLoader.getInstance();

			ImageLoader.loadImage(localScreenshotHolder.poster, screenshot.url,
					R.mipmap.atv_default_420x236, context);
			localScreenshotHolder.itemView.setTag(localScreenshotHolder);
			// The position stored as the id becomes the "index" extra in onClick.
			localScreenshotHolder.itemView.setId(paramInt);
			localScreenshotHolder.itemView
					.setOnFocusChangeListener(ScreenshotSection.this);
			localScreenshotHolder.itemView
					.setOnClickListener(ScreenshotSection.this);
		}

		@Override
		public final int getItemCount() {
			// Matches the size of screenshotUrls, because both lists come from the same entries in
			// the constructor.
			return screenshots.size();
		}
	}

	@Override
	public final void onClick(View paramView) {     
        Intent screenshotIntent = new Intent();  
        
        // The viewer receives the clicked position under "index" and every screenshot url under
        // "contents".
        screenshotIntent.putExtra("index", paramView.getId());  
        screenshotIntent.putStringArrayListExtra("contents", screenshotUrls);  
        screenshotIntent.setClass(context, XMPhotoShowActivity.class);  
        context.startActivity(screenshotIntent); 	
	}

	@Override
	public final void onFocusChange(View paramView, boolean hasFocus) {
		ScreenshotSection.ScreenshotHolder localScreenshotHolder = (ScreenshotSection.ScreenshotHolder) paramView
				.getTag();
		// Selecting the name on focus lets the marquee ellipsis scroll it. On blur, deselecting it
		// and clearing the ellipsis stops the scrolling.
		if (hasFocus) {
			localScreenshotHolder.name.setSelected(true);
			localScreenshotHolder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			ViewAnimUtils.pulse(paramView);
			return;
		}
		localScreenshotHolder.name.setSelected(false);
		localScreenshotHolder.name.setEllipsize(null);
		ViewAnimUtils.reversePulse(paramView);
	}

	@Override
	public final boolean onKey(View paramView, int keyCode,
			KeyEvent paramKeyEvent) {
		// Keys are not handled, so default navigation proceeds.
		return false;
	}
}
