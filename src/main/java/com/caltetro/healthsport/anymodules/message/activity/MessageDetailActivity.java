/*
 * Shows one message in full. The title and body arrive as the "title" and "message" extras of the
 * launching intent and are copied into two text views under a fixed page title. No data is loaded
 * here, so a caller such as SystemMessageFragment must supply both extras.
 */
package com.caltetro.healthsport.anymodules.message.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.message.model.MessageModel;

import java.util.List;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTV;
    private TextView messageTV;

    private List<MessageModel> models;

    private String title;
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_message_detail);

        initView();

    }

    private void initView() {
        inittitle("消息详情");

        this.titleTV = (TextView) findViewById(R.id.title_tv);
        this.messageTV = (TextView) findViewById(R.id.message_tv);

        // A missing extra yields null, which leaves the matching text view empty.
        title = getIntent().getStringExtra("title");
        message = getIntent().getStringExtra("message");

        titleTV.setText(title);
        messageTV.setText(message);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it just closes the screen.
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
