/*
 * Lets the user edit a text passed in the "content" extra and return it to the caller. After every
 * change the trimmed text is copied into the content field, and Save returns that field with
 * RESULT_OK. Both the title-bar back button and the hardware back key ask for confirmation, and
 * confirming finishes without setting a result.
 */
package com.caltetro.healthsport.anymodules.event.publish;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_edit_content)
public class EditContentActivity extends BaseActivity {

    @ViewInject(R.id.etContent)
    private EditText etContent;
    @ViewInject(R.id.tvHint)
    private TextView tvHint;
    /**
     * Holds the trimmed text that Save returns.
     */
    private String content;
    /**
     * The counter subtracts the current length from this limit, so 25 characters show 375
     * remaining; this code does not itself stop input at the limit.
     */
    private static final int CONTENT_LIMIT = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initview must run before initdata: the watcher is then already attached, so setText
        // fires it, which refreshes the counter and trims content.
        initview();
        initdata();
    }

    private void initview() {
        inittitle("编辑");
        getRightbt("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("content", content);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("温馨提示");
                builder.setMessage("是否放弃本次编辑内容？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                // A null listener on the negative button just closes the dialog, and editing
                // continues.
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the raw, untrimmed length, while content stores the trimmed text.
                tvHint.setText("您还可以输入" + (CONTENT_LIMIT - etContent.length()) + "/" + CONTENT_LIMIT + "个字");
            }

            @Override
            public void afterTextChanged(Editable s) {
                content = s.toString().trim();
            }
        });
    }

    private void initdata() {
        content = getIntent().getStringExtra("content");
        etContent.setText(content);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Builds the same confirmation dialog for the hardware back key; other keys fall through
        // to the default handling.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("温馨提示");
                builder.setMessage("是否放弃本次编辑内容？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
                // consume the key so the activity waits for the user's choice
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
