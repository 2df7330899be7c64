package com.sylevik.friends;

import com.app.activity.BaseFragment;

public class FriendsFragmentHY extends BaseFragment {
}
