/* Stand-in for Android design CollapsingToolbarLayout (not served by any registry): a plain FrameLayout holding the toolbar and header views. */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Nothing collapses on scroll here; children simply stack as in FrameLayout.
 */
public class CollapsingToolbarLayout extends FrameLayout {

    public CollapsingToolbarLayout(Context context) {
        super(context);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
