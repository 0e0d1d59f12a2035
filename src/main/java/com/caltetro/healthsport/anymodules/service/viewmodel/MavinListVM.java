/*
 * Row view for one expert. The constructor inflates the layout once and looks up the avatar and
 * text views, and initdata then fills them from an ExpertModel.
 */
package com.caltetro.healthsport.anymodules.service.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.model.ExpertModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.lidroid.xutils.BitmapUtils;

public class MavinListVM extends LinearLayout {
    private View rootView;
    private ImageView imgHead;
    private TextView tvName, tvIntro, tvMavinLevel;

    public MavinListVM(Context context) {
        super(context);

        initview();
    }

    private void initview() {
        if (rootView == null) {
            // Inflating with this as root attaches the layout to this LinearLayout, so the lookups
            // below search its new children.
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_mavin_list, this);
            imgHead = (ImageView) rootView.findViewById(R.id.imgHead);
            tvName = (TextView) rootView.findViewById(R.id.tvName);
            tvIntro = (TextView) rootView.findViewById(R.id.tvIntro);
            tvMavinLevel = (TextView) rootView.findViewById(R.id.mavinLevel);

        }
    }

    public void initdata(ExpertModel mavinModel) {
        BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils(getContext().getApplicationContext());
        // The avatar path from the model is appended to a fixed image host prefix and handed to
        // the shared BitmapUtils for display.
        bitmapUtils.display(imgHead, "http://img.sportapp.example/" + mavinModel.getLogo());
        tvName.setText(mavinModel.getName());
        tvIntro.setText(mavinModel.getSign());
        // The level is prefixed with "Lv", e.g. level 3 shows as Lv3.
        tvMavinLevel.setText("Lv" + mavinModel.getLevel());
    }
}
