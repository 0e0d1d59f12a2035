/*
 * Shows one joined user with avatar, name and school, plus a button that starts a private chat
 * with that user. All three constructors call initview, which inflates the layout once and looks
 * up child views by id. initData loads the avatar and texts. The button first stores the user's
 * id, name and logo as a MyUserInfo row through xUtils DbUtils, then opens a RongIM private chat
 * with the user's id as a String.
 */
package com.caltetro.healthsport.anymodules.event.detail.vm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.model.JoinUserModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.others.thirdview.cricle.CircularImage;
import com.caltetro.healthsport.rong.MyUserInfo;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import io.rong.imkit.RongIM;

public class JoinUsersItemVM extends LinearLayout {
    private View itemview;
    private CircularImage imgAvtor;
    private TextView tvName;
    private TextView tvSchoolName;
    private TextView tvEventScore;
    private Button btYue;

    public JoinUsersItemVM(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initview();
    }

    public JoinUsersItemVM(Context context) {
        super(context);
        initview();
    }

    public JoinUsersItemVM(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    private void initview() {
        // The null check keeps the layout from being inflated twice if initview runs again.
        if (null == itemview) {
            itemview = LayoutInflater.from(getContext()).inflate(R.layout.joinuser_item, this);
            imgAvtor = (CircularImage) itemview.findViewById(R.id.imgAvtor);
            tvName = (TextView) itemview.findViewById(R.id.tvName);
            tvSchoolName = (TextView) itemview.findViewById(R.id.tvSchoolName);
            tvEventScore = (TextView) itemview.findViewById(R.id.tvEventScore);
            btYue = (Button) itemview.findViewById(R.id.btYue);
        }
    }

    public void initData(final JoinUserModel model) {
        BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils(getContext().getApplicationContext());
        // Unlike the post avatar in EventDynamicVM, no size suffix is appended to the logo path
        // here.
        bitmapUtils.display(imgAvtor, "http://img.sportpics.example/" + model.logo);
        tvName.setText(model.name);
        tvSchoolName.setText(model.schoolname);
        btYue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUserInfo userInfo = new MyUserInfo();
                userInfo.setId(model.id);
                userInfo.setName(model.name);
                userInfo.setLogo(model.logo);
                try {
                    // replace inserts the row or overwrites one with the same key, so repeated
                    // taps do not add duplicates. A database error is only printed, and the chat
                    // still opens.
                    DbUtils.create(getContext().getApplicationContext()).replace(userInfo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // The chat target id is the numeric id converted to a String, and the user's name
                // is the chat title.
                RongIM.getInstance().startPrivateChat(getContext(), model.id + "", model.name);
            }
        });
    }
}
