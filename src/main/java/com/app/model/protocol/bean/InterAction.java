/*
 * Carries one interaction event: an action string, texts, counts and optional nested intimacy,
 * newbie-task and level-upgrade data. Each is... check compares action with one fixed literal, so
 * at most one of them is true for a given object. action has no getter, so these checks are the
 * only way to read it.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class InterAction extends BaseProtocol {
    /**
     * A null or unknown action makes every predicate below return false.
     */
    private String action;
    private String sid;
    private String title;
    private String content;
    private String describe;
    private int num;
    private int follow_me_num;
    /**
     * The three nested payloads are each null unless populated.
     */
    private IntimacyInfo intimacy_info;
    private NewbieTaskGuide newbie_task_info;
    private LevelUpgradeInfo upgrade_info;
    private boolean guide_follow;

    public String getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDescribe() {
        return describe;
    }

    public int getNum() {
        return num;
    }

    public int getFollow_me_num() {
        return follow_me_num;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public NewbieTaskGuide getNewbie_task_info() {
        return newbie_task_info;
    }

    public LevelUpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }

    public boolean isGuide_follow() {
        return guide_follow;
    }

    /**
     * The match is exact and case-sensitive: "new_fans" matches, but "NEW_FANS" does not.
     */
    public boolean isNewFans() {
        return "new_fans".equals(action);
    }

    public boolean isFeedNotice() {
        return "feed_notice".equals(action);
    }

    public boolean isFeedGuide() {
        return "feed_guide".equals(action);
    }

    public boolean isFollowFeedNotify() {
        return "follow_feed_notify".equals(action);
    }

    public boolean isFollowLiveRemind() {
        return "follow_live_remind".equals(action);
    }

    public boolean isIntimacy() {
        return "intimacy".equals(action);
    }

    public boolean isGuideUpdateProfile() {
        return "guide_update_profile".equals(action);
    }

    public boolean isLiveFreeTag() {
        return "live_free_tag".equals(action);
    }

    public boolean isNewbieTaskInfo() {
        return "newbie_task_info".equals(action);
    }

    public boolean isCloseNewbieTaskGuide() {
        return "close_newbie_task_guide".equals(action);
    }

    public boolean isCloseThrowBall() {
        return "close_throw_ball".equals(action);
    }

    public boolean isFortuneUpgradePopup() {
        return "fortune_upgrade_popup".equals(action);
    }
}
