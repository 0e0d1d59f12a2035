/*
 * One row for a recommended expert: name, signature text, avatar, and a button that opens that
 * user's profile. The constructor inflates the item layout and fills the annotated fields.
 * initdata binds a model and can be called again on a recycled row, which replaces the button's
 * listener.
 */
package com.caltetro.healthsport.anymodules.event.ViewModel;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.model.ExpertModel;
import com.caltetro.healthsport.anymodules.friends.activity.PersonInfoActivity;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MavinListItemVM extends LinearLayout {
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvIntro)
    private TextView tvIntro;
    @ViewInject(R.id.imgHead)
    private ImageView imgHead;
    @ViewInject(R.id.btLook)
    private Button btLook;
    private View rootView;
    public MavinListItemVM(Context context) {
        super(context);
        initView();
    }
    private void initView(){
        if (rootView==null) {
            rootView= LinearLayout.inflate(getContext(),R.layout.item_recommendation,this);
            // Injection looks the annotated views up by id, so it has to run after the inflate
            // above.
            ViewUtils.inject(this);
        }
    }
    public void initdata(final ExpertModel expertModel){
        tvName.setText(expertModel.getName());
        tvIntro.setText(expertModel.getSign());
        // The logo path is appended to a fixed image host prefix and loaded through BitmapHelper's
        // loader, which is created from the application context.
        BitmapHelper.getBitmapUtils(getContext().getApplicationContext()).display(imgHead,"http://img.fitclub.example/" + expertModel.getLogo());
        btLook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
              Intent intent=new Intent();
                // The profile screen receives the expert's user id as a string extra.
                intent.putExtra("userid",expertModel.getPortal_user_id()+"");
                intent.setClass(getContext(), PersonInfoActivity.class);
                getContext().startActivity(intent);
            }
        });
    }
}
