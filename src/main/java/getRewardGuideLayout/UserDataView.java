package getRewardGuideLayout;

import app.view.BaseView;

/** The profile-data tab of a user's detail page. */
public interface UserDataView extends BaseView {
}
