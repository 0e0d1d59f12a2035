/*
 * Shows the sport items in a four-column grid and, on a tap, opens an event-creation screen with
 * the chosen item. The items come from the static MainActivity.sportslModels, so this screen
 * shares that list rather than loading its own. The intent extra "tag" picks which creation screen
 * follows. The adapter reads the list field at bind time, and the screen finishes itself after any
 * tap.
 */
package com.caltetro.healthsport.activitys.event.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.caltetro.healthsport.activitys.main.MainActivity;
import com.caltetro.healthsport.model.SportslModel;
import com.caltetro.healthsport.util.BitmapHelper;

import java.io.Serializable;
import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

public class ChooseSportItemActivity extends BaseActivity {
    private RecyclerView rySoprtitem;
    private ArrayList<SportslModel> sportslModels = new ArrayList<SportslModel>();
    /**
     * 0 leads to the personal event screen and 1 to the group event screen; any other value opens
     * nothing.
     */
    private int tag;
    private static final int RECEIVE_COMMUNITYSUCESS = 1100;
    private static final int NO_MEMBER = 1101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sport_item);
        initview();
        getdata();

    }

    private void getdata() {
        tag = getIntent().getIntExtra("tag", 0);
        // The field is pointed at the same list object MainActivity holds, so changes made there
        // show here.
        sportslModels = MainActivity.sportslModels;


    }

    private void initview() {
        inittitle(getString(R.string.title_choose_sport_item));
        rySoprtitem = (RecyclerView) findViewById(R.id.sportitems);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rySoprtitem.setLayoutManager(gridLayoutManager);
        RecyclerView.Adapter mAdapter = new MyAdapter();
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
        alphaAdapter.setDuration(500);
        ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        scaleInAnimationAdapter.setDuration(500);
        // Calling getdata here sets the list and tag before the adapter is attached, ahead of the
        // call in onCreate.
        getdata();
        rySoprtitem.setAdapter(mAdapter);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView tvName;
        View itemview;

        public ViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.imglogo);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            itemview = itemView;
        }
    }

    class MyAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(ChooseSportItemActivity.this).inflate(R.layout.item_sport_choose, null);
            return new ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {

            SportslModel sportslModel = sportslModels.get(i);

            // The URL is the fixed sport_item path plus the model's logo name; BitmapHelper gets
            // the application context rather than the activity.
            BitmapHelper.getBitmapUtils(getApplicationContext()).display(
                    viewHolder.logo,
                    "http://img.sportsapp.example/sport_item/"
                            + sportslModel.logo);

            viewHolder.tvName.setText(sportslModel.name);
            viewHolder.itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    switch (tag) {
                        case 0:
                            intent.setClass(ChooseSportItemActivity.this, CreatePersonEventActivity.class);
                            // The model is passed under the key "item"; the cast throws
                            // ClassCastException if SportslModel does not implement Serializable.
                            intent.putExtra("item", (Serializable) sportslModels.get(i));

                            startActivity(intent);
                            break;
                        case 1:
                            intent.setClass(ChooseSportItemActivity.this, CreateGroupEventActivity.class);
                            intent.putExtra("item", (Serializable) sportslModels.get(i));

                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                    // finish runs for every tag, so a tap with an unknown tag just closes the
                    // chooser, and after a launch this screen leaves the back stack.
                    finish();
                }
            });

        }

        @Override
        public int getItemCount() {
            return sportslModels.size();
        }
    }

}
