package com.sylevik.fans;

import com.app.activity.BaseFragment;

public class FansFragmentHY extends BaseFragment {
}
