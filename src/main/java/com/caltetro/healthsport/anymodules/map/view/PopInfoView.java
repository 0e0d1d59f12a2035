/*
 * Shows one line of text in a map pop-up. Every constructor inflates map_pop_info into this layout
 * and keeps its tvName label, and setdata replaces that label's text.
 */
package com.caltetro.healthsport.anymodules.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;

public class PopInfoView extends LinearLayout {

    private TextView tvName;
    private View rootView;

    public PopInfoView(Context context) {
        super(context);
        initview();
    }
    public PopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public PopInfoView(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview();
    }

    private void initview(){
        // Passing this as the parent attaches the inflated layout directly, so rootView is this
        // view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.map_pop_info,this);
        tvName = (TextView) findViewById(R.id.tvName);
    }

    public void setdata(String content){
        tvName.setText(content);
    }

}
