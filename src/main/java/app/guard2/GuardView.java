/*
 * Screen contract for the guard list that adds empty-state, gifts-page and user-detail display to
 * BaseView.
 */
package app.guard2;

import com.app.model.protocol.bean.User;

import app.base.BaseView;

public interface GuardView extends BaseView {
  void showEmptyView(boolean show);

  void showGiftsPage();

  void showUser(User user);
}
