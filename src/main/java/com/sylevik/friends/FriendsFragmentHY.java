package com.sylevik.friends;

import com.sylevik.fans.FansFragmentHY;

import app.api.ServiceLocator;
import app.fans.FansPresenter;

/** Friends: the users the signed-in user follows who follow back, in one list. */
public class FriendsFragmentHY extends FansFragmentHY {
    @Override
    protected FansPresenter createPresenter() {
        return new FansPresenter(this) {
            @Override
            public void refresh() {
                userListData.setUsers(null);
                ServiceLocator.getChatApi().getFriendList(userListCallback);
            }

            @Override
            public void loadMore() {
                finishRequestDelayed();
            }
        };
    }
}
