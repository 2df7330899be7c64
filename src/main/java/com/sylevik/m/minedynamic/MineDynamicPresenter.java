/*
 * Adapts the inherited dynamic data source to the mine-dynamic adapter: opening a detail goes to
 * onDynamicAction, selecting a dynamic goes to markAsViewed, and accost does nothing.
 */
package com.sylevik.m.minedynamic;

import com.app.model.protocol.bean.Dynamic;

import app.dynamic.adapter.AudioStateListener;
import app.dynamic.adapter.DynamicDataSource;

/** The caller's own posts for MineDynamicAdapter. */
public class MineDynamicPresenter extends DynamicDataSource implements app.mine.dynamic.DynamicDataSource {
    public MineDynamicPresenter(AudioStateListener view) {
        super(view);
    }

    @Override
    public void accost(int position) {
    }

    @Override
    public void openDetail(int position, boolean toComment) {
        onDynamicAction(position, toComment);
    }

    @Override
    public void setSelectedDynamic(Dynamic dynamic) {
        markAsViewed(dynamic);
    }
}
