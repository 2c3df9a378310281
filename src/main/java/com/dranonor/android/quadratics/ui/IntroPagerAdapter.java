package com.dranonor.android.quadratics.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Offers the five intro pages. The page factory inflates each page and adds it to the pager
 * itself; this adapter only removes pages again.
 */
public class IntroPagerAdapter extends PagerAdapter {

    private static final int PAGE_COUNT = 5;

    private final PageFactory pageFactory;

    public IntroPagerAdapter(PageFactory pageFactory) {
        this.pageFactory = pageFactory;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return pageFactory.onPageCreated(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Creates the page at a position and adds it to the pager. */
    public interface PageFactory {
        View onPageCreated(ViewGroup pager, int position);
    }
}
