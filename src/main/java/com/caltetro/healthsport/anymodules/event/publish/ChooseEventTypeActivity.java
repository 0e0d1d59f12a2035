/*
 * Shows a two-pane picker of event categories: a left list of top-level categories loaded from the
 * server and a right list of the chosen category's children. A successful load replaces
 * mEventItems and rebuilds the left adapter. Tapping a category rebuilds the right adapter for its
 * index. Tapping a child opens a creation screen picked by the eventType extra, passes the child
 * as a Serializable extra and closes this picker. Both click paths index into mEventItems, so they
 * rely on it being the same list the adapters were built from.
 */
package com.caltetro.healthsport.anymodules.event.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.event.ViewModel.BigTypeVM;
import com.caltetro.healthsport.anymodules.event.appsrv.EventSrvUtils;
import com.caltetro.healthsport.anymodules.event.publish.model.EventItem;
import com.caltetro.healthsport.common.http.HttpResult;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;

@ContentView(R.layout.activity_choose_event_type)
public class ChooseEventTypeActivity extends BaseActivity {
    @ViewInject(R.id.lvBigType)
    private ListView lvBigType;
    @ViewInject(R.id.lvSmallType)
    private ListView lvSmallType;
    private BigTypeAdapter bigTypeAdapter;
    private ArrayList<EventItem> mEventItems = new ArrayList<>();
    /**
     * Read once in onCreate; when the extra is absent it defaults to 889, the personal-event
     * route.
     */
    private int eventType; //决定跳转至个人创建活动页面，还是组队创建活动页面
    private int mSelect=0;//选中大类序号


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventType = getIntent().getIntExtra("eventType", 889);
        initview();
    }

    private void initview() {
        inittitle(getString(R.string.title_choose_event_type));
        // Single-choice mode lets each list track one checked row.
        lvBigType.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvSmallType.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        inititems();
    }

    private void inititems() {
        // The load is asynchronous, so both lists stay empty until a callback runs. On failure
        // only a toast with the error text appears, and nothing is retried.
        EventSrvUtils.getItems(new HttpResult<ArrayList<EventItem>>() {
            @Override
            public void onSuccess(ArrayList<EventItem> eventItems) {
                // The list is replaced on every successful load; an empty list shows no
                // categories.
                mEventItems = eventItems;
                getBigType();
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
            }
        });
    }

    public void getBigType() {
        // A new adapter and click listener are installed on each successful load, so new data
        // replaces the old rows rather than adding to them.
        bigTypeAdapter = new BigTypeAdapter(mEventItems);
        lvBigType.setAdapter(bigTypeAdapter);
        lvBigType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is kept in mSelect and passed straight to getSmallType,
                // which captures it for the child click handler.
                mSelect = position;
                getSmallType(mSelect);
            }
        });
        // The first category's children are shown at once, so the right list is never blank after
        // loading any categories.
        lvBigType.setSelection(0);
        // The guard is needed because getSmallType indexes mEventItems directly and would throw on
        // an empty list.
        if (!mEventItems.isEmpty()) {
            getSmallType(mSelect);
        }
    }

    /**
     * bigtypeid is a position in mEventItems, not a server id, and it must be in range. The
     * handler below captures it, so child taps resolve against this category.
     */
    public void getSmallType(final int bigtypeid) {
        //小类
        SmallTypeAdapter smallTypeAdapter = new SmallTypeAdapter(mEventItems.get(bigtypeid).getChildren());
        lvSmallType.setAdapter(smallTypeAdapter);
        lvSmallType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // The cast throws if the child object does not implement Serializable.
                intent.putExtra("item", (Serializable) mEventItems.get(bigtypeid).getChildren().get(position));
                // Only 889 and 890 give the intent a target class.
                switch (eventType){
                    case 889://创建个人活动
                        intent.setClass(mActivity, CreatePersonEventActivity.class);
                        break;
                    case 890://创建团队活动
                        intent.setClass(mActivity,CreateGroupEventActivity.class);
                        break;
                }
                startActivity(intent);
                // Finishing removes the picker, so going back from the creation screen does not
                // return here.
                finish();
            }
        });
    }

    /**
     * Left-pane adapter: it reuses each row's BigTypeVM view, rebinds it through initdata and uses
     * the list position as the item id.
     */
    private class BigTypeAdapter extends BaseAdapter{
        private ArrayList<EventItem> eventItems;

        public BigTypeAdapter(ArrayList<EventItem> eventItems) {
            this.eventItems = eventItems;
        }

        @Override
        public int getCount() {
            return eventItems.size();
        }

        @Override
        public Object getItem(int position) {
            return eventItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BigTypeVM bigTypeVM;
            if (convertView == null) {
                bigTypeVM = new BigTypeVM(mActivity);
                convertView = bigTypeVM;
            } else {
                bigTypeVM = (BigTypeVM) convertView;
            }
            bigTypeVM.initdata(eventItems.get(position));
            return convertView;
        }
    }

    /**
     * Right-pane adapter: each row is a TextView showing the child's name. getItem and getItemId
     * return fixed values, so clicks find the child by position in mEventItems instead.
     */
    private class SmallTypeAdapter extends BaseAdapter{
        private ArrayList<EventItem.EventItemListModel> eventItemListModels;

        public SmallTypeAdapter(ArrayList<EventItem.EventItemListModel> eventItemListModels) {
            this.eventItemListModels = eventItemListModels;
        }

        @Override
        public int getCount() {
            return eventItemListModels.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            if (convertView == null) {
                tv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.listitem_text, null);
                convertView = tv;
            } else {
                tv = (TextView) convertView;
            }
            tv.setText(eventItemListModels.get(position).getName());
            return convertView;
        }
    }
}
