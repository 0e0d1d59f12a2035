/*
 * Shown after registration succeeds, this screen offers to bind now, which opens BindActivity, or
 * to skip. Skipping posts a LoginEvent with skip set. This activity and any other registered
 * subscriber act on that event, and this one finishes on bind or skip.
 */
package com.caltetro.healthsport.anymodules.newlogin.activity;

import android.os.Bundle;
import android.view.View;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.newlogin.event.LoginEvent;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_regist_success)
public class RegistSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        inittitle("注册完成");
    }

    /**
     * Either flag finishes the activity, whether the event comes from its own skip button or from
     * elsewhere.
     */
    public void onEvent(LoginEvent loginEvent){
        if (loginEvent.bind){
            finish();
        }
        if (loginEvent.skip){
            finish();
        }
    }

    @OnClick(R.id.bindnow)
    public void bindnow(View view){
        intent2Activity(BindActivity.class);
    }

    /**
     * This activity does not finish directly here. It finishes when its own posted event comes
     * back through onEvent.
     */
    @OnClick(R.id.bindskip)
    public void bindskip(View view){
        LoginEvent loginEvent = new LoginEvent();
        loginEvent.skip = true;
        EventBus.getDefault().post(loginEvent);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
