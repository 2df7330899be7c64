package com.app.fragment;

import com.app.activity.BaseFragment;

/** A plain content fragment; setParams hands a fragment its argument before it is shown. */
public class SimpleCoreFragment extends BaseFragment {

    public static void setParams(BaseFragment fragment, Object params) {
        if (fragment != null) {
            fragment.setParams(params);
        }
    }
}
