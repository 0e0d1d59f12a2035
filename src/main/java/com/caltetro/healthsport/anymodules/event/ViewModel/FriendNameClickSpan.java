/*
 * Clickable span for a user's name. A tap opens PersonInfoActivity with the user's id as a string
 * "userid" extra, and drawing shows the name in the app's green with no underline.
 */
package com.caltetro.healthsport.anymodules.event.ViewModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.friends.activity.PersonInfoActivity;
import com.caltetro.healthsport.model.BaseUserModel;

/**
 * Makes a user's name in a comment line tappable: a tap opens that user's profile.
 */
public class FriendNameClickSpan extends ClickableSpan {
    private Context context;
    private BaseUserModel user;

    public FriendNameClickSpan(Context context, BaseUserModel user) {
        this.context = context;
        this.user = user;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, PersonInfoActivity.class);
        intent.putExtra("userid", user.getId() + "");
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.futures_green));
        // Turns off the underline that clickable text gets by default.
        ds.setUnderlineText(false);
    }
}
