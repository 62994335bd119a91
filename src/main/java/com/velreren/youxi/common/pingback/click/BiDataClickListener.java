/*
 * A click listener base that records the clicked view, readable through getView, before passing it
 * to doBusiness. Subclasses also supply a JSON payload through getBiData.
 */
package com.velreren.youxi.common.pingback.click;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

public abstract class BiDataClickListener implements View.OnClickListener {

    private View view = null;

    public View getView() {
        return view;
    }

    @Override
    public void onClick(View v) {
        view = v;
        doBusiness(v);
    }

    protected abstract void doBusiness(View v);
    
    protected abstract JSONObject getBiData();
    
}
