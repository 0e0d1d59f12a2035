/*
 * A self-inflating row for the nearby-people list. The constructor inflates item_people_nearby
 * into the view itself and caches the avatar, follow button and text views. initdata binds a
 * FriendModel's avatar and nickname.
 */
package com.caltetro.healthsport.anymodules.friends.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.friends.model.FriendModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.widget.RoundImageView;

/**
 * 附近的人
 */
public class PeopelNearbyVM extends LinearLayout {
    private View rootview;
    private RoundImageView imgHead;
    private Button btFollow;
    private TextView tvName;
    private TextView tvSchoolName;
    private TextView tvDistance;

    public PeopelNearbyVM(Context context) {
        super(context);
        initview();
    }

    private void initview() {
        // Because rootview starts null, this block runs once per instance and attaches the
        // inflated layout as this view's children.
        if(rootview==null){
            rootview = LayoutInflater.from(getContext()).inflate(R.layout.item_people_nearby,this);
            imgHead = (RoundImageView) rootview.findViewById(R.id.imgHead);
            btFollow = (Button) rootview.findViewById(R.id.btFollow);
            tvName = (TextView) rootview.findViewById(R.id.tvName);
            tvSchoolName = (TextView) rootview.findViewById(R.id.tvSchoolName);
            tvDistance= (TextView) rootview.findViewById(R.id.tvDistance);
        }
    }

    public void initdata(FriendModel friendModel){
        // Unlike FriendItemVM, the logo value is handed to the image loader as-is, with no host
        // prefix or size suffix added.
        BitmapHelper.getBitmapUtils(getContext().getApplicationContext()).display(imgHead, friendModel.user.logo);
        tvName.setText(friendModel.user.nickname);

    }
}
