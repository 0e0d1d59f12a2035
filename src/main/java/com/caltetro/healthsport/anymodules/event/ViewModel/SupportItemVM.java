/*
 * Binds one support task, held in a SupportModel, to a card view built from the item_support
 * layout. Every constructor calls initview, which inflates the layout and caches its child views,
 * so setdata can be called at any point after construction. setdata fills in the texts and sets
 * which parts are visible. It also wires the handlers that open the detail screen, share the task,
 * open the QR screen or sign up through CommonInterface. Photos are shown in a grid that is backed
 * by ActivityPicGvAdapter.
 */
package com.caltetro.healthsport.anymodules.event.ViewModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.GenerationOrActiyity;
import com.caltetro.healthsport.anymodules.common.ImageShowActivity;
import com.caltetro.healthsport.anymodules.event.adapter.ActivityPicGvAdapter;
import com.caltetro.healthsport.anymodules.event.detail.activity.SupportDetailActivity;
import com.caltetro.healthsport.anymodules.event.model.SupportModel;
import com.caltetro.healthsport.common.http.CommonInterface;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.model.ImageModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.common.util.ShareUtils;
import com.caltetro.healthsport.others.thirdview.cricle.CircularImage;

import java.util.ArrayList;

/**
 * The view fields are only filled by initview, and setdata then reads and rebinds them each time
 * it is called.
 */
public class SupportItemVM extends RelativeLayout {
    private View rootView;
    private CircularImage imgLogo;
    private ImageView imgTag;
    private TextView tvTitle;
    private TextView tvCreateTime;
    private TextView tvName;
    private TextView tvTotalNum;
    private TextView tvNowNum;
    private TextView tvTotalMoney;
    private GridView gvPics;
    private LinearLayout llEmail;
    /**
     * Used only when the model has no photos, and replaced with a new empty list on each such call
     * to setdata.
     */
    private ArrayList<ImageModel> picmodels = new ArrayList<>();
    private TextView tvEmail;
    private TextView tvDetail;

    private Button btShare, btQR, btSQ;
    private ActivityPicGvAdapter picadapter;

    /**
     * All three constructors call initview, so the child views exist before any caller can reach
     * setdata.
     */
    public SupportItemVM(Context context) {
        super(context);
        initview();
    }

    public SupportItemVM(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public SupportItemVM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview();
    }

    @Override
    protected void onFinishInflate() {
        // Adds nothing beyond the superclass, because the children are already inflated in the
        // constructor.
        super.onFinishInflate();

    }

    public void initview() {
        // Passing this as the root attaches the layout to this view and returns this view.
        // rootView is therefore the card itself, and a click listener on it covers the whole card.
        rootView = inflate(getContext(), R.layout.item_support, this);
        llEmail = (LinearLayout) rootView.findViewById(R.id.llemail);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        imgLogo = (CircularImage) rootView.findViewById(R.id.logo);
        imgTag = (ImageView) rootView.findViewById(R.id.imgTag);
        tvCreateTime = (TextView) rootView.findViewById(R.id.tvCreateTime);
        tvName = (TextView) rootView.findViewById(R.id.tvName);
        tvTotalMoney = (TextView) rootView.findViewById(R.id.tvTotalMoney);
        // The tvExpcetNum view is cached as tvTotalNum and later shows expectAmount.
        tvTotalNum = (TextView) rootView.findViewById(R.id.tvExpcetNum);
        tvNowNum = (TextView) rootView.findViewById(R.id.tvNowNum);
        gvPics = (GridView) rootView.findViewById(R.id.imgs);
        btShare = (Button) rootView.findViewById(R.id.btShare);
        btQR = (Button) rootView.findViewById(R.id.btQR);
        btSQ = (Button) rootView.findViewById(R.id.btSQ);
        tvEmail = (TextView) rootView.findViewById(R.id.tvEmail);
        tvDetail = (TextView) rootView.findViewById(R.id.tvDetail);
    }

    /**
     * isDetail false means list mode, where tapping the card opens SupportDetailActivity. isDetail
     * true means detail mode, where the email and description are shown.
     */
    public void setdata(final SupportModel supportModel, boolean isDetail) {
        if (!isDetail) {
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The whole model travels as an extra, so SupportModel must be Serializable or
                    // Parcelable for this putExtra overload to apply.
                    intent.putExtra("supportmodel", supportModel);
                    intent.setClass(getContext(), SupportDetailActivity.class);
                    getContext().startActivity(intent);
                }
            });
        }
        // The grid collapses when photoes is null or empty, so a task without pictures takes no
        // space.
        if (supportModel.photoes == null || supportModel.photoes.size() == 0) {
            gvPics.setVisibility(View.GONE);
        } else {
            gvPics.setVisibility(View.VISIBLE);
        }

        // In list mode only llEmail is hidden; tvEmail and tvDetail are left as the layout defines
        // them.
        if (isDetail) {
            llEmail.setVisibility(VISIBLE);
            tvEmail.setVisibility(VISIBLE);
            tvEmail.setText(supportModel.taskEmail);
            tvDetail.setVisibility(View.VISIBLE);
            tvDetail.setText(supportModel.desc);
        } else {
            llEmail.setVisibility(View.GONE);
        }

        // When cname is null the previous text is kept, so a reused view may still show an earlier
        // name.
        if (supportModel.cname != null) {
            tvName.setText(supportModel.cname);
        }
        tvCreateTime.setText(supportModel.createTime);


        tvTitle.setText("主题：" + supportModel.title);
        // String concatenation turns the amount into text before it reaches setText.
        tvNowNum.setText("" + supportModel.joinedAmount);
        tvTotalMoney.setText("" + supportModel.amount);
        tvTotalNum.setText("" + supportModel.expectAmount);
        btShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share link ends in the task id, and the image link appends the logo path to
                // the image host. The cast requires the view's context to be an Activity.
                ShareUtils.share((Activity) getContext(),
                        "http://appsrv.sportshare.example/share/task/"
                                + supportModel.taksId, supportModel.title, supportModel.desc,
                        "http://img.sportshare.example/" + supportModel.logo);
            }
        });
        btQR.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://appsrv.sportshare.example/share/task/%s";
                // The %s is replaced with taksId, so a task id of 42 gives a URL ending in
                // /share/task/42, which is handed to the QR screen.
                String URL = String.format(url, supportModel.taksId);
                Intent hotIntent = new Intent(getContext(), GenerationOrActiyity.class);
                hotIntent.putExtra("url", URL);
                getContext().startActivity(hotIntent);
            }
        });

        // The sign-up button is shown only when currentStatus is empty or the literal text "null",
        // which marks a task not yet joined. Any other status hides it.
        if (supportModel.currentStatus.equals("")
                || supportModel.currentStatus.equals("null")) {
            btSQ.setVisibility(View.VISIBLE);
            btSQ.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On success a toast is shown and the button is hidden, so the request cannot
                    // be sent twice from this card. On failure the server's message is shown and
                    // the button stays visible.
                    CommonInterface.entrySponser(supportModel.taksId,
                            new HttpResult<String>() {
                                @Override
                                public void onSuccess(String o) {
                                    Toast.makeText(getContext(), "报名成功",
                                            Toast.LENGTH_SHORT).show();
                                    btSQ.setVisibility(GONE);
                                }

                                @Override
                                public void onFailure(String failure) {
                                    Toast.makeText(getContext(), failure,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });

                }
            });
        } else {
            btSQ.setVisibility(View.GONE);
        }
        if (supportModel.photoes != null
                && supportModel.photoes.size() > 0) {
            // The adapter wraps the model's own photo list, and tapping an item passes that list
            // and the tapped index to ImageShowActivity.
            picadapter = new ActivityPicGvAdapter(
                    supportModel.photoes, gvPics);
            gvPics.setAdapter(picadapter);
            gvPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Bundle bundle = new Bundle();
                    // putSerializable requires the photoes list type to be Serializable.
                    bundle.putSerializable("img_models",
                            supportModel.photoes);
                    bundle.putInt("position",
                            position);
                    Intent intent = new Intent(getContext(),
                            ImageShowActivity.class);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                }
            });
        } else {
            // A fresh empty adapter replaces any one from an earlier bind, so the grid drops the
            // previous task's images.
            picmodels = new ArrayList<>();
            picadapter = new ActivityPicGvAdapter(picmodels, gvPics);
            gvPics.setAdapter(picadapter);
        }
        // Loads the logo path into the circular image, using the application context for the
        // loader.
        BitmapHelper.getBitmapUtils(
                getContext().getApplicationContext()).display(
                imgLogo, supportModel.logo);
    }


}
