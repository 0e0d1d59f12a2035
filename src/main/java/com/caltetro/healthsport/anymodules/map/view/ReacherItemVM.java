/*
 * One row of the reached-users list. It inflates item_reachers into itself once and keeps the
 * avatar, name and arrival-time views. setdata copies a ReacherModel into them and loads the
 * avatar through BitmapHelper with the application context.
 */
package com.caltetro.healthsport.anymodules.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.map.model.ReacherModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.others.thirdview.cricle.CircularImage;

public class ReacherItemVM extends LinearLayout {
    private View view;
    private CircularImage imgLogo;
    private TextView tvName;
    private TextView tvReachTime;

    public ReacherItemVM(Context context) {
        super(context);
        initview();
    }
    public ReacherItemVM(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public ReacherItemVM(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview();
    }
    private void initview(){
        // The null check stops the layout from being inflated a second time if initview runs
        // again.
        if (view==null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_reachers,this);
            imgLogo = (CircularImage) view.findViewById(R.id.imgLogo);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvReachTime = (TextView) view.findViewById(R.id.tvReachTime);
        }
    }

    public void setdata(ReacherModel reacherModel){
        try {
            BitmapHelper.getBitmapUtils(getContext().getApplicationContext()).display(imgLogo,reacherModel.getLogo());
            tvName.setText(reacherModel.getName());
            // The arrival time is shown after a fixed label prefix.
            tvReachTime.setText("抵达时间:"+reacherModel.getReachedTime());
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }
    }
}
