/*
 * Shows the sports list held statically on MainActivity as a grid of tiles, each with a logo and a
 * name. Tapping a tile opens the personal or team creation screen according to the "tag" extra,
 * passes the chosen sport as a Serializable extra and closes this screen. The adapter reads the
 * sportslModels field whenever it counts or binds rows, so the field must be filled before the
 * adapter is attached.
 */
package com.caltetro.healthsport.anymodules.event.publish;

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
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.common.model.SportslModel;
import com.caltetro.healthsport.common.util.BitmapHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseSportItemActivity extends BaseActivity {

    private static final int RECEIVE_COMMUNITYSUCESS = 1100;
    private static final int NO_MEMBER = 1101;
    private RecyclerView rySoprtitem;
    private ArrayList<SportslModel> sportslModels = new ArrayList<>();
    /**
     * 0 routes to personal creation and 1 to team creation; any other value starts nothing but
     * still closes the screen.
     */
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sport_item);
        initview();
        getdata();
    }

    //获取项目详情
    private void getdata() {
        //个人类型的活动还是团队类型的活动
        tag = getIntent().getIntExtra("tag", 0);
        // Takes the same list object that MainActivity holds, with no copy made, so the grid shows
        // whatever that list contains.
        sportslModels = MainActivity.sportslModels;
    }

    private void initview() {
        inittitle(getString(R.string.title_choose_sport_item));
        rySoprtitem = (RecyclerView) findViewById(R.id.sportitems);
        // A span count of 4 puts four tiles in each row; for example, 10 sports fill three rows,
        // with two tiles in the last.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rySoprtitem.setLayoutManager(gridLayoutManager);
        MyAdapter myAdapter = new MyAdapter();
        // Filling sportslModels before setAdapter means the first layout pass counts the real
        // list.
        getdata();
        rySoprtitem.setAdapter(myAdapter);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView logo;
        TextView tvName;
        View itemview;

        public ViewHolder(View itemView) {
            super(itemView);
            logo= (ImageView) itemView.findViewById(R.id.imglogo);
            tvName= (TextView) itemView.findViewById(R.id.tvName);
            itemview=itemView;
        }
    }

    class MyAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=LayoutInflater.from(ChooseSportItemActivity.this).inflate(R.layout.item_sport_choose,null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            SportslModel sportslModel=sportslModels.get(position);
            // The logo is loaded from a fixed image host path joined with the model's logo file
            // name.
            BitmapHelper.getBitmapUtils(getApplicationContext()).display(holder.logo,"http://img.sportapp.example/sport_item/"+sportslModel.logo);
            holder.tvName.setText(sportslModel.name);
            // A new listener is set on every bind, so a recycled tile always opens the sport at
            // its current position.
            holder.itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    switch (tag) {
                        case 0://个人类型的活动
                            intent.setClass(ChooseSportItemActivity.this, CreatePersonEventActivity.class);
                            intent.putExtra("item", (Serializable) sportslModels.get(position));
                            startActivity(intent);
                            break;
                        case 1://团队类型的活动
                            intent.setClass(ChooseSportItemActivity.this, CreateGroupEventActivity.class);
                            intent.putExtra("item", (Serializable) sportslModels.get(position));
                            startActivity(intent);
                            break;
                    }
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
