/*
 * A vertical-scroll switch for a LinearLayoutManager: setScrollEnabled stores a flag, and
 * canScrollVertically checks it on every scroll query.
 */
package com.welvodor.iot.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScrollLinearLayoutManager extends LinearLayoutManager {

    public boolean scrollEnabled = true;

    public ScrollLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * 设置 RecyclerView 是否滚动
     *
     * @param flag true：可滚动
     */
    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    /**
     * Both conditions must hold, so disabling always wins, while enabling never forces scrolling
     * on a horizontal layout.
     */
    @Override
    public boolean canScrollVertically() {
        // 关闭后禁止垂直滚动
        return scrollEnabled && super.canScrollVertically();
    }

}
