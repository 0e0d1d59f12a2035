/* Stand-in for the Umeng share SDK (not served by any registry): the activity a Weibo share returns to. */
package com.umeng.socialize.media;

import android.app.Activity;

/** No Weibo share is made here, so nothing ever returns to it. */
public class WBShareCallBackActivity extends Activity {
}
