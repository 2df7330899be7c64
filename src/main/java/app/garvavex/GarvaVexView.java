/*
 * These are the screen callbacks that GarvaVexPresenter drives for closing, empty state, follows,
 * profile and message opening, and call start.
 */
package app.garvavex;

import app.view.BaseView;

public interface GarvaVexView extends BaseView {
    void close();
    void showEmptyState(boolean isEmpty);
    void onFollowSuccess(int position);
    void onAvatarOpen(int position);
    void onPrivateMessageOpen(int position);
    void onInviteStarted();
}
