/*
 * Shows the sign-in list of an event: the event id from the intent goes to
 * EventSrvUtils.getSigners, and the JSON reply becomes SignUserModel entries that the inner
 * adapter renders through a ViewHolder per row. joinCount and signCount fill two counters, and
 * each entry of "users" gets a display name with fallbacks, a phone number shown in full or
 * masked, a relative sign time and a school name. An image is shown when the list is empty. All
 * parsing sits in one try block, so a JSONException on any user stops the loop before the adapter
 * is set.
 */
package com.caltetro.healthsport.anymodules.event.detail.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.event.appsrv.EventSrvUtils;
import com.caltetro.healthsport.anymodules.event.model.SignUserModel;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.others.thirdview.cricle.CircularImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignListActivity extends BaseActivity {
    private ListView lvSigners;
    private TextView tvapplynum;
    /**
     * Kept as text because they are copied straight into TextViews.
     */
    private String joinCount;
    private String signCount;
    private TextView tvsignnum;
    /**
     * Appended to in onSuccess and never cleared, so the adapter reads whatever has been added.
     */
    private ArrayList<SignUserModel> signUserModels = new ArrayList<>();
    private ImageView imgnosigners;
    /**
     * When true, phone numbers are stored in full instead of masked.
     */
    private boolean iscreator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_list);
        initview();
        initdata();
    }

    private void initview() {
        inittitle(getString(R.string.signlist));
        lvSigners = (ListView) findViewById(R.id.lvSigners);
        tvapplynum = (TextView) findViewById(R.id.applynumber);
        tvsignnum = (TextView) findViewById(R.id.signnumber);
        imgnosigners = (ImageView) findViewById(R.id.nosigner);
    }

    private void initdata() {
        String id = getIntent().getStringExtra("id");
        EventSrvUtils.getSigners(id, new HttpResult<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString yields the counts as text, so a numeric 12 is shown as "12".
                    joinCount = jsonObject.getString("joinCount");
                    signCount = jsonObject.getString("signCount");
                    tvsignnum.setText(signCount);
                    tvapplynum.setText(joinCount);
                    JSONArray array = jsonObject.getJSONArray("users");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject userjson = array.getJSONObject(i);
                        // Id, logo, nickname and telephone come from portalUser, while name,
                        // signTime and school are read from the outer user object.
                        JSONObject portalUser = userjson.getJSONObject("portalUser");
                        SignUserModel signUserModel = new SignUserModel();
                        signUserModel.id = portalUser.getString("id");
                        signUserModel.img = portalUser.getString("logo");
                        String name = userjson.getString("name");
                        // The literal text "null" counts as missing: the name falls back to the
                        // nickname, then to "匿名".
                        if (name.equals("null")) {
                            name = portalUser.getString("nickname");
                            if (name.equals("null")) {
                                name = "匿名";
                            }
                        }
                        signUserModel.name = name;
                        String phone = portalUser.getString("telephone");
                        if (iscreator) {
                            signUserModel.phonenumber = phone;
                        } else if (phone.length() < 11) {
                            signUserModel.phonenumber = "";
                        } else {
                            // Masking keeps the first 3 and last 4 digits, e.g. 13812345678
                            // becomes 138****5678; a number shorter than 11 characters is
                            // shown as empty.
                            String start = phone.substring(0, 3);
                            // substring(7, 11) takes characters 7 to 10, so a 12-digit number
                            // keeps digits 8 to 11 and drops its last digit.
                            String end = phone.substring(7, 11);
                            String number = start + "****" + end;
                            signUserModel.phonenumber = number;
                        }
                        String signtime = userjson.getString("signTime");
                        // Only a value other than "null" is parsed, as epoch milliseconds, into a
                        // span relative to now such as "5 minutes ago"; a "null" value stays as
                        // that text.
                        if (!signtime.equals("null")) {
                            long time = Long.parseLong(signtime);
                            signtime = DateUtils.getRelativeTimeSpanString(SignListActivity.this, time).toString();
                        }
                        signUserModel.signtime = signtime;
                        // getJSONObject throws when "school" is missing, which aborts the rest of
                        // the parse.
                        JSONObject schoolJson = userjson.getJSONObject("school");
                        signUserModel.school = schoolJson.getString("name");
                        signUserModels.add(signUserModel);
                    }
                    // Toggles the empty-state image against the list size after all users are
                    // added.
                    if (signUserModels.size() == 0) {
                        imgnosigners.setVisibility(View.VISIBLE);
                    } else {
                        imgnosigners.setVisibility(View.GONE);
                    }
                    // A new adapter is set only after the whole list is built.
                    lvSigners.setAdapter(new MyAdapter());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("---", "-----------" + e.getMessage().toString());

                }
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
            }
        });
    }

    /**
     * Positions map directly to indices in signUserModels, and the item id is the position itself.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return signUserModels.size();
        }

        @Override
        public Object getItem(int i) {
            return signUserModels.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertview, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A newly inflated row gets one ViewHolder stored in its tag; a recycled row reuses
            // that holder.
            if (convertview == null) {
                convertview = LayoutInflater.from(mActivity).inflate(R.layout.item_sign, null);
                viewHolder = new ViewHolder(convertview);
                convertview.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertview.getTag();
            }
            SignUserModel signUserM = signUserModels.get(i);
            viewHolder.tvName.setText(signUserM.name);
            viewHolder.tvSchool.setText(signUserM.school);
            viewHolder.tvPhoneNumber.setText(signUserM.phonenumber);
            // When signTime was "null", the row reads "签到时间：null".
            viewHolder.tvSigntime.setText("签到时间：" + signUserM.signtime);
            // The avatar is loaded by BitmapHelper from the logo path appended to a fixed base
            // address.
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imgLogo, "http://img.photohost.example/" + signUserM.img);
            return convertview;
        }
    }

    /**
     * Holds the child views of one row so each is looked up only once per inflated view.
     */
    class ViewHolder {
        CircularImage imgLogo;
        TextView tvName;
        TextView tvSchool;
        TextView tvPhoneNumber;
        TextView tvSigntime;

        public ViewHolder(View Itemview) {
            imgLogo = (CircularImage) Itemview.findViewById(R.id.imgLogo);
            tvName = (TextView) Itemview.findViewById(R.id.tvName);
            tvSchool = (TextView) Itemview.findViewById(R.id.tvSchool);
            tvPhoneNumber = (TextView) Itemview.findViewById(R.id.tvNumber);
            tvSigntime = (TextView) Itemview.findViewById(R.id.tvsigntime);
        }

    }
}
