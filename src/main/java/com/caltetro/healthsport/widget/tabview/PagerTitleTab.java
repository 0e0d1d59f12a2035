/*
 * Builds a row of equal-width tab titles above a ScllorTabView, inflated from a layout in the
 * constructor. setTitle replaces the titles and rebuilds the row. Clicking a title highlights it
 * through changeTitle, then passes its index to the listener. setoffset and setSelectedColor
 * forward their values to the ScllorTabView.
 */
package com.caltetro.healthsport.widget.tabview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;

import java.util.ArrayList;

public class PagerTitleTab extends LinearLayout {
	private int mBeginColor;
	private int mEndColor;
	private ScllorTabView mScllorTabView;
	private LinearLayout mLinearLayout;
	private ArrayList<String>titles=new ArrayList<String>();
	View view;
	private int count=0;
	public PagerTitleTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public void setTitle(ArrayList<String>titles){
		
		// Both the list and the child views are cleared first because initTitles only appends;
		// otherwise old tabs would stay ahead of the new ones.
		this.titles.clear();
		this.titles.addAll(titles);
		mLinearLayout.removeAllViews();
		initTitles();
	}
	public int getCount(){
		return titles.size();
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	private void init() {
		if (view == null) {
			view = View.inflate(getContext(), R.layout.pager_title_tab, this);
		}
		
        mScllorTabView=(ScllorTabView) view. findViewById(R.id.tabs);
        mLinearLayout=(LinearLayout) view. findViewById(R.id.title);
        // At construction titles is still empty, so this sets a tab count of zero and adds no
        // views.
        initTitles();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	public void initTitles(){
		mScllorTabView.setTabNum(titles.size());
		for (int i=0;i<titles.size();i++){
			TextView tv=(TextView) View.inflate(getContext(), R.layout.text_tab, null);
			tv.setText(titles.get(i));
			WindowManager wm = (WindowManager) getContext()
	                .getSystemService(Context.WINDOW_SERVICE);

	        // With 4 titles on a 1080-pixel display each tab is 270 pixels wide; getCount is never
	        // zero here because the loop runs only when titles exist.
	        int width = wm.getDefaultDisplay().getWidth();
	        wm.getDefaultDisplay().getHeight();
	        // each tab gets an equal share of the screen width
	        tv.setWidth(width/getCount());
	        // Each click handler keeps its own copy of the index rather than the loop variable.
	        final	int finalI=i;
	        tv.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					changeTitle(finalI);
					ontabChangeListener.ontabChange(finalI);
				}});
			mLinearLayout.addView(tv);
		}
	}
	
	/**
	 * Every title is reset to the background colour, then the chosen one turns white; position
	 * must be a valid child index, or getChildAt returns null and setTextColor throws.
	 */
	public void changeTitle(int position){
		for(int i=0;i<mLinearLayout.getChildCount();i++){
			TextView tv=(TextView) mLinearLayout.getChildAt(i);
			tv.setTextColor(getResources().getColor(R.color.background));
		}
		
		TextView currentTv=(TextView) mLinearLayout.getChildAt(position);
		currentTv.setTextColor(getResources().getColor(R.color.white));
	}
	public void setoffset(int position,float offset){
		mScllorTabView.setOffset(position, offset);
	}
	public void setSelectedColor(int begin_color,int end_color){
		mBeginColor=begin_color;
		mScllorTabView.setSelectedColor(begin_color, end_color);
	}
	public interface OntabChangeListener{
		void ontabChange(int position);
	}
	/**
	 * A no-op default lets clicks work before a listener is set; setting null instead makes clicks
	 * throw.
	 */
	private OntabChangeListener ontabChangeListener=new OntabChangeListener(){

		@Override
		public void ontabChange(int position) {
			
		}};
	public void setOntabChangeListener( OntabChangeListener ontabChangeListener){
		this.ontabChangeListener=ontabChangeListener;
	}
}
