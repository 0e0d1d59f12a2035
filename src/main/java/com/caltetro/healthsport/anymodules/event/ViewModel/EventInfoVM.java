/*
 * Shows the detail block of one event: place, time, intro, slogan, join scope, member limit and
 * tag. initdata copies these from an ActivityModelV2 into fields that the constructors inflate and
 * inject.
 */
package com.caltetro.healthsport.anymodules.event.ViewModel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.model.ActivityModelV2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class EventInfoVM extends LinearLayout {

    @ViewInject(R.id.tvActivityPlace)
    private TextView tvActivityPlace;
    @ViewInject(R.id.tvActivityTime)
    private TextView tvActivityTime;
    @ViewInject(R.id.tvIntro)
    private TextView tvIntro;
    @ViewInject(R.id.tvSlogan)
    private TextView tvSlogan;
    @ViewInject(R.id.tvLimit)
    private TextView tvLimit;
    @ViewInject(R.id.tvActivityTag)
    private TextView tvActivityTag;
    @ViewInject(R.id.tvPeopleNum)
    private TextView tvPeopleNum;
    private View rootView;

    public EventInfoVM(Context context) {
        super(context);
        initview();
    }

    /**
     * This two-argument constructor lets the block be declared and inflated from XML; all three
     * constructors share initview.
     */
    public EventInfoVM(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public EventInfoVM(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initview();
    }

    private void initview() {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(
                    R.layout.vm_event_info, this);
            // The fields stay null until this injection runs, so initdata only works once
            // construction has finished.
            ViewUtils.inject(this);

        }
    }

    public void initdata(ActivityModelV2 activityModelV2) {
        // String concatenation turns a null place, time or intro into the text "null" instead of
        // an empty field; for example, a missing place shows null.
        tvActivityPlace.setText( "" +activityModelV2.getActivityPlace());
        tvActivityTime.setText( "" +activityModelV2.getActivityTime());
        tvIntro.setText( "" +activityModelV2.getActivityIntro());
        tvSlogan.setText(activityModelV2.getSlogan());

        tvLimit.setText(activityModelV2.getJoinScope());
        tvPeopleNum.setText(activityModelV2.getMemberLimit());
        tvActivityTag.setText(activityModelV2.getActivityTag());

    }
}
