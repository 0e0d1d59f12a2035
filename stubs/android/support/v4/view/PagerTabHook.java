/* Helper for the design TabLayout stand-in (TabLayout is not served by any registry): lets a TabLayout follow a ViewPager's pages without taking the place of the app's own page listener. */
package android.support.v4.view;

/**
 * Placed in ViewPager's package to reach its package-private internal listener slot.
 */
public class PagerTabHook {

    public static void follow(ViewPager pager, ViewPager.OnPageChangeListener listener) {
        pager.setInternalPageChangeListener(listener);
    }
}
