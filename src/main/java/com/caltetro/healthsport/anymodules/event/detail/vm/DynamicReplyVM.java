/*
 * Renders one comment line of an event post as publisher, receiver and message text. Construction
 * inflates the layout and injects the views. initdata then fills them from a DynamicTrendModel and
 * makes both names clickable. Each click goes through toPersonInfo, which opens PersonInfoActivity
 * for the tapped user.
 */
package com.caltetro.healthsport.anymodules.event.detail.vm;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.model.DynamicTrendModel;
import com.caltetro.healthsport.anymodules.friends.activity.PersonInfoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DynamicReplyVM extends LinearLayout {

    private View rootview;
    @ViewInject(R.id.tvpublisher)
    private TextView tvPublisher;
    @ViewInject(R.id.tvreceiver)
    private TextView tvRecevier;
    @ViewInject(R.id.tvMessage)
    private TextView tvMessage;

    public DynamicReplyVM(Context context) {
        super(context);
        initview();
    }

    public void initview() {
        // Guards against inflating a second copy if initview is called again, since it is public.
        if (null == rootview) {
            rootview = LayoutInflater.from(getContext()).inflate(R.layout.event_comment_reply, this);
            /**
             *绑定试图
             */
            ViewUtils.inject(this);
        }
    }

    public void initdata(final DynamicTrendModel dynamicTrendModel) {
        tvPublisher.setText(dynamicTrendModel.getCommentUser().nickname);
        tvPublisher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The numeric user id is turned into a String because the profile screen is
                // started with a String "userid" extra.
                toPersonInfo(dynamicTrendModel.getCommentUser().getId() + "");
            }
        });
        // The shown receiver name comes from getRightUserName, while the click reads getRecivier's
        // id, so the label and the opened profile come from two separate model fields.
        tvRecevier.setText(dynamicTrendModel.getRightUserName());
        tvRecevier.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toPersonInfo(dynamicTrendModel.getRecivier().getId() + "");
            }
        });
        tvMessage.setText(dynamicTrendModel.getContent());
    }

    /**
     * The intent carries no task flags, so this view must be hosted in an Activity context for
     * startActivity to launch the profile screen.
     */
    private void toPersonInfo(String userid) {
        Intent intent = new Intent();
        intent.setClass(getContext(), PersonInfoActivity.class);
        intent.putExtra("userid", userid);
        getContext().startActivity(intent);
    }
}
