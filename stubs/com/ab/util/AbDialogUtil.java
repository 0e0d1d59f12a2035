/* Stand-in for the AndBase dialog util com.ab.util.AbDialogUtil (not served by any registry): shows a view in a plain dialog and takes it away again. */
package com.ab.util;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class AbDialogUtil {

    private static Dialog dialog;

    public static void showAlertDialog(View view) {
        removeDialog(view);
        dialog = new Dialog(view.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
    }

    public static void removeDialog(View view) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
