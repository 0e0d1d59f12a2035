/*
 * Draws a horizontal row of small dot buttons that marks the current position. setPointCount
 * rebuilds the row from scratch, and setSelectedIndex then moves the selected drawable onto one
 * dot, restores the previous dot and notifies an optional PointSelectLisenter. The selectIndex
 * field links the two calls, and setPointCount must run before any selection because points stays
 * null until then.
 */
package com.caltetro.healthsport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.caltetro.healthsport.R;

/**
 * @description 底部进度条
 */
public class BottomPointView extends LinearLayout{

    private Context context ;
    private int count ;
    private Button[] points ;
    private LayoutParams layoutParams ;
    /**
     * -1 means no dot is selected yet, so the first selection has no previous dot to restore.
     */
    private int selectIndex = -1 ;
    public BottomPointView(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is not passed on; this delegates to the two-argument constructor.
        this(context, attrs) ;
    }

    private PointSelectLisenter lisenter ;

    public PointSelectLisenter getLisenter() {
        return lisenter;
    }

    public void setLisenter(PointSelectLisenter lisenter) {
        this.lisenter = lisenter;
    }

    public BottomPointView(Context context, AttributeSet attrs) {
        super(context, attrs) ;
        this.context = context ;
        // One 16 by 16 LayoutParams instance with a left margin of 10 is shared by every dot
        // button.
        layoutParams = new LayoutParams(16,16) ;
        layoutParams.leftMargin = 10 ;
    }

    public void setPointCount(int count){
        this.removeAllViews();
        this.count = count ;
        points = new Button[count] ;

        for (int i = 0;i<count;i++){
            Button bt = new Button(context)  ;
            bt.setLayoutParams(layoutParams);
            bt.setBackgroundResource(R.drawable.point_nomal);
            addView(bt);
            points[i] = bt ;
        }
    }
    public void setSelectedIndex(int index){
        if (index == 0 && points[0].length() > 0 && points[0].length() != 0){
            points[0].setBackgroundResource(R.drawable.point_selected);
        }
        // Repeating the current index does nothing. For example, with count 3, selecting 1 and
        // then 2 resets dot 1 to point_nomal, marks dot 2 and reports 2 to the listener. Selecting
        // 2 again is ignored.
        if(index != selectIndex){
            if(selectIndex >= 0 ){
                points[selectIndex].setBackgroundResource(R.drawable.point_nomal);
            }

            selectIndex = index;
            // index must lie in [0, count) or the array access throws.
            points[selectIndex].setBackgroundResource(R.drawable.point_selected);
            if(lisenter != null){
                lisenter.onPointSelected(index);
            }
        }
    }

    public interface PointSelectLisenter{
        public void onPointSelected(int position);
    }
}
