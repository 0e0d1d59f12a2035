/*
 * Shows one answer option as a row with a label and a text, styled from an AnswerModel. initdata
 * binds a model and applies the matching style. choose and unchoose restyle the row and write the
 * selected flag back into the bound model, so the view and model stay in step. show applies a
 * third, green style and leaves the model's flag unchanged.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.viewmodel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;

/**
 * 体育选择界面选项
 */
public class AnswerView extends LinearLayout {
    private LinearLayout bg;
    private TextView tvOption, tvContent;
    public AnswerModel model;
    private View view;

    /**
     * Callbacks for selecting and deselecting this option; nothing in this class calls them.
     */
    public interface OnAnsweredListener {
        void onChoose();

        void onDeChoose();
    }

    OnAnsweredListener onAnsweredListener;

    public void setOnAnsweredListener(OnAnsweredListener onAnsweredListener) {
        this.onAnsweredListener = onAnsweredListener;
    }

    public AnswerView(Context context) {
        super(context);
        init();
    }

    public AnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this, so the option and text views exist before any data is bound.
     */
    private void init() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.answer, this);
        bg = (LinearLayout) view.findViewById(R.id.bg);
        tvOption = (TextView) view.findViewById(R.id.option);
        tvContent = (TextView) view.findViewById(R.id.content);
    }


    public void initdata(AnswerModel model) {

        // Each bind installs a listener whose callbacks do nothing, replacing any listener set
        // earlier, so setOnAnsweredListener must be called after initdata.
        onAnsweredListener = new OnAnsweredListener() {
            @Override
            public void onChoose() {
            }

            @Override
            public void onDeChoose() {

            }
        };
        this.model = model;
        tvOption.setText(model.option);
        tvContent.setText(model.content);

        // The style follows the model's flag, so a recycled view rebound to another model shows
        // that model's state.
        if (model.choose) {
            choose();
        } else {
            unchoose();
        }
    }

    /**
     * Writes through to the bound model, so initdata must run first or model is null.
     */
    public void choose() {
        bg.setBackgroundColor(getResources().getColor(R.color.background_pink));
        tvOption.setTextColor(getResources().getColor(R.color.white));
        tvOption.setBackgroundResource(R.drawable.shape_round_red);
        tvContent.setTextColor(getResources().getColor(R.color.title_background));
        model.choose = true;
    }

    public void unchoose() {

        bg.setBackgroundColor(getResources().getColor(R.color.white));
        tvOption.setTextColor(getResources().getColor(R.color.gray));
        tvContent.setTextColor(getResources().getColor(R.color.gray));
        tvOption.setBackgroundResource(R.drawable.shape_round_gray);
        model.choose = false;

    }

    /**
     * Green styling only; model.choose keeps whatever value it had.
     */
    public void show() {
        bg.setBackgroundColor(getResources().getColor(R.color.background_green));
        tvOption.setTextColor(getResources().getColor(R.color.white));
        tvOption.setBackgroundResource(R.drawable.shape_round_green);
        tvContent.setTextColor(getResources().getColor(R.color.futures_green));
    }

}
