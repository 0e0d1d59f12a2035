/*
 * Lays out a grid of tags with cancel and confirm buttons so the user can pick one tag. initdata
 * must run first: it stores the caller's tag list, wires both buttons to the caller's listener and
 * creates the adapter that check later refreshes. The choice is kept as checked flags on the Tag
 * objects themselves, so the caller reads it back from its own list. The view only forwards button
 * presses and does not close or hide itself.
 */
package com.caltetro.healthsport.anymodules.event.ViewModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.model.CreateActivityModelV2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ChooseTagDialog extends LinearLayout {

    @ViewInject(R.id.gvTags)
    private GridView gvTags;
    @ViewInject(R.id.btCancel)
    private Button btCancel;
    @ViewInject(R.id.btEnsure)
    private Button btEnsure;

    private View rootView;

    private TagAdapter tagAdapter;

    public ArrayList<CreateActivityModelV2.Tag> tags = new ArrayList<>();

    public ChooseTagDialog(Context context) {
        super(context);
        initview();
    }

    private void initview() {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(
                    R.layout.dialog_choose_tag, this);
            // The grid and button fields stay null until this injection runs, so initdata only
            // works after construction.
            ViewUtils.inject(this);
        }
    }

    public void initdata( ArrayList<CreateActivityModelV2.Tag> tags, final OnButtonClickListener onButtonClickListener) {
        // The list is shared, not copied, so later setChecked calls change the caller's own Tag
        // objects.
        this.tags = tags;

        btCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener.cancle();
            }
        });

        btEnsure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener.ensure();
            }
        });

        tagAdapter = new TagAdapter();
        gvTags.setAdapter(tagAdapter);
    }

    // Single selection: only the tag at the given position stays checked
    private void check( int position ){
        for( int i = 0 ; i < tags.size() ; i ++ ){
            tags.get(i).setChecked(false);
        }

        tags.get(position).setChecked(true);

        // Redrawing every row lets getView turn the previously checked tag gray and the new one
        // green.
        tagAdapter.notifyDataSetChanged();
    }

    private class TagAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list gives an empty grid instead of failing.
            return tags == null ? 0 : tags.size();
        }

        @Override
        public Object getItem(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if( convertView == null ){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_tag_type, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A new listener is set on each bind, so a recycled CheckBox reports the position it
            // now shows rather than the one it was first made for.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView , boolean isChecked) {
                    tags.get(position).setChecked(isChecked);
                    // Whatever state the box reports, check then clears every flag and sets this
                    // one, so after a click exactly this tag is checked.
                    check( position );
                }
            });

            // Text color and background follow the tag's flag, not the CheckBox state: green for
            // the checked tag, gray for the others.
            if( tags.get(position).isChecked() ){
                holder.checkBox.setTextColor(getResources().getColor(R.color.futures_green));
                holder.checkBox.setBackgroundResource(R.drawable.green_square_round_bg);
            }else{
                holder.checkBox.setTextColor(getResources().getColor(R.color.text_gray_light));
                holder.checkBox.setBackgroundResource(R.drawable.gray_square_round_bg);
            }

            holder.checkBox.setText(tags.get(position).getName());

            return convertView;
        }

        class ViewHolder {
            CheckBox checkBox;
            public ViewHolder(View itemview ){
                checkBox = (CheckBox) itemview.findViewById(R.id.checkbox);
            }
        }
    }

    /**
     * Each button calls exactly one of these methods, with no arguments.
     */
    public interface OnButtonClickListener {
        void cancle();

        void ensure();
    }


}
