/* Stand-in for Android design TabLayout (not served by any registry): a row of clickable tabs, one per ViewPager page, that follows and drives the pager. */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabHook;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {

    private ArrayList<Tab> tabs = new ArrayList<>();
    private ViewPager pager;

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        pager = viewPager;
        PagerTabHook.follow(viewPager, new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        setTabsFromPagerAdapter(viewPager.getAdapter());
    }

    public void setTabsFromPagerAdapter(PagerAdapter adapter) {
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            Tab tab = new Tab(i, adapter.getPageTitle(i));
            tabs.add(tab);
            addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(pager != null ? pager.getCurrentItem() : 0);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    /**
     * Selection is shown only through the tab's selected state and bold text; the design library's
     * TabLayout also draws a selected-tab indicator, and this stub draws none.
     */
    private void select(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            tab.view.setSelected(i == position);
            tab.text.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public final class Tab {
        private final FrameLayout view;
        private final TextView text;

        Tab(final int position, CharSequence title) {
            view = new FrameLayout(getContext());
            text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(title);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            view.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pager != null) {
                        pager.setCurrentItem(position);
                    } else {
                        select(position);
                    }
                }
            });
        }

        public Tab setCustomView(View custom) {
            if (custom.getParent() != null) {
                ((ViewGroup) custom.getParent()).removeView(custom);
            }
            view.removeAllViews();
            view.addView(custom);
            return this;
        }
    }
}
