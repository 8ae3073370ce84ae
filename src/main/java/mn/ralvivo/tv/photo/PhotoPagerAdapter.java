/*
 * Supplies the pages of a photo ViewPager, one full-size focusable ImageView per picture, with the
 * image loaded from the picture's path. The caller sets the package-private pictures list and
 * count before attaching the adapter. count is returned as the page count and must not exceed
 * pictures.size().
 */
package mn.ralvivo.tv.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tellato.xmedia.elements.ElementPictureInfo;

import java.util.ArrayList;

import mn.ralvivo.tv.util.ImageLoader;

public final class PhotoPagerAdapter extends PagerAdapter {
    
    /**
     * Not updated when the pictures list changes later, so the caller has to set it again to match
     * the list.
     */
    int count = 0;
    ArrayList<ElementPictureInfo> pictures;
    private Context context;

    public PhotoPagerAdapter(Context appContext) {
        context = appContext;
    }
    
    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        String imgUrl = pictures.get(position).path;
        ImageView photoView = new ImageView(context);
        
        // The image loads without a placeholder, so a page stays blank until its image arrives.
        ImageLoader.getInstance().loadImageNoPlaceholder(photoView, imgUrl, context);
        
        photoView.setFocusable(true);
        photoView.setFocusableInTouchMode(true);
        // The page's id equals its position, matching the pager item index.
        photoView.setId(position);
        
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.width = ViewPager.LayoutParams.MATCH_PARENT;
        params.height = ViewPager.LayoutParams.MATCH_PARENT;
        
        photoView.setLayoutParams(params);
        
        container.addView(photoView);
        // The ImageView itself is the page key, which is why isViewFromObject compares by identity
        // and destroyItem casts the key back to a View.
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
