/*
 * Swaps in the app.editinfo2 data source and adapter through the parent's presenter and adapter
 * hooks; everything else behaves as in HYEditInfoWidgetAuth.
 */
package com.sylevik.editinfo;

import android.content.Context;
import android.util.AttributeSet;

import com.sylevik.auth.editinfo.HYEditInfoWidgetAuth;

import app.adapter.BaseRecyclerAdapter;
import app.editinfo.EditInfoPresenter;
import app.editinfo2.DynamicDataSource;
import app.editinfo2.EditInfoAdapter;

/** The edit-profile list of the normal skin (app.editinfo2 rows). */
public class HYEditInfoWidget extends HYEditInfoWidgetAuth {
    public HYEditInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected EditInfoPresenter createPresenter() {
        return new DynamicDataSource(this);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // The cast holds because presenter is created by the override above.
        return new EditInfoAdapter((DynamicDataSource) presenter);
    }
}
