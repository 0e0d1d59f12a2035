/*
 * Shows a person's profile (name, sex, school, class), their organizations in a list, their
 * interests in a grid, and rows that open phone binding, settings, a web page and the interests
 * screen. The root view is inflated and wired once, then reused on later onCreateView calls.
 * onResume copies data from HdxmApplication.personUserModel and the static UserModel.interests
 * list into the widgets. When AvocationActivity returns with request 88 and result 66,
 * onActivityResult replaces that static list, which the grid adapter reads on every call.
 */
package com.caltetro.healthsport.activitys.person.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseFragment;
import com.caltetro.healthsport.activitys.common.GenerationOrActiyity;
import com.caltetro.healthsport.activitys.login.BindingNumberActivity;
import com.caltetro.healthsport.activitys.main.MainActivity;
import com.caltetro.healthsport.activitys.organization.adapter.PersonOrganizationAdapter;
import com.caltetro.healthsport.activitys.person.activity.AvocationActivity;
import com.caltetro.healthsport.activitys.person.activity.MySettingActivity;
import com.caltetro.healthsport.adapter.AvocationAdapter;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.model.UserModel;
import com.caltetro.healthsport.util.MyGridView;
import com.caltetro.healthsport.util.MyListView;

import java.util.List;

public class MyBaseDetailFM extends BaseFragment implements View.OnClickListener {

    /**
     * Cached root view, so widgets and listeners are set up only on the first onCreateView.
     */
    private View  view;
    private MyListView listView;
    private MyGridView girdView;
    private MainActivity mainActivity;
    private TextView nameView, sexView, schoolNameView, zhuanYeView,choicemoreTV;

    private RelativeLayout erWeiMaView, settingBtn,choiceBindRL,choiceBindRL1;
    private UserModel model;
    private PersonOrganizationAdapter organizationAdapter;
    /**
     * The grid is given a new MyAdapter in onResume. This adapter is attached to the grid only by
     * onActivityResult, and only when it had not been created yet.
     */
    private AvocationAdapter avocationAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On the first call initView must run before initListener, because the listeners are set
        // on fields that initView fills. On later calls the cached view is detached from its old
        // parent, since a view can have only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fm_mybasedetail, null);
            initView();
            initData();
            initListener();
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        // If the application holds no person model, nothing is refreshed and the widgets keep
        // their earlier text and adapters.
        if (HdxmApplication.personUserModel != null) {
            model = HdxmApplication.personUserModel;
            nameView.setText(model.name);
            sexView.setText(model.sex);
            schoolNameView.setText(model.schoolName);
            zhuanYeView.setText(model.currentAdclassName);

            // A null or empty organization list leaves whatever adapter the list view already had.
            if (model.masterMassorgs != null && model.masterMassorgs.size() > 0) {
                if (organizationAdapter == null) {
                    organizationAdapter = new PersonOrganizationAdapter();
                }
                organizationAdapter.setModels(model.masterMassorgs);
                listView.setAdapter(organizationAdapter);
            }

            // Interests come from the static UserModel.interests, not from this fragment's model
            // instance.
            if (UserModel.interests != null && UserModel.interests.size() > 0) {
                if(avocationAdapter == null){
                    avocationAdapter = new AvocationAdapter();
                }
                avocationAdapter.setModels(UserModel.interests);
                // A fresh MyAdapter is set on each resume; it reads the static list live, so it
                // needs no copy of the data.
                girdView.setAdapter(new MyAdapter());
            }

        }
    }

    private void initView() {

        //关联手機號
        choiceBindRL = (RelativeLayout) view.findViewById(R.id.choice_bind_rl);
        choiceBindRL1 = (RelativeLayout) view.findViewById(R.id.choice_bind_rl1);
        // The binding state comes from HdxmApplication.userModel, not personUserModel. Both null
        // and the literal text "null" count as unbound; then both rows are shown, but only the
        // first gets a click handler.
        String binduserid = HdxmApplication.userModel.binduserid;
        if(binduserid == null || binduserid.equals("null")){
            choiceBindRL.setVisibility(View.VISIBLE);
            choiceBindRL1.setVisibility(View.VISIBLE);
            choiceBindRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent messageIntent=new Intent();
                    messageIntent.setClass(context, BindingNumberActivity.class);
                    startActivity(messageIntent);
                }
            });
        }else{
            choiceBindRL.setVisibility(View.GONE);
            choiceBindRL1.setVisibility(View.GONE);
        }
        listView = (MyListView) view.findViewById(R.id.fm_basedetail_lv);
        girdView = (MyGridView) view.findViewById(R.id.fm_mybasedetail_gv);
        nameView = (TextView) view.findViewById(R.id.fm_mybasedetail_tv2);
        sexView = (TextView) view.findViewById(R.id.fm_mybasedetail_tv3);
        schoolNameView = (TextView) view.findViewById(R.id.fm_mybasedetail_tv4);
        zhuanYeView = (TextView) view.findViewById(R.id.fm_mybasedetail_tv5);
        erWeiMaView = (RelativeLayout) view.findViewById(R.id.fm_basedetail_erweima);
        settingBtn = (RelativeLayout) view.findViewById(R.id.fm_basedetail_setting_btn);
        choicemoreTV = (TextView) view.findViewById(R.id.choice_more);
        // Opened with plain startActivity and no extras, so this path never reaches
        // onActivityResult.
        choicemoreTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent messageIntent=new Intent();
                messageIntent.setClass(context, AvocationActivity.class);
                startActivity(messageIntent);
            }
        });

    }

    private void initData() {


    }


    private void initListener() {
        erWeiMaView.setOnClickListener(this);
        settingBtn.setOnClickListener(this);

        // The clicked position is ignored. Any cell opens the interests screen with the current
        // model and request code 88, whose result is handled in onActivityResult.
        girdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AvocationActivity.class);
                intent.putExtra("userModel", model);
                startActivityForResult(intent,88);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 88 with result 66 replaces the interests. Any other result still goes on to
        // the refresh below.
        if(requestCode == 88 && resultCode == 66){

            // Unchecked cast of the returned extra to a raw List, which overwrites the static list
            // shared with MyAdapter.
            UserModel.interests  = (List) data.getSerializableExtra("mySports");
            // Example: on the first result with a non-empty list and no adapter yet, the adapter
            // is created, attached to the grid, and the method returns before the refresh below.
            // If the adapter already exists, control falls through to the refresh instead.
            if(UserModel.interests != null && UserModel.interests.size() > 0 && avocationAdapter == null){
                avocationAdapter = new AvocationAdapter();
                avocationAdapter.setModels(UserModel.interests);
                girdView.setAdapter(avocationAdapter);
                return;
            }
        }
        // Refreshes an existing adapter with the current static list. This also runs for other
        // request and result codes.
        if (avocationAdapter != null) {
            avocationAdapter.setModels(UserModel.interests);
            avocationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fm_basedetail_erweima:
                String url = null;
                url = "http://api.example/module/activity/%s";
                // Replaces the %s placeholder with "1" to build the page address passed to the web
                // activity.
                String URL = String.format(url, "1");
                Intent hotIntent = new Intent(getActivity(), GenerationOrActiyity.class);
                hotIntent.putExtra("url", URL);
                startActivity(hotIntent);
                break;
            case R.id.fm_basedetail_setting_btn:
                Intent intent = new Intent();
                intent.setClass(context, MySettingActivity.class);
                // The model may be null if no person model was found on resume and setModel was
                // not called.
                intent.putExtra("userModel", model);
                startActivity(intent);
                break;
        }
    }


    /**
     * A model set here is overwritten by the next onResume whenever
     * HdxmApplication.personUserModel is non-null.
     */
    public void setModel(UserModel model) {
        this.model = model;
    }


    /**
     * Each method reads UserModel.interests at call time, so the count and items follow whatever
     * list onActivityResult last stored.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return UserModel.interests.size();
        }

        @Override
        public Object getItem(int i) {
            return UserModel.interests.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup viewGroup) {
            // Recycled cells already carry their Holder as a tag, so findViewById runs only when a
            // cell is first inflated.
            Holder holder = null;
            if (convertview == null) {
                convertview = LayoutInflater.from(getActivity()).inflate(R.layout.item_avoctation, null);
                holder = new Holder(convertview);
                convertview.setTag(holder);

            } else {
                holder = (Holder) convertview.getTag();
            }
            // Every cell gets the same background and text color; only the text depends on the
            // position.
            holder.item.setBackgroundResource(R.drawable.red_item_bg);
            holder.item.setText(UserModel.interests.get(position).name);
            holder.item.setTextColor(getResources().getColor(R.color.title_background));
            return convertview;
        }

        class Holder {
            TextView item;

            public Holder(View itemview) {

                item = (TextView) itemview.findViewById(R.id.item_avoctaton_tv);
            }
        }
    }

}
