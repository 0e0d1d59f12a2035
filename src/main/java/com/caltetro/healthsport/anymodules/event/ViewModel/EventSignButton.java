/*
 * Shows the join, cancel or check-in button for one event, based on the model's status text and
 * its joined flag. initstatus keeps the model, then chooses the label, background and click
 * listener for that state. Join and cancel clicks call EventSrvUtils.joinActivity; on success they
 * flip the stored model's joined flag, show the server's reply and report the new state through
 * onJoinedListener so the caller can redraw. A check-in click first asks SignUtil.getGPS and opens
 * SignMapActivity only if that succeeds.
 */
package com.caltetro.healthsport.anymodules.event.ViewModel;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.appsrv.EventSrvUtils;
import com.caltetro.healthsport.anymodules.event.model.ActivityModelV2;
import com.caltetro.healthsport.anymodules.map.activity.SignMapActivity;
import com.caltetro.healthsport.anymodules.map.server.SignUtil;
import com.caltetro.healthsport.common.http.HttpResult;

/**
 * Stays a plain Button for drawing and touch handling; everything specific to a state is applied
 * by initstatus.
 */
public class EventSignButton extends Button {
    /**
     * Model from the latest initstatus call; the network callbacks change its joined flag in
     * place, so the caller's own object reflects the result.
     */
    private ActivityModelV2 modelV2;
    /**
     * Numeric codes for the four statuses; initstatus matches the status text, not these numbers.
     */
    public static final int BEFORE = 0;
    public static final int PROGRESSING = 1;
    public static final int END = 2;
    public static final int CLOSED = 3;

    public EventSignButton(Context context) {
        super(context);

    }

    public EventSignButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventSignButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Receives the new joined state after a successful join or cancel, and after a cancel that the
     * server reports as already done.
     */
    public interface onJoinedListener {
        public void join(boolean bs);
    }



    /**
     * Call again whenever the model changes. If the status is null, or matches none of the four
     * cases, the model is stored but the text, background and listener from the previous call stay
     * as they were.
     */
    public void initstatus(final ActivityModelV2 activity, final onJoinedListener joinedListener) {
        this.modelV2 = activity;
        // A switch on a null String throws NullPointerException, so a null status has to return
        // here.
        if (activity.getStatus() == null) return;
        switch (activity.getStatus()) {
            case "BEFORE":
                // User has joined and the event has not started, so the button offers cancelling,
                // sent as the "nojoin" action.
                if (activity.isHasJoined()) {
                    this.setText("取消报名");
                    this.setBackgroundResource(R.drawable.shape_corners1);

                    this.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The numeric id becomes a string by concatenation, for example 42
                            // becomes "42".
                            EventSrvUtils.joinActivity(activity.getId() + "", "nojoin", new HttpResult<String>() {
                                @Override
                                public void onSuccess(String object) {
                                    modelV2.setHasJoined(false);
                                    Toast.makeText(getContext(), object, Toast.LENGTH_SHORT).show();
                                    joinedListener.join(false);
                                }

                                @Override
                                public void onFailure(String msg) {
                                    // A failure whose message says registration is already
                                    // cancelled is treated like a success for the state. The flag
                                    // is cleared and the listener is told, so the button catches
                                    // up with the server.
                                    if (msg.equals("已取消报名")) {
                                        modelV2.setHasJoined(false);
                                        joinedListener.join(false);
                                    }
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                } else {
                    // User has not joined yet, so the button offers joining with a red outline and
                    // red text.
                    this.setText("我要报名");
                    this.setBackgroundResource(R.drawable.round_stroke_bg_red);
                    this.setTextColor(getContext().getResources().getColor(R.color.red));
                    this.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventSrvUtils.joinActivity(activity.getId() + "", "join", new HttpResult<String>() {
                                @Override
                                public void onSuccess(String object) {
                                    modelV2.setHasJoined(true);
                                    Toast.makeText(getContext(), object, Toast.LENGTH_SHORT).show();
                                    joinedListener.join(true);
                                }

                                @Override
                                public void onFailure(String msg) {
                                    // A failed join changes neither the model nor the listener; it
                                    // only shows the message.
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
                break;
            case "PROGRESSING":
                if (activity.isHasJoined()) {
                    // Only map activities open the check-in screen. Others only show a label and
                    // have no click action.
                    if (activity.isMap()) {
                        //签到
                        this.setText("进入打卡");
                        this.setBackgroundResource(R.drawable.green_square_round_bg);
                        this.setTextColor(getContext().getResources().getColor(R.color.futures_green));
                        this.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The GPS check runs before the map screen opens. On failure the
                                // message is shown and the user stays on the current screen.
                                SignUtil.getGPS(modelV2.getId()+"", new HttpResult<String>() {
                                    @Override
                                    public void onSuccess(String object) {
                                        Intent intent=new Intent();
                                        intent.setClass(getContext(), SignMapActivity.class);
                                        // The activity id is passed to the map screen as a string
                                        // extra.
                                        intent.putExtra("activityId",modelV2.getId()+"");
                                        getContext().startActivity(intent);
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    } else {
                        //进度中
                        this.setText("进行中");
                        // Only the label and listener change here; the background and text colour
                        // keep whatever an earlier call set.
                        this.setOnClickListener(null);
                    }
                } else {
                    // Joining is still allowed while the event is running, using the same flow as
                    // the not-yet-started case.
                    this.setText("我要报名");
                    this.setBackgroundResource(R.drawable.round_stroke_bg_red);
                    this.setTextColor(getContext().getResources().getColor(R.color.red));
                    this.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventSrvUtils.joinActivity(activity.getId() + "", "join", new HttpResult<String>() {
                                @Override
                                public void onSuccess(String object) {
                                    modelV2.setHasJoined(true);
                                    Toast.makeText(getContext(), object, Toast.LENGTH_SHORT).show();
                                    joinedListener.join(true);
                                }

                                @Override
                                public void onFailure(String msg) {
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
                break;
            // END and CLOSED look the same, and both clear the earlier click listener, so a
            // reused view does not react to taps.
            case "END":
                this.setText("已结束");
                this.setBackgroundResource(R.drawable.shape_corners1);
                this.setOnClickListener(null);
                break;
            case "CLOSED":
                this.setText("已结束");
                this.setBackgroundResource(R.drawable.shape_corners1);
                this.setOnClickListener(null);
                break;
        }

    }


}
