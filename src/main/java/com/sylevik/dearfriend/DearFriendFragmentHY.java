/*
 * Lists close friends with the fans screen's layout, but with a presenter and adapter of its own.
 * Refresh drops the loaded users and requests a page, and load-more stops once the last page is
 * in. Each row also shows the user's intimacy text, or hides that view when there is none.
 */
package com.sylevik.dearfriend;

import com.app.model.protocol.bean.User;
import com.sylevik.fans.FansFragmentHY;
import com.sylevik.fans.R;

import app.adapter.BaseViewHolder;
import app.fans.FansAdapter;
import app.fans.FansPresenter;

/** Close friends: the users the signed-in user has intimacy with, most intimate first, with that intimacy. */
public class DearFriendFragmentHY extends FansFragmentHY {
    @Override
    protected FansPresenter createPresenter() {
        return new FansPresenter(this) {
            @Override
            public void refresh() {
                userListData.setUsers(null);
                view.showProgress();
                dataRequester.pageUserList(userListData, userListCallback);
            }

            @Override
            public void loadMore() {
                if (userListData.isLastPaged()) {
                    // No request is made after the last page; the loading state is just ended
                    // after a delay.
                    finishRequestDelayed();
                } else {
                    dataRequester.pageUserList(userListData, userListCallback);
                }
            }
        };
    }

    @Override
    protected FansAdapter createAdapter() {
        return new FansAdapter(presenter) {
            @Override
            public void bindItem(BaseViewHolder holder, int position) {
                super.bindItem(holder, position);
                User user = presenter.getUserAt(position);
                holder.setTextOrHide(R.id.tv_intimacy, user == null || user.getIntimacy_info() == null
                        ? null : user.getIntimacy_info().getIntimacy_text());
            }
        };
    }
}
