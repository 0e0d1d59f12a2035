/*
 * Lets the user pick how many people to draw, then runs a reward draw when the device is shaken.
 * initview wires one button that opens a number-picker dialog setting rewardnum and another that
 * closes the screen, while initListener loads a sound and registers a ShakeListener. On a shake, a
 * rewardnum still at 0 only shows a prompt; otherwise random() sends activityId and rewardnum
 * through EventSrvUtils, the sound plays and the listener is stopped, so one shake yields one
 * request. The reply's isSuccess and rewardCount choose which toast appears.
 */
package com.caltetro.healthsport.anymodules.event.detail.activity;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.event.appsrv.EventSrvUtils;
import com.caltetro.healthsport.anymodules.event.listeners.ShakeListener;
import com.caltetro.healthsport.common.http.HttpResult;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇奖页面
 */
public class ShakeActivity extends BaseActivity {
    private Button btSetNUmer;
    private Button btEnsure;
    private ImageView imgshakelogo;
    private TextView tvNumber;
    /**
     * 0 means no count has been chosen yet, and onShake refuses to draw while it is 0; once set
     * from the picker it lies between 1 and max.
     */
    private int rewardnum = 0;
    private String activityId;

    private SoundPool sndPool;
    private ShakeListener mShakeListener = null;
    /**
     * Read only when the dialog is first built, so changing it after the first showEdit call no
     * longer affects the picker.
     */
    private int max = 20;
    /**
     * Keys 0 and 1 map to sound IDs returned by SoundPool.load; they are filled on a background
     * thread, so the entries exist only after that thread has run.
     */
    private HashMap<Integer, Integer> soundPoolMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        initview();
        initListener();
    }

    private void initview() {
        inittitle("摇奖");
        imgshakelogo = (ImageView) findViewById(R.id.imgShageLogo);
        btSetNUmer = (Button) findViewById(R.id.setShageNumber);
        tvNumber = (TextView) findViewById(R.id.number);
        btSetNUmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEdit();
            }
        });
        btEnsure = (Button) findViewById(R.id.btEnsure);
        btEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Passed unchanged to the draw request as the event identifier.
        activityId = getIntent().getStringExtra("id");
    }

    private View dialogview;
    private NumberPicker picker;
    AlertDialog alertDialog;

    private void showEdit() {
        // The dialog and picker are built once and reused, so the picker keeps the last chosen
        // value between openings.
        if (dialogview == null) {
            dialogview = LayoutInflater.from(ShakeActivity.this).inflate(R.layout.dialog_choose_number, null);
            picker = (NumberPicker) dialogview.findViewById(R.id.numberPicker);
            picker.setMinValue(1);
            picker.setMaxValue(max);
            AlertDialog.Builder builder = new AlertDialog.Builder(ShakeActivity.this);
            builder.setView(dialogview);
            builder.setTitle("选择抽奖人数");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With the 1..max range, choosing 5 stores 5 and shows "摇奖人数：5人".
                    rewardnum = picker.getValue();
                    tvNumber.setText("摇奖人数：" + rewardnum + "人");
                }
            });
            builder.setNegativeButton("取消", null);
            alertDialog = builder.create();
        }
        alertDialog.show();
    }

    private void random() {
        EventSrvUtils.randomreward(activityId, rewardnum, new HttpResult<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject result = new JSONObject(s);
                    // getBoolean throws JSONException if the key is missing or not a boolean; the
                    // catch below only prints it, so no toast appears in that case.
                    boolean issuccess = result.getBoolean("isSuccess");
                    if (issuccess) {
                        Toast.makeText(ShakeActivity.this, "抽奖成功！中奖人数为：" + result.getInt("rewardCount"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ShakeActivity.this, "对不起抽奖失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
            }
        });
    }

    private void initListener() {
        loadSound();
        // The listener is created with this activity as context, and the callback below runs for
        // each detected shake until stop is called.
        mShakeListener = new ShakeListener(ShakeActivity.this);
        // 传感器监听回调
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            public void onShake() {
                if (rewardnum == 0) {
                    Toast.makeText(ShakeActivity.this, "请先输入摇奖人数", Toast.LENGTH_SHORT).show();
                } else {
                    random();   // 随机抽奖
                    // Plays the sound under key 0 at full left and right volume, priority 0, no
                    // looping, at 1.2x rate.
                    sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
                    // After a draw, later shakes are ignored because nothing in this class starts
                    // the listener again.
                    mShakeListener.stop();
                }
            }
        });
    }

    /*
     * 音效处理
     */
    private void loadSound() {
        // At most two streams play at once on the system audio stream.
        sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        new Thread() {
            @Override
            public void run() {
                try {
                    // Both keys load the same asset; if opening it throws, the stack trace is
                    // printed and the map stays without those entries.
                    soundPoolMap.put(0, sndPool.load(getAssets().openFd("5018.mp3"), 1));
                    soundPoolMap.put(1, sndPool.load(getAssets().openFd("5018.mp3"), 1));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops shake detection when the activity is destroyed so callbacks no longer reach it.
        mShakeListener.stop();
    }
}
