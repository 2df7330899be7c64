/*
 * Callbacks through which PersonalHomePresenter delivers loaded banners and the user profile.
 */
package app.personal;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.User;

import java.util.List;

import app.view.BaseView;

public interface PersonalHomeView extends BaseView {

    void showBanners(List<Banner> banners);

    void onUserLoaded(User user);
}
