package com.sylevik.dearfriend;

import com.app.activity.BaseFragment;

public class DearFriendFragmentHY extends BaseFragment {
}
