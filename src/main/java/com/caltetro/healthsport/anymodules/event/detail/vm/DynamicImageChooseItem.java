/*
 * Shows one picked image as a thumbnail with a delete button. The constructor inflates the layout
 * and binds the annotated fields, then initdata loads the image and wires deletion. Deleting
 * removes the item from the shared Bimp.tempSelectBitmap selection and posts that same collection
 * on the default EventBus, so subscribers can redraw from the updated selection.
 */
package com.caltetro.healthsport.anymodules.event.detail.vm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.others.thirdview.photo.util.Bimp;
import com.caltetro.healthsport.others.thirdview.photo.util.ImageItem;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

public class DynamicImageChooseItem extends RelativeLayout {

    private View rootview;
    @ViewInject(R.id.img)
    private ImageView img;
    @ViewInject(R.id.imgDelete)
    private ImageView imgDelete;

    public DynamicImageChooseItem(Context context) {
        super(context);
        initview();
    }

    private void initview() {
        // The null check makes inflation run only once. Inflating with this as root attaches the
        // layout as this view's child, which must happen before ViewUtils.inject so the annotated
        // ids resolve.
        if (null == rootview) {
            rootview = LayoutInflater.from(getContext()).inflate(R.layout.dynamic_image_choose, this);
            /**
             *绑定试图
             */
            ViewUtils.inject(this);
        }
    }

    public void initdata(final ImageItem imageItem) {
        BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils(getContext().getApplicationContext());
        bitmapUtils.display(img, imageItem.imagePath);
        imgDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collection removal matches by equals, and the event posted is the whole
                // collection, not the removed item.
                Bimp.tempSelectBitmap.remove(imageItem);
                EventBus.getDefault().post(Bimp.tempSelectBitmap);
            }
        });
    }
}
