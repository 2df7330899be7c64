/*
 * Callbacks through which the privacy screen learns the result of each hide request: a success and
 * a failure method per setting, plus one generic result.
 */
package privacysettings;

import app.view.BaseView;

public interface PrivacySettingsView extends BaseView {

    /**
     * 是否隐藏守护信息
     */
    void onGuardHidden(boolean hide);

    /**
     * 是否隐藏魅力值
     */
    void onFractionHidden(boolean hide);

    /**
     * 是否隐藏礼物墙
     */
    void onGiftHidden(boolean hide);

    /**
     * 是否隐藏礼物信息失败
     */
    void onGiftHideFailed(boolean hide);

    void onGuardHideFailed(boolean hide);

    void onFractionHideFailed(boolean hide);

    /**
     * success is true only when the reply passed the check and reported success. hideKey is the
     * parameter name that was sent.
     */
    void onSettingSaved(String hideKey, boolean hide, boolean success);
}
