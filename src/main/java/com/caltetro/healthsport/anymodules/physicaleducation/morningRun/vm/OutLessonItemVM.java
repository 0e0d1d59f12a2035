/*
 * Row view for the records list. getInstance makes a fresh row with the same context, initview
 * inflates the row layout, and initdata fills four text views from an OutLessonModel. initview
 * must run before initdata, because the injected fields stay null until it does.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.morningRun.vm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.physicaleducation.morningRun.model.OutLessonModel;
import com.caltetro.healthsport.common.AdapterItemInterface;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class OutLessonItemVM extends LinearLayout implements AdapterItemInterface<OutLessonModel> {
    /**
     * A non-null value marks inflation as done, so calling initview again does not add the layout
     * a second time.
     */
    private View rootView;
    @ViewInject(R.id.tvData)
    private TextView tvData;
    @ViewInject(R.id.tvItemName)
    private TextView tvItemName;
    @ViewInject(R.id.tvTeacherName)
    private TextView tvTeacherName;
    @ViewInject(R.id.tvTotalScore)
    private TextView tvTotalScore;
    @ViewInject(R.id.imgIcon)
    private ImageView imgIcon;

    public OutLessonItemVM(Context context) {
        super(context);
    }

    @Override
    public AdapterItemInterface<OutLessonModel> getInstance() {
        return new OutLessonItemVM(getContext());
    }

    @Override
    public void initview() {
        if (rootView == null) {
            // Inflating with this as the parent attaches the row layout and returns this, so
            // inject fills this object's own @ViewInject fields.
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_out_lesson, this);
            ViewUtils.inject(rootView);
        }
    }

    @Override
    public void initdata(OutLessonModel outLessonModel) {
        // Appending "" turns the value into a String, so a null shows as the word null.
        tvData.setText(outLessonModel.getData()+"");
        tvItemName.setText(outLessonModel.getName());
        tvTeacherName.setText(outLessonModel.getClerk());
        tvTotalScore.setText(outLessonModel.getScore());
    }
}
