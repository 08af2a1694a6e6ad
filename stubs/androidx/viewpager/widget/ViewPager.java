// Stand-in for androidx.viewpager's ViewPager: shows one page at a time, the current item of its
// PagerAdapter (no swiping).
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Play's ViewPager also keeps neighbouring pages and leaves adding the view to instantiateItem;
 * this stub holds only the current page and adds any view that has no parent.
 */
public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private int current;
    private Object page;
    private int pagePosition;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        removePage();
        if (this.adapter != null) {
            this.adapter.pager = null;
        }
        this.adapter = adapter;
        current = 0;
        if (adapter != null) {
            adapter.pager = this;
            showPage();
        }
    }

    public void setCurrentItem(int item) {
        if (item != current || page == null) {
            current = item;
            showPage();
        }
    }

    void showPage() {
        removePage();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        current = Math.max(0, Math.min(current, adapter.getCount() - 1));
        pagePosition = current;
        page = adapter.instantiateItem(this, current);
        if (page instanceof View && ((View) page).getParent() == null) {
            addView((View) page);
        }
    }

    private void removePage() {
        if (page != null) {
            adapter.destroyItem(this, pagePosition, page);
            page = null;
        }
    }
}
