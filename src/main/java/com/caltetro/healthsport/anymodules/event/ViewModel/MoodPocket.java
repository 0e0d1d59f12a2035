/*
 * Mood picker shown inside a PopupWindow: five radio buttons and a close icon that dismisses the
 * popup. newInstance reuses one shared instance, checks the radio for the given mood index and
 * remembers which popup to dismiss. The static helpers map the indexes 0 to 4 to mood code strings
 * and face drawables; any other index gets the happy values. A caller that wants to react to a
 * choice sets its own listener with setOnCheckChangeListener after newInstance, which replaces the
 * empty listener set on first inflate.
 */
package com.caltetro.healthsport.anymodules.event.ViewModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.caltetro.healthsport.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MoodPocket extends RelativeLayout {
    private View contentview;
    private PopupWindow popupWindow;
    @ViewInject(R.id.rbHappy)
    private RadioButton rbHappy;
    @ViewInject(R.id.rbExcited)
    private RadioButton rbExcited;
    @ViewInject(R.id.rbTried)
    private RadioButton rbTried;
    @ViewInject(R.id.rbAngry)
    private RadioButton rbAngry;
    @ViewInject(R.id.rbSad)
    private RadioButton rbSad;
    @ViewInject(R.id.rbMood)
    private RadioGroup rgMood;
    /**
     * Looked up by id after inflation rather than through injection.
     */
    private ImageView imgClose;
    public static final int HAPPY_MOOD = 0;
    public static final String HAPPY = "HAPPY";
    public static final String EXCITED = "EXCIT";
    public static final int EXCITED_MOOD = 1;
    public static final int TIRED_MOOD = 2;
    public static final String TIRED = "BORING";
    public static final int ANGRY_MOOD = 3;
    public static final String ANGRY = "ANGRY";
    public static final int SAD_MOOD = 4;
    public static final String SAD = "SAD";
    /**
     * Shared instance, built with the context of the first newInstance call; later calls reuse it
     * and do not use their own context to build a new one.
     */
    public static MoodPocket moodPocket;

    /**
     * rgMood exists only after newInstance has inflated and injected the layout; this replaces any
     * earlier group listener.
     */
    public void setOnCheckChangeListener(RadioGroup.OnCheckedChangeListener onCheckChangeListener) {
        rgMood.setOnCheckedChangeListener(onCheckChangeListener);
    }

    /**
     * The returned codes do not always match the constant names: getMood(2) gives "BORING", and
     * getMood(7) gives "HAPPY" because no case matches and the starting value stays.
     */
    public static String getMood(int moodId) {
        String mood = HAPPY;
        switch (moodId) {
            case HAPPY_MOOD:
                mood = HAPPY;
                break;
            case EXCITED_MOOD:
                mood = EXCITED;
                break;
            case TIRED_MOOD:
                mood = TIRED;
                break;
            case ANGRY_MOOD:
                mood = ANGRY;
                break;
            case SAD_MOOD:
                mood = SAD;
                break;
        }
        return mood;
    }

    /**
     * Only the four non-happy moods have cases; 0 and any out-of-range value keep the happy face.
     */
    public static int getMoodImageResId(int mood) {
        int imageId = R.drawable.mood_happy_f;
        switch (mood) {
            case EXCITED_MOOD:
                imageId = R.drawable.mood_excited_f;
                break;
            case TIRED_MOOD:
                imageId = R.drawable.mood_tired_f;
                break;
            case ANGRY_MOOD:
                imageId = R.drawable.mood_angry_f;
                break;
            case SAD_MOOD:
                imageId = R.drawable.mood_sad_f;
                break;
        }
        return imageId;
    }

    public MoodPocket(Context context) {
        super(context);
    }

    public static MoodPocket newInstance(Context context, int mode, PopupWindow popupWindow) {
        if (moodPocket == null) {
            moodPocket = new MoodPocket(context);
        }
        moodPocket.initview(mode);
        // The close click reads this field when it is tapped, so it dismisses the popup from the
        // latest newInstance call.
        moodPocket.popupWindow = popupWindow;
        return moodPocket;
    }

    private void initview(int mode) {
        // Inflation, injection and the listeners are set up once; later calls only change the
        // selected mood.
        if (contentview == null) {
            contentview = LayoutInflater.from(getContext()).inflate(R.layout.pop_choose_moode, this);
            ViewUtils.inject(this);
            imgClose = (ImageView) contentview.findViewById(R.id.imgClose);
            imgClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            rgMood.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                }
            });
        }
        // Checking a button inside a RadioGroup unchecks the others and notifies the group's
        // current listener. An index outside 0 to 4 leaves the previous selection.
        switch (mode) {
            case HAPPY_MOOD:
                rbHappy.setChecked(true);
                break;
            case EXCITED_MOOD:
                rbExcited.setChecked(true);
                break;
            case TIRED_MOOD:
                rbTried.setChecked(true);
                break;
            case ANGRY_MOOD:
                rbAngry.setChecked(true);
                break;
            case SAD_MOOD:
                rbSad.setChecked(true);
                break;
        }
    }
}
