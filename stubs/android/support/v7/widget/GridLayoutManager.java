/* Stand-in for Android support v7 GridLayoutManager (not served by any registry): tells RecyclerView to lay its items out in rows of spanCount cells. */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    /**
     * No span-size lookup here; every item takes one cell.
     */
    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        this.spanCount = spanCount;
    }
}
