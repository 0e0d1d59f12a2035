/*
 * Shows a title-less dialog built from a layout resource given at construction, and optionally
 * writes a message into that layout's id_tv_loadingmsg text view. The layout and message are only
 * stored by the constructors and used in onCreate, when the dialog is first created.
 */
package com.caltetro.healthsport.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.caltetro.healthsport.R;

/**
 * @description 自定义对话框
 */
public class CustomDialog extends Dialog{
    Context context;

    private int layouId ;
    private TextView contentTV ;
    private String message ;
    public CustomDialog(Context context) {
        super(context);
        this.context = context;
    }
    public CustomDialog(Context context, int theme,int layoutId) {
        super(context, theme);
        this.context = context;
        this.layouId = layoutId ;
    }
    public CustomDialog(Context context, int theme,int layoutId,String message) {
        super(context, theme);
        this.context = context;
        this.layouId = layoutId ;
        this.message = message ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because Android rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layouId);
        contentTV = (TextView) findViewById(R.id.id_tv_loadingmsg);
        // The message is applied only if the layout has that text view and the message is not
        // blank. A message of "  " is skipped and the layout's own text stays.
        if(contentTV != null && message != null
                && !message.trim().equals("")){
            contentTV.setText(message);
        }
    }
}
