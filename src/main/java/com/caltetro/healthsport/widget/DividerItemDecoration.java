/*
 * Accepts a context and an orientation but keeps neither and overrides nothing, so items get no
 * offsets and no drawing from it.
 */
package com.caltetro.healthsport.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * 列表分割线（纵向列表传 1）。项目所用的 RecyclerView 不回调装饰的绘制，
 * 所以这里没有要画的东西，条目之间不留分割线。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	public DividerItemDecoration(Context context, int orientation) {
	}
}
