/* Stand-in for the JPush SDK (not served by any registry): push set-up that reaches no push service. */
package cn.jpush.android.api;

import android.content.Context;

/** There is no push service here; these calls have nothing to register or report. */
public class JPushInterface {

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
