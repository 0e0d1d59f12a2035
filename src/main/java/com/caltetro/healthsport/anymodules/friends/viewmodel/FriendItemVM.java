/*
 * A self-inflating list row that shows one friend's avatar, nickname, signature and, for experts,
 * a level badge. The constructor inflates item_friend into the view itself and caches its
 * children. initdata then fills them from a FriendModel and can be called again to rebind the row.
 */
package com.caltetro.healthsport.anymodules.friends.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.friends.model.FriendModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.widget.RoundImageView;

public class FriendItemVM extends LinearLayout {
     private View rootView;
    private RoundImageView imgHead;
    private TextView tvName;
    private TextView tvIntro;
    private TextView tvMavinLevel;

    public FriendItemVM(Context context) {
        super(context);
        initview();
    }

    private void initview() {
        if(rootView==null){
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_friend,this);
            imgHead = (RoundImageView)rootView.findViewById(R.id.imgHead);
            tvName = (TextView) rootView.findViewById(R.id.tvName);
            tvIntro = (TextView)rootView.findViewById(R.id.tvIntro);
            tvMavinLevel = (TextView) rootView.findViewById(R.id.mavinLevel);
        }
    }

    public void initdata(FriendModel friendModel){
        // The avatar URL is a fixed image host, then the user's logo path, then
        // HdxmApplication.IMAGESIZE_100_100 appended as a size suffix.
        BitmapHelper.getBitmapUtils(getContext().getApplicationContext()).display(imgHead, "http://img.sportapp.example/" + friendModel.user.logo+HdxmApplication.IMAGESIZE_100_100);

        tvName.setText(friendModel.user.nickname);
        tvIntro.setText(friendModel.user.getSignature());
        // The badge is hidden explicitly when experts is null, so a reused row does not keep a
        // previous friend's level; a level of 3 shows as "Lv3".
        if(friendModel.experts!=null){
            tvMavinLevel.setText("Lv"+friendModel.experts.getLevel());
            tvMavinLevel.setVisibility(VISIBLE);
        }else {
            tvMavinLevel.setVisibility(GONE);
        }
    }
}
