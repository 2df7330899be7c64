package com.sylevik.friends;

import com.sylevik.fans.FansFragmentHY;

import app.api.ServiceLocator;
import app.fans.FansPresenter;
import app.fans.FansView;

/** Friends: the users the signed-in user follows who follow back, in one list. */
public class FriendsFragmentHY extends FansFragmentHY {
    @Override
    protected FansPresenter createPresenter() {
        return friendsOf(this);
    }

    /** The signed-in user's friends, for the view, in one page. */
    public static FansPresenter friendsOf(FansView view) {
        return new FansPresenter(view) {
            @Override
            public void refresh() {
                userListData.setUsers(null);
                ServiceLocator.getUserDynamicApi().getFriendList(userListCallback);
            }

            @Override
            public void loadMore() {
                finishRequestDelayed();
            }
        };
    }
}
