/*
 * Subclass of the Umeng share callback activity that adds no behaviour of its own.
 */
package com.caltetro.healthsport;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
