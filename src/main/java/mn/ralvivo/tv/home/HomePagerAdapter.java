/*
 * PagerAdapter over the page list HomePager builds. Each position's page view is added to the
 * container and serves as its own key. setPages prepares every page, and only the current one is
 * initialised as shown.
 */
package mn.ralvivo.tv.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import mn.ralvivo.tv.home.mepage.BasePage;

public final class HomePagerAdapter extends PagerAdapter {
    /**
     * setPages replaces this with the caller's list itself, so later changes to that list show up
     * here after notifyDataSetChanged.
     */
    private ArrayList<BasePage> pages = null;

	 @Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		BasePage page = pages.get(position);
		collection.addView(page.getView());
		return page.getView();
	}
	
	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		 collection.removeView((View) view);
	}

	  public HomePagerAdapter() {
		  pages = new ArrayList<BasePage>();
	  }

	@Override
    public boolean isViewFromObject(View view, Object object)
    {
        boolean flag;
        // An identity check is enough because instantiateItem returns the page view as the key.
        if (view == object)
            flag = true;
        else
            flag = false;
        return flag;
    }

	
	public void setPages(ArrayList<BasePage> pp, int curIdx){
		pages = pp;
		for (int i = 0; i < pages.size(); i++) {
			BasePage page = pages.get(i);
			// For example, with curIdx 1 of 3 pages, page 1 gets initView(true), while pages 0 and
			// 2 get initView(false) and then onHide.
			if (i == curIdx) { 
				page.markShown();
				page.initView(true);
			} else {
				page.markShown();
				page.initView(false);
				page.onHide();
			}
		}
	}
	
	public void releasePages() {
		if(pages == null || pages.isEmpty()){
			return;
		}
		for(BasePage page:pages){
			page.onResume();
		}
	}
}
