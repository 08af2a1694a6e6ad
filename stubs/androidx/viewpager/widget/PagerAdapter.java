// Stand-in for androidx.viewpager's PagerAdapter: makes and removes the pages a ViewPager shows.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    ViewPager pager;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    /** Adds the page at position to the container and returns its key. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Removes the page with this key from the container. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /** The pager showing this adapter makes its current page again. */
    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.showPage();
        }
    }
}
