/*
 * A view for one support task that is used both as a list row and as the header of a detail
 * screen. Each constructor inflates the item layout into this RelativeLayout and caches the
 * children, and setdata then binds a SupportModel. The isDetail flag picks the mode: in list mode
 * a tap on the row opens SupportDetailActivity with the model, and in detail mode the email and
 * description are shown. setdata also wires share, QR, sign-up and picture-tap actions, all of
 * them capturing the same model.
 */
package com.caltetro.healthsport.activitys.event.ViewModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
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
import com.caltetro.healthsport.activitys.common.GenerationOrActiyity;
import com.caltetro.healthsport.activitys.common.ImageShowActivity;
import com.caltetro.healthsport.activitys.event.adapter.ActivityPicGvAdapter;
import com.caltetro.healthsport.activitys.event.detail.SupportDetailActivity;
import com.caltetro.healthsport.common.http.CommonInterface;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.model.ImageModel;
import com.caltetro.healthsport.model.SupportModel;
import com.caltetro.healthsport.thirdview.cricle.CircularImage;
import com.caltetro.healthsport.util.BitmapHelper;
import com.caltetro.healthsport.util.ShareUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class SupportItemVM extends RelativeLayout {

    private TextView tvTitle;
    private TextView tvCreateTime;
    private TextView tvName;
    private TextView tvTotalNum;
    private TextView tvNowNum;
    private Button btSQ;
    private CircularImage imgLogo;
    private TextView tvTotalMoney;
    private GridView gvPics;
    /**
     * This field is only used as a fresh empty list for the grid adapter when the model has no
     * photos.
     */
    private  ArrayList<ImageModel> picmodels=new ArrayList<ImageModel>();
    private ImageView imgTag;
    private TextView tvEmail;
    private Button btShare;
    private Button btQR;
    private View rootView ;
    private LinearLayout llEmail;
    private TextView tvDetail;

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

    /**
     * Only delegates to the parent, because the children are already looked up in initview from
     * the constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void initview(){
        // View.inflate with this as root attaches the layout to this view and returns it, so
        // rootView is this view itself.
        rootView = View.inflate(getContext(), R.layout.item_support,this);
        llEmail= (LinearLayout) rootView.findViewById(R.id.llemail);
        tvTitle = (TextView)rootView.findViewById(R.id.tvTitle);
        imgLogo = (CircularImage)rootView.findViewById(R.id.logo);
        imgTag = (ImageView)rootView.findViewById(R.id.imgTag);
        tvCreateTime = (TextView)rootView.findViewById(R.id.tvCreateTime);
        tvName = (TextView)rootView.findViewById(R.id.tvName);
        tvTotalMoney = (TextView)rootView.findViewById(R.id.tvTotalMoney);
        tvTotalNum = (TextView)rootView.findViewById(R.id.tvExpcetNum);
        tvNowNum = (TextView)rootView.findViewById(R.id.tvNowNum);
        gvPics= (GridView) rootView.findViewById(R.id.imgs);
        btShare = (Button) rootView.findViewById(R.id.btShare);
        btQR = (Button) rootView.findViewById(R.id.btQR);
        btSQ = (Button) rootView.findViewById(R.id.btSQ);
        tvEmail = (TextView) rootView.findViewById(R.id.tvEmail);
        tvDetail = (TextView) rootView.findViewById(R.id.tvDetail);
    }

    /**
     * A new adapter is created and assigned on every setdata call, so it always reflects the
     * latest model.
     */
    private ActivityPicGvAdapter picadapter;

    /**
     * supportModel.photoes and currentStatus must be non-null, because size() and equals() are
     * called on them directly.
     */
    public void setdata(final SupportModel supportModel,boolean isDetail){
        if(!isDetail){
            // In list mode the whole model goes in the "supportmodel" extra, so SupportModel must
            // be Serializable or Parcelable for this putExtra overload.
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();;
                    intent.putExtra("supportmodel",supportModel);
                    intent.setClass(getContext(), SupportDetailActivity.class);
                    getContext().startActivity(intent);
                }
            });
        }

        // The picture grid is hidden when the photo list is empty and shown otherwise.
        if(supportModel.photoes.size()==0){
            gvPics.setVisibility(GONE);
        }else{
            gvPics.setVisibility(VISIBLE);
        }
        // Detail mode shows the email row and the description. List mode only hides the email row
        // and leaves tvDetail as it is.
        if(isDetail){
            llEmail.setVisibility(VISIBLE);
            tvEmail.setVisibility(VISIBLE);
            tvEmail.setText(supportModel.taskEmail);
            tvDetail.setVisibility(VISIBLE);
            tvDetail.setText(supportModel.desc);
        }else{
            llEmail.setVisibility(GONE);
        }

        // When cname is null the name view keeps its previous text.
        if(supportModel.cname!=null){
            tvName.setText(supportModel.cname);
        }
        tvCreateTime.setText(supportModel.createTime);
        tvTitle.setText("主题："+supportModel.title);
        // Concatenating with "" turns each number into a string, so setText(CharSequence) is
        // called; setText(int) would look the value up as a resource id instead.
        tvNowNum.setText(""+supportModel.joinedAmount);
        tvTotalMoney.setText(""+supportModel.amount);
        tvTotalNum.setText(""+supportModel.expectAmount);
        btShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Context is cast to Activity, so the view must be inflated with an Activity
                // context or the tap throws a ClassCastException.
                ShareUtils.share((Activity) getContext(),"http://appsrv.sportapp.example/share/task/"+supportModel.taksId,supportModel.title,supportModel.desc);
            }
        });
        btQR.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // %s is replaced by taksId, which gives the same task link that share uses, and it
                // is passed to GenerationOrActiyity under "url".
                String url="http://appsrv.sportapp.example/share/task/%s";
                String URL = String.format(url, supportModel.taksId);
                Intent hotIntent =new Intent(getContext(),GenerationOrActiyity.class);;
                hotIntent.putExtra("url",URL);
                getContext().startActivity(hotIntent);
            }
        });
        // Sign-up is offered only when currentStatus is empty or the literal text "null"; any
        // other status hides the button.
        if(supportModel.currentStatus.equals("")||supportModel.currentStatus.equals("null")){
            btSQ.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On success the button is hidden so the same task cannot be entered again
                    // from this view, and on failure the server's error text is shown in a toast.
                    CommonInterface.entrySponser(supportModel.taksId, new HttpResult<String>() {
                        @Override
                        public void onSuccess(String s) {
                            Toast.makeText(getContext(),"报名成功",Toast.LENGTH_SHORT).show();
                            btSQ.setVisibility(GONE);
                        }

                        @Override
                        public void onFailure(String error) {
                            Toast.makeText(getContext(),error,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }else{
            btSQ.setVisibility(GONE);
        }

        // Debug log of the photo count and the first photo's originUrl, only when at least one
        // photo exists.
        if (supportModel.photoes.size() > 0) {
            Log.e("imgafes+==",supportModel.photoes.size()+supportModel.photoes.get(0).originUrl);
        }
        if (supportModel.photoes != null && supportModel.photoes.size() > 0) {
            Log.e("imgafes0000",supportModel.photoes.size()+supportModel.photoes.get(0).originUrl);
            picadapter = new ActivityPicGvAdapter(supportModel.photoes, gvPics);
            gvPics.setAdapter(picadapter);
            Log.e("imgafes222",supportModel.photoes.size()+supportModel.photoes.get(0).originUrl);
            // A tap passes the full photo list and the tapped index under "img_models" and
            // "position", so ImageShowActivity can start at that picture.
            gvPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("img_models", supportModel.photoes);
                    bundle.putInt("position", position);
                    Intent intent = new Intent(getContext(), ImageShowActivity.class);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                }
            });
        } else {
            // With no photos an empty adapter is still set, so a grid reused from an earlier model
            // does not keep showing old pictures.
            picmodels = new ArrayList<ImageModel>();
            picadapter = new ActivityPicGvAdapter(picmodels, gvPics);
            gvPics.setAdapter(picadapter);
        }

        BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils(getContext().getApplicationContext());
        // Unlike JoinUsersItemVM, logo is passed to the loader as given, with no host prefix
        // added.
        bitmapUtils.display(imgLogo,supportModel.logo);
    }
}
