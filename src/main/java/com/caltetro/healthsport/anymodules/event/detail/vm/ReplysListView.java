/*
 * Vertical container that turns each DynamicTrendModel into a TextView reading publisher, a reply
 * marker, receiver and message, with the publisher's nickname clickable through
 * FriendNameClickSpan. setdata replaces the backing list and rebuilds every child. addItem only
 * appends one view and leaves the list untouched, so callers add the model to their own list
 * themselves. Row taps are reported by index to OnItemClickListener.
 */
package com.caltetro.healthsport.anymodules.event.detail.vm;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.ViewModel.FriendNameClickSpan;
import com.caltetro.healthsport.anymodules.event.model.DynamicTrendModel;

import java.util.ArrayList;
import java.util.List;

public class ReplysListView extends LinearLayout {
    /**
     * After setdata this holds the caller's list by reference. The initial empty list means
     * binddata on a fresh view adds nothing.
     */
    List<DynamicTrendModel> comments = new ArrayList<>();
    OnItemClickListener onItemClickListener;

    public ReplysListView(Context context) {
        super(context);

    }

    public ReplysListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplysListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setdata(List<DynamicTrendModel> comments) {
        this.comments = comments;
        // Children are cleared first so repeated setdata calls, such as toggling between four and
        // all comments, don't stack duplicate rows.
        this.removeAllViews();
        binddata();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void binddata() {
        for (int i = 0; i < comments.size(); i++) {
            // A final copy of i lets each click listener report its own row index.
            final int position = i;
            TextView textView = new TextView(getContext());
            textView.setTextSize(13);
            textView.setBackgroundResource(R.drawable.layout_seletor);
            textView.setTextColor(getResources().getColor(R.color.gray));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set before any row is tapped, since it is called
                    // without a check.
                    onItemClickListener.OnItemClickListener(position);
                }
            });
            DynamicTrendModel replyModel = comments.get(i);
            // A missing receiver, or the literal text "null", is replaced by an empty string in
            // the model itself, so later renders see it already cleared.
            if (replyModel.getRightUserName() == null||replyModel.getRightUserName().equals("null")) {
                replyModel.setRightUserName("");
            }
            SpannableString ss = new SpannableString(
                    replyModel.getCommentUser().nickname + " 回复 " + replyModel.getRightUserName() + ":" + replyModel.getContent());
            // The span covers only the publisher's nickname. For a three-character nickname it
            // spans characters 0 to 3, leaving the marker, receiver and message as plain text.
            ss.setSpan(new FriendNameClickSpan(getContext(), replyModel.getCommentUser()),
                    0, replyModel.getCommentUser().nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
            textView.setPadding(0, 4, 0, 4);
            this.addView(textView);
        }
    }

    /**
     * Builds a row like binddata but with no click listener, default text size and background, and
     * a reply marker without spaces, so rows added here never report taps.
     */
    public void addItem(DynamicTrendModel dynamicTrendModel) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(R.color.gray));
        if (dynamicTrendModel.getRightUserName() == null||dynamicTrendModel.getRightUserName().equals("null")) {
            dynamicTrendModel.setRightUserName("");
        }
        SpannableString ss = new SpannableString(
                dynamicTrendModel.getCommentUser().nickname + "回复" + dynamicTrendModel.getRightUserName() + ":" + dynamicTrendModel.getContent());
        ss.setSpan(new FriendNameClickSpan(getContext(), dynamicTrendModel.getCommentUser()),
                0, dynamicTrendModel.getCommentUser().nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        textView.setPadding(0, 4, 0, 4);
        this.addView(textView);
    }

    /**
     * The callback receives the index of the tapped row within the list last passed to setdata.
     */
    interface OnItemClickListener {
        void OnItemClickListener(int position);
    }
}
