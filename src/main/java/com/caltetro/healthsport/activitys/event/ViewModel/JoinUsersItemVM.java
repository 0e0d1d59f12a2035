/*
 * A list-row view that inflates the joined-user layout into itself and fills it from a
 * JoinUserModel. Each constructor inflates the layout and caches the child views, so initData can
 * be called later, and called again to rebind. The avatar is loaded through the shared BitmapUtils
 * helper, the name and school texts are set, and the button only shows a short toast.
 */
package com.caltetro.healthsport.activitys.event.ViewModel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.event.model.JoinUserModel;
import com.caltetro.healthsport.thirdview.cricle.CircularImage;
import com.caltetro.healthsport.util.BitmapHelper;
import com.lidroid.xutils.BitmapUtils;

public class JoinUsersItemVM extends LinearLayout {
    private View itemview;
    private CircularImage imgAvtor;
    private TextView tvName;
    private TextView tvSchoolName;
    private TextView tvEventScore;
    private Button btYue;
    /**
     * All three constructors call initview, so the child fields are set whichever one the
     * framework or the caller uses.
     */
    public JoinUsersItemVM(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle);initview(); }

    public JoinUsersItemVM(Context context) {
        super(context);initview();
    }

    public JoinUsersItemVM(Context context, AttributeSet attrs) {
        super(context, attrs);initview();
    }
    private void initview() {
        // Passing this as the root attaches the inflated children to this LinearLayout, and
        // inflate then returns this, so itemview and this are the same view.
        itemview = LayoutInflater.from(getContext()).inflate(R.layout.joinuser_item,this);
        imgAvtor = (CircularImage)itemview.findViewById(R.id.imgAvtor);
        tvName = (TextView)itemview.findViewById(R.id.tvName);
        tvSchoolName = (TextView)itemview.findViewById(R.id.tvSchoolName);
        tvEventScore = (TextView)itemview.findViewById(R.id.tvEventScore);
        btYue = (Button) itemview.findViewById(R.id.btYue);
    }

    public void initData(JoinUserModel model) {
        BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils(getContext().getApplicationContext());
        // model.logo is treated as a relative path and is appended to a fixed image host to form
        // the avatar URL.
        bitmapUtils.display(imgAvtor,"http://img.sportapp.example/"+model.logo);
        tvName.setText(model.name);
        tvSchoolName.setText(model.schoolname);
        // A new listener replaces the old one on every call, and it does not depend on the model.
        btYue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(),"暂未开通",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
