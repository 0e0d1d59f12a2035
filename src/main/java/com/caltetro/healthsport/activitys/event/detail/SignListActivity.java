/*
 * Shows who has signed in to an event: it reads the event id from the launching intent, asks
 * EventSrv for the sign-in data, and fills two counters and a list from the reply. The success
 * callback parses each entry of the "users" array into a SignUserModel and appends it to the
 * shared signUserModels list. Only after that loop does it attach a new MyAdapter, so the list
 * view is never bound before parsing ends. MyAdapter and ViewHolder read that same list by
 * position. A parse error jumps past the adapter setup, and a request failure only shows a toast.
 */
package com.caltetro.healthsport.activitys.event.detail;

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
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.caltetro.healthsport.activitys.event.appsrv.EventSrv;
import com.caltetro.healthsport.activitys.event.model.SignUserModel;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.thirdview.cricle.CircularImage;
import com.caltetro.healthsport.util.BitmapHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignListActivity extends BaseActivity {
    /**
     * Filled only by the success callback in initdata; MyAdapter reads it by position, so the row
     * order is the order of the server's "users" array.
     */
    private ArrayList<SignUserModel> signUserModels = new ArrayList<>();
    private TextView tvapplynum, tvsignnum;
    private ListView lvSigners;
    /**
     * Kept as the raw strings from the reply and shown as text, so they are never parsed as
     * numbers.
     */
    private String signCount, joinCount;
    private ImageView imgnosigners;
    private boolean iscreator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_list);
        // initview must run first because the callback started by initdata writes to the views it
        // looks up.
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
        // The caller must put the event id under "id"; when it is absent getStringExtra returns
        // null, and that null is what EventSrv receives.
        String id = getIntent().getStringExtra("id");
        EventSrv.getSigners(id, new HttpResult<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException for a missing key, which ends parsing at once
                    // and leaves the list unbound.
                    joinCount = jsonObject.getString("joinCount");
                    signCount = jsonObject.getString("signCount");
                    tvsignnum.setText(signCount);
                    tvapplynum.setText(joinCount);
                    JSONArray array = jsonObject.getJSONArray("users");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject userjson = array.getJSONObject(i);
                        JSONObject portalUser = userjson.getJSONObject("portalUser");
                        SignUserModel signUserModel = new SignUserModel();
                        signUserModel.id = portalUser.getString("id");
                        signUserModel.img = portalUser.getString("logo");
                        String name = userjson.getString("name");
                        // getString turns a JSON null into the text "null", which is why each
                        // check compares against that string; the name falls back to the nickname,
                        // then to the fixed anonymous label.
                        if (name.equals("null")) {
                            name = portalUser.getString("nickname");
                            if (name.equals("null")) {
                                name = "匿名";
                            }
                        }
                        signUserModel.name = name;
                        String phone = portalUser.getString("telephone");
                        // When iscreator is true the full number is shown; otherwise it is masked
                        // or left blank below.
                        if (iscreator) {
                            signUserModel.phonenumber = phone;
                        } else if (phone.length() < 11) {
                            signUserModel.phonenumber = "";
                        } else {
                            // Masking assumes an 11-digit number: for "13812345678" it keeps "138"
                            // and "5678", showing "138****5678". A shorter number is handled by
                            // the branch above and shows nothing.
                            String start = phone.substring(0, 3);
                            String end = phone.substring(7, 11);
                            phone = start + "****" + end;
                            signUserModel.phonenumber = phone;
                        }
                        // A value other than "null" is read as epoch milliseconds and replaced by
                        // a relative time string from DateUtils; a "null" value is stored
                        // unchanged.
                        String signtime = userjson.getString("signTime");
                        if (!signtime.equals("null")) {
                            long time = Long.parseLong(signtime);
                            signtime = DateUtils.getRelativeTimeSpanString(
                                    SignListActivity.this, time).toString();
                        }
                        signUserModel.signtime = signtime;
                        JSONObject schoolJson = userjson.getJSONObject("school");
                        signUserModel.school = schoolJson.getString("name");
                        signUserModels.add(signUserModel);
                    }
                    // The placeholder image shows only when the reply had no users.
                    if (signUserModels.size() == 0) {
                        imgnosigners.setVisibility(View.VISIBLE);
                    } else {
                        imgnosigners.setVisibility(View.GONE);
                    }

                    // A new adapter is created on each successful reply, after signUserModels is
                    // complete.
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
     * Item ids are simply list positions, so they are stable only while the list is unchanged.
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
            // A row is inflated only when no recycled view is offered; the holder rides in the
            // view's tag so later calls skip the findViewById lookups.
            ViewHolder viewHolder = null;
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
            viewHolder.tvSigntime.setText("签到时间：" + signUserM.signtime);
            // The logo URL is a fixed image host followed by the user's img value; loading is left
            // to BitmapHelper.
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imgLogo,
                    "http://img.sportsapp.example/" + signUserM.img);


            return convertview;
        }
    }

    /**
     * Caches the five child views of one row.
     */
    class ViewHolder {
        CircularImage imgLogo;
        TextView tvName, tvSchool, tvPhoneNumber, tvSigntime;

        public ViewHolder(View Itemview) {
            imgLogo = (CircularImage) Itemview.findViewById(R.id.imgLogo);
            tvName = (TextView) Itemview.findViewById(R.id.tvName);
            tvSchool = (TextView) Itemview.findViewById(R.id.tvSchool);
            tvPhoneNumber = (TextView) Itemview.findViewById(R.id.tvNumber);
            tvSigntime = (TextView) Itemview.findViewById(R.id.tvsigntime);
        }
    }
}
