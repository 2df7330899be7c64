/*
 * The callbacks that the profile presenter drives: the loaded user, follow and remark changes, the
 * feed-seal menu, the like count and the call abilities.
 */
package detail;

import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.User;

import app.view.BaseView;

public interface UserDetailView extends BaseView {
    void bindUser(User user);

    void updateFollow(User user);

    void onRemarkUpdated(User user);

    void onMoreMenu(int feedSealStatus);

    void onVoiceHello(String content);

    void showLikeAnimation(String txt);

    void onAbilities(AbilitiesP abilitiesP);

    void showGuardGift();
}
