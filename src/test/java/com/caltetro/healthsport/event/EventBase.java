package com.caltetro.healthsport.event;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.caltetro.healthsport.AppTest;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.EventFragment;
import com.caltetro.healthsport.anymodules.event.detail.activity.EventDetailActivity;
import com.caltetro.healthsport.anymodules.event.model.ActivityModelV2;
import com.caltetro.healthsport.others.thirdview.photo.util.Bimp;
import com.caltetro.healthsport.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the event screens: their lists load after a short delay (pull to refresh). */
abstract class EventBase extends AppTest {

    /** Each test is a fresh process: pictures picked in an earlier one are gone. */
    @After
    public void forgetPickedPictures() {
        // The static list keeps its entries between tests unless it is cleared here.
        Bimp.tempSelectBitmap.clear();
    }

    /** Runs the main looper, letting its clock run too, until the screen shows the text. */
    void awaitText(final Activity activity, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll moves the main clock 50 ms, so posted delayed loads run. Without it, a
                // delayed list load never shows.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return texts(activity).contains(text);
            }
        });
    }

    void awaitToast(final String text) throws Exception {
        // Unlike toast() in AccountTest, this wait also advances the main clock.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    void await(final Callable<Boolean> condition) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The clock moves before every check, including the first.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return condition.call();
            }
        });
    }

    /** The events list (EventFragment, which nothing in the app opens, in a host), then one event's screen. */
    EventDetailActivity openEvent(final String slogan) throws Exception {
        startLoggedIn();
        final FragmentActivity events = host(new EventFragment());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // pageList is null until the pager has made the page; slogans() then gives "" and
                // the wait goes on.
                return slogans(pageList(events, R.id.vpEvent, 0, R.id.lvEvents)).contains(slogan);
            }
        });
        tapRow(pageList(events, R.id.vpEvent, 0, R.id.lvEvents), slogan);
        EventDetailActivity detail = next(events);
        settle();
        return detail;
    }

    /** A fragment nothing in the app opens, shown in a plain host activity. */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit() alone is queued; executing it now gives the fragment its view before this
        // returns.
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    /** The pull-to-refresh list of the pager's page at position, or null while the page has no view yet. */
    static PullToRefreshListView page(Activity activity, int pager, int position, int list) {
        Fragment page = ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(pager)).getAdapter()).getItem(position);
        return page.getView() == null ? null : (PullToRefreshListView) page.getView().findViewById(list);
    }

    /** The list of that page, or null while the pager has not made the page yet. */
    static ListView pageList(Activity activity, int pager, int position, int list) {
        PullToRefreshListView page = page(activity, pager, position, list);
        return page == null ? null : page.getRefreshableView();
    }

    static String slogans(ListView list) {
        StringBuilder out = new StringBuilder();
        // A null list or adapter yields an empty string.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows that are not event models, such as headers, are skipped.
            if (item instanceof ActivityModelV2) {
                out.append(((ActivityModelV2) item).getSlogan()).append('\n');
            }
        }
        return out.toString();
    }

    /** Taps the list row showing the given item, as the user does. */
    static void tapRow(ListView list, String slogan) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ActivityModelV2 && ((ActivityModelV2) item).getSlogan().equals(slogan)) {
                // A fresh row view is built for the click, as the adapter would draw it.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // No row with that slogan fails the test.
        throw new AssertionError("no row " + slogan);
    }

    static View byText(View root, String text) {
        // Depth-first and by substring, so the first TextView containing the text wins.
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = byText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no TextView under root contains the text.
        return null;
    }
}
