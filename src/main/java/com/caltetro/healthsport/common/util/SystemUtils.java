package com.caltetro.healthsport.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.util.UUID;

public class SystemUtils {

    public static String getVersionName(Context context) {
        try {
            // Returns "" when the package is not found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Opens the dialer with the number filled in. */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            // Without this flag, a non-activity context cannot start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Saves what the activity's window shows as a PNG under hdxm/image on the external storage and
     * returns its path, or null when it cannot be written.
     */
    public static String getScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // This throws if the decor view has not been laid out yet (width or height 0), so call it
        // only once the window is shown.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/hdxm/image/screenshot_" + System.currentTimeMillis() + ".png";
        return FileUtil.saveBitmapToLocal(bitmap, path) ? path : null;
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel, e.g. 3.3 dp at density 1.5 gives 4.95, which becomes 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dipToPixel(Context context, int dip) {
        return dp2px(context, dip);
    }

    /** An id made once per install and kept in the preferences. */
    public static String getDeviceUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        // Clearing app data or reinstalling removes this value, so a new id is made.
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
