/* Stand-in for Android support v7 Toolbar (not served by any registry): the platform Toolbar, with its title and navigation click. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike the support class, this is an android.widget.Toolbar subclass.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
