/*
 * Abstract ViewGroup base. Subclasses inflate a layout into themselves with initview, may override
 * initdata to fill it from a CommonViewModelBean, and must supply onLayout.
 */
package com.caltetro.healthsport.anymodules.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class CommonViewModel extends ViewGroup {
    private View rootView;

    public CommonViewModel(Context context) {
        super(context);

    }

    protected void initview(int layoutID){
        rootView= LayoutInflater.from(getContext()).inflate(layoutID,this);
    }
    protected void initdata(CommonViewModelBean bean){}
}
