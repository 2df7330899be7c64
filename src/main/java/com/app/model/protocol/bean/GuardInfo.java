/*
 * Describes one guard relationship entry: the other user's profile data, display URLs and a
 * molecule/denominator pair. The static constants name two string directions and two int codes for
 * callers to compare against; nothing in this class reads them. isNoble derives its answer from
 * noble_level, which has no getter of its own.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class GuardInfo implements Serializable {
    public static final String MY_GUARD = "my_guard";
    public static final String GUARD_ME = "guard_me";
    /**
     * The int codes 1 and 2; no field in this class is compared with them.
     */
    public static final int GUARDING_KNIGHT = 1;
    public static final int GUARDED_KNIGHT = 2;

    private int id;
    private String nickname;
    private String click_url;
    private String avatar_url;
    private String age;
    private int sex;
    private int anonymous_status;
    private String describe;
    private String describe_tag_url;
    private String frame_url;
    private String guard_days;
    private String intimacy_text;
    private String nameplate_url;
    private String noble_icon_url;
    private String noble_icon_svga_url;
    private String svga_url;
    private String tag_url;
    private String upgrade_score_text;
    /**
     * Raw ints; no ratio is computed here, so any division is left to callers.
     */
    private int molecule;
    private int denominator;
    private int noble_level;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public int getAnonymous_status() {
        return anonymous_status;
    }

    public String getDescribe() {
        return describe;
    }

    public String getDescribe_tag_url() {
        return describe_tag_url;
    }

    public String getFrame_url() {
        return frame_url;
    }

    public String getGuard_days() {
        return guard_days;
    }

    public String getIntimacy_text() {
        return intimacy_text;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public String getNoble_icon_svga_url() {
        return noble_icon_svga_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public String getTag_url() {
        return tag_url;
    }

    public String getUpgrade_score_text() {
        return upgrade_score_text;
    }

    public int getMolecule() {
        return molecule;
    }

    public int getDenominator() {
        return denominator;
    }

    /**
     * Any level above zero counts: level 1 gives true, while 0 or a negative value gives false.
     */
    public boolean isNoble() {
        return noble_level > 0;
    }
}
