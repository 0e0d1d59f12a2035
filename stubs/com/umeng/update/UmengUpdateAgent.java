/* Stand-in for the Umeng update SDK (not served by any registry): update check that finds no update. */
package com.umeng.update;

import android.content.Context;

/** There is no update service here, so a check always finds no update and shows nothing. */
public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
