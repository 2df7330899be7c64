/*
 * Holds one user's profile as a wide set of fields: identity and display names, profile texts,
 * media links with their status codes, counts kept as strings, role and status codes, nested info
 * objects, lists and many boolean flags. Most fields have only getters, while a handful have
 * setters for local updates such as follow and black state, remark, role and effect switches.
 * Derived checks turn raw codes into yes/no answers by fixed numbers or strings, and getShowName
 * and toRoom combine fields. Two transient flags, select and needRefresh, are set and read only
 * through their own accessors here.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;
import com.app.model.protocol.BaseProtocol;
import java.io.Serializable;
import java.util.List;

public class User extends BaseProtocol {
    /**
     * Plain profile id; toRoom copies this value, not user_id, into the Room's user id.
     */
    private int id;
    /**
     * Separate from id; getUser_id returns this one, while toRoom uses id.
     */
    private int user_id;
    private String sid;
    private String nickname;
    private String nickname_color;
    private String nickname_guide;
    private String avatar_url;
    /**
     * avatar_status, cover_status and audio_status are bare int codes with getters only; no method
     * here gives them meaning.
     */
    private int avatar_status;
    /**
     * The checks name only two values: isWomen tests 0 and isMan tests 1, so any other value makes
     * both false. An unfilled field is 0 and reads as isWomen.
     */
    private int sex;
    private String sex_text;
    /**
     * Age is kept as text, not a number, so callers get the raw string.
     */
    private String age;
    /**
     * Local display override; when non-empty it wins over nickname in getShowName.
     */
    private String remark;
    /**
     * Phone number as text; the is_bind_mobile flag is a separate field, and no code here ties the
     * two together.
     */
    private String mobile;
    private String city_name;
    private String location_text;
    private String home_city_name;
    private String home_province_name;
    private String constellation;
    private String education;
    private String occupation;
    private String income;
    private String marriage;
    private String height_text;
    private String weight_text;
    private String physique;
    private String attractive_part;
    private String monologue;
    private String description;
    /**
     * No getter; only isSealAccount reads it, comparing against the exact string "sealed".
     */
    private String status;
    private String status_text;
    private String audio_url;
    /**
     * An int, with a text form beside it in audio_status_text; no check here decodes the number.
     */
    private int audio_duration;
    private int audio_status;
    private String audio_status_text;
    private String audio_like_num;
    private boolean is_like_audio;
    /**
     * isVideoCover inspects this link's suffix.
     */
    private String cover_url;
    private int cover_status;
    private String self_bg_url;
    private boolean hidden_my_guard;
    private boolean hidden_fraction;
    private boolean hidden_gift;
    private String cover_preview_url;
    private String cover_tips;
    private String click_url;
    private String redirect_url;
    private String complain_url;
    private String anti_fraud_tip;
    /**
     * The follow, friend, praise and intimacy counts are strings, while new_follow_me_num is an
     * int; callers must parse the strings before doing arithmetic.
     */
    private String follow_me_num;
    /**
     * An int, unlike the string counts beside it, and writable through setNew_follow_me_num.
     */
    private int new_follow_me_num;
    private String my_follow_num;
    private String friend_num;
    private String praise_num;
    private String intimacy_num;
    /**
     * Writable through setFree_chat_num, so local code can adjust the count in place.
     */
    private int free_chat_num;
    /**
     * Read by four checks: 1 is patriarch, 2 elder, 4 visitor, and 1 to 3 count as in family. Role
     * 3 is in family with no named check of its own; 0 and 4 are outside it.
     */
    private int role;
    /**
     * Has a setter but no getter here.
     */
    private String role_text;
    /**
     * isLantaRenListener is true only at 0, which is also the unfilled value.
     */
    private int voice_room_role;
    /**
     * real_person_status, id_card_status and live_status each count as yes only at exactly 1;
     * isRealAuthPerson, isAuthIdCard and isLiving test them.
     */
    private int real_person_status;
    private int id_card_status;
    private int live_status;
    private String live_url;
    private String live_avatar_url;
    private String live_level_text;
    /**
     * isNoble is true for any value above 0; 0 and negatives give false.
     */
    private int noble_level;
    private String noble_icon_url;
    private String noble_icon_svga_url;
    private String noble_frame_url;
    private String noble_client_url;
    private String sub_noble_icon_url;
    private String nameplate_url;
    /**
     * Mount, Wallet, GuardInfo and the other nested objects below are returned as the stored
     * references and are null when absent.
     */
    private Mount mount_info;
    private Wallet gold_info;
    private GuardInfo guard_info;
    private int guard_status;
    private int medal_num;
    private String rank_value;
    private String rank_value_text;
    private String score_text;
    private String select_tab;
    /**
     * isVivid compares this to "vivid"; null gives false.
     */
    private String special_effects_type;
    private String kick_tip;
    private String kick_surplus_num_text;
    private String punish_free_num_text;
    private String video_price_text;
    private String video_dating_price_text;
    private int video_goddess_status;
    private int anonymous_status;
    private int disturb_status;
    private int call_guide_time;
    private int call_guide_delay_time;
    private int full_voice_room_status;
    private int feed_notice_status;
    /**
     * Gift and mount effect switches: 0 makes the matching ShieldingClose check true, and setters
     * let local code flip them.
     */
    private int gift_svga_status;
    private int mount_svga_status;
    private int close_chat_matching;
    /**
     * Stored as a long, unlike the int codes around it.
     */
    private long gift_version_code;
    private String chat_placeholder;
    private String chat_assistant_menu_svga_url;
    private List<String> chat_assistant_menu;
    private List<String> chat_top_tags;
    private TagInfo room_tag;
    private TagInfo supper_star_tag;
    private String avatar_frame_info;
    private Family family;
    private IntimacyInfo intimacy_info;
    private LoveTreeTag love_tree_tag;
    private RealPersonInfo real_person_info;
    private ChatRewardGuide chat_reward_guide;
    private UserDynamic newest_feed;
    private TagInfo tag;
    private TaskGuide task_guide;
    private Wallet diamond_info;
    /**
     * Has a setter but no getter in this class; newbie_task_guide below has both.
     */
    private NewbieTaskGuide newbie_task_info;
    private NewbieTaskGuide newbie_task_guide;
    private RedPacketProgress system_red_packet_progress;
    private GuideProfile guide_update_profile;
    private Level fortune_level_info;
    private Level charm_level_info;
    private Level live_level_info;
    /**
     * Lists below start null when unfilled; callers must check before iterating.
     */
    private List<Album> albums;
    private List<Banner> banners;
    private List<Medals> medals;
    private List<AppMenu> menus;
    private List<AppMenu> top_menus;
    private List<AppMenu> other_menus;
    private List<Gift> user_gifts;
    private List<TagInfo> week_rank_tags;
    /**
     * Seven UserTag groups share one type, each with its own image link, colours and string list.
     */
    private UserTag personal_tags;
    private UserTag sports;
    private UserTag musics;
    private UserTag foots;
    private UserTag movies;
    private UserTag books;
    private UserTag tours;
    /**
     * Typed as Object, so callers must check and cast whatever lands here.
     */
    private Object ring_popup_info;
    private boolean following;
    private boolean blacking;
    private boolean forbidden;
    private boolean is_black;
    private boolean is_ringed;
    private boolean is_new_user;
    private boolean is_bind_mobile;
    private boolean is_show_id_card_icon;
    private boolean is_support_love_tree;
    private boolean can_kick;
    private boolean can_forbidden;
    private boolean guide_follow;
    private boolean guide_ring;
    private boolean hidden_dialog_icon;
    private boolean show_audio_guide;
    private boolean show_quick_reply;
    private boolean show_quick_reply_tab;
    /**
     * mic_open has no setter; isMicOpen only reads it.
     */
    private boolean mic_open;
    /**
     * Marked transient, so serializers that honour the keyword leave select and needRefresh out;
     * only their own accessors touch them here.
     */
    private transient boolean select;
    private transient boolean needRefresh;

    public int getId() {
        return id;
    }

    /**
     * Changing id also changes what toRoom passes as the Room's user id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname_color() {
        return nickname_color;
    }

    public String getNickname_guide() {
        return nickname_guide;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getAvatar_status() {
        return avatar_status;
    }

    public int getSex() {
        return sex;
    }

    public String getSex_text() {
        return sex_text;
    }

    public String getAge() {
        return age;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getLocation_text() {
        return location_text;
    }

    public String getHome_city_name() {
        return home_city_name;
    }

    public String getHome_province_name() {
        return home_province_name;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getEducation() {
        return education;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getIncome() {
        return income;
    }

    public String getMarriage() {
        return marriage;
    }

    public String getHeight_text() {
        return height_text;
    }

    public String getWeight_text() {
        return weight_text;
    }

    public String getPhysique() {
        return physique;
    }

    public String getAttractive_part() {
        return attractive_part;
    }

    public String getMonologue() {
        return monologue;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public int getAudio_duration() {
        return audio_duration;
    }

    public int getAudio_status() {
        return audio_status;
    }

    public String getAudio_status_text() {
        return audio_status_text;
    }

    public String getAudio_like_num() {
        return audio_like_num;
    }

    public boolean isIs_like_audio() {
        return is_like_audio;
    }

    public String getCover_url() {
        return cover_url;
    }

    public int getCover_status() {
        return cover_status;
    }

    public String getSelf_bg_url() {
        return self_bg_url;
    }

    public void setSelf_bg_url(String self_bg_url) {
        this.self_bg_url = self_bg_url;
    }

    public String getCover_preview_url() {
        return cover_preview_url;
    }

    public String getCover_tips() {
        return cover_tips;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public String getComplain_url() {
        return complain_url;
    }

    public String getAnti_fraud_tip() {
        return anti_fraud_tip;
    }

    public String getFollow_me_num() {
        return follow_me_num;
    }

    public void setFollow_me_num(String follow_me_num) {
        this.follow_me_num = follow_me_num;
    }

    public int getNew_follow_me_num() {
        return new_follow_me_num;
    }

    public void setNew_follow_me_num(int new_follow_me_num) {
        this.new_follow_me_num = new_follow_me_num;
    }

    public String getMy_follow_num() {
        return my_follow_num;
    }

    public String getFriend_num() {
        return friend_num;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public String getIntimacy_num() {
        return intimacy_num;
    }

    public int getFree_chat_num() {
        return free_chat_num;
    }

    public void setFree_chat_num(int free_chat_num) {
        this.free_chat_num = free_chat_num;
    }

    public int getRole() {
        return role;
    }

    /**
     * Changing role changes every role check at once; for example, setRole(2) makes isElder and
     * isInFamily true.
     */
    public void setRole(int role) {
        this.role = role;
    }

    public void setRole_text(String role_text) {
        this.role_text = role_text;
    }

    public int getVoice_room_role() {
        return voice_room_role;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public int getId_card_status() {
        return id_card_status;
    }

    public int getLive_status() {
        return live_status;
    }

    public String getLive_url() {
        return live_url;
    }

    public String getLive_avatar_url() {
        return live_avatar_url;
    }

    public String getLive_level_text() {
        return live_level_text;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public String getNoble_icon_svga_url() {
        return noble_icon_svga_url;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public String getNoble_client_url() {
        return noble_client_url;
    }

    public String getSub_noble_icon_url() {
        return sub_noble_icon_url;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public Mount getMount_info() {
        return mount_info;
    }

    public Wallet getGold_info() {
        return gold_info;
    }

    public GuardInfo getGuard_info() {
        return guard_info;
    }

    public int getGuard_status() {
        return guard_status;
    }

    public int getMedal_num() {
        return medal_num;
    }

    public String getRank_value() {
        return rank_value;
    }

    public String getRank_value_text() {
        return rank_value_text;
    }

    public String getScore_text() {
        return score_text;
    }

    public String getSelect_tab() {
        return select_tab;
    }

    public String getSpecial_effects_type() {
        return special_effects_type;
    }

    public String getKick_tip() {
        return kick_tip;
    }

    public String getKick_surplus_num_text() {
        return kick_surplus_num_text;
    }

    public String getPunish_free_num_text() {
        return punish_free_num_text;
    }

    public String getVideo_price_text() {
        return video_price_text;
    }

    public String getVideo_dating_price_text() {
        return video_dating_price_text;
    }

    public int getVideo_goddess_status() {
        return video_goddess_status;
    }

    public void setVideo_goddess_status(int video_goddess_status) {
        this.video_goddess_status = video_goddess_status;
    }

    public int getAnonymous_status() {
        return anonymous_status;
    }

    public int getDisturb_status() {
        return disturb_status;
    }

    public void setDisturb_status(int disturb_status) {
        this.disturb_status = disturb_status;
    }

    public int getCall_guide_time() {
        return call_guide_time;
    }

    public int getCall_guide_delay_time() {
        return call_guide_delay_time;
    }

    public int getFull_voice_room_status() {
        return full_voice_room_status;
    }

    public int getFeed_notice_status() {
        return feed_notice_status;
    }

    public int getGift_svga_status() {
        return gift_svga_status;
    }

    public int getMount_svga_status() {
        return mount_svga_status;
    }

    public int getClose_chat_matching() {
        return close_chat_matching;
    }

    public long getGift_version_code() {
        return gift_version_code;
    }

    public String getChat_placeholder() {
        return chat_placeholder;
    }

    public String getChat_assistant_menu_svga_url() {
        return chat_assistant_menu_svga_url;
    }

    /**
     * Returns the held list itself, not a copy; the list getters in this class all behave this way
     * and may return null when unfilled.
     */
    public List<String> getChat_assistant_menu() {
        return chat_assistant_menu;
    }

    public List<String> getChat_top_tags() {
        return chat_top_tags;
    }

    public TagInfo getRoom_tag() {
        return room_tag;
    }

    public TagInfo getSupper_star_tag() {
        return supper_star_tag;
    }

    public String getAvatar_frame_info() {
        return avatar_frame_info;
    }

    public Family getFamily() {
        return family;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public LoveTreeTag getLove_tree_tag() {
        return love_tree_tag;
    }

    public RealPersonInfo getReal_person_info() {
        return real_person_info;
    }

    public ChatRewardGuide getChat_reward_guide() {
        return chat_reward_guide;
    }

    public UserDynamic getNewest_feed() {
        return newest_feed;
    }

    /**
     * A third TagInfo besides room_tag and supper_star_tag, each returned without any null
     * fallback.
     */
    public TagInfo getTag() {
        return tag;
    }

    public TaskGuide getTask_guide() {
        return task_guide;
    }

    public Wallet getDiamond_info() {
        return diamond_info;
    }

    public void setNewbie_task_info(NewbieTaskGuide newbie_task_info) {
        this.newbie_task_info = newbie_task_info;
    }

    public NewbieTaskGuide getNewbie_task_guide() {
        return newbie_task_guide;
    }

    public void setNewbie_task_guide(NewbieTaskGuide newbie_task_guide) {
        this.newbie_task_guide = newbie_task_guide;
    }

    public RedPacketProgress getSystem_red_packet_progress() {
        return system_red_packet_progress;
    }

    public GuideProfile getGuide_update_profile() {
        return guide_update_profile;
    }

    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public Level getCharm_level_info() {
        return charm_level_info;
    }

    /**
     * The three Level objects share one type but come from separate fields; none falls back to
     * another when null.
     */
    public Level getLive_level_info() {
        return live_level_info;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    /**
     * Replaces the whole list reference; nothing here copies it.
     */
    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<Medals> getMedals() {
        return medals;
    }

    public List<AppMenu> getMenus() {
        return menus;
    }

    public List<AppMenu> getTop_menus() {
        return top_menus;
    }

    public List<AppMenu> getOther_menus() {
        return other_menus;
    }

    public List<Gift> getUser_gifts() {
        return user_gifts;
    }

    public List<TagInfo> getWeek_rank_tags() {
        return week_rank_tags;
    }

    public UserTag getPersonal_tags() {
        return personal_tags;
    }

    public UserTag getSports() {
        return sports;
    }

    public UserTag getMusics() {
        return musics;
    }

    public UserTag getFoots() {
        return foots;
    }

    public UserTag getMovies() {
        return movies;
    }

    public UserTag getBooks() {
        return books;
    }

    public UserTag getTours() {
        return tours;
    }

    public Object getRing_popup_info() {
        return ring_popup_info;
    }

    /**
     * following, blacking and forbidden each have a setter, while most other flags in this class
     * are read-only.
     */
    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isBlacking() {
        return blacking;
    }

    public void setBlacking(boolean blacking) {
        this.blacking = blacking;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public boolean isIs_black() {
        return is_black;
    }

    /**
     * is_ringed is one of the few is_ flags with a setter.
     */
    public boolean isIs_ringed() {
        return is_ringed;
    }

    public void setIs_ringed(boolean is_ringed) {
        this.is_ringed = is_ringed;
    }

    public boolean isIs_new_user() {
        return is_new_user;
    }

    public boolean isIs_bind_mobile() {
        return is_bind_mobile;
    }

    public boolean isIs_show_id_card_icon() {
        return is_show_id_card_icon;
    }

    public boolean isIs_support_love_tree() {
        return is_support_love_tree;
    }

    public boolean isCan_kick() {
        return can_kick;
    }

    public boolean isCan_forbidden() {
        return can_forbidden;
    }

    public boolean isGuide_follow() {
        return guide_follow;
    }

    public boolean isGuide_ring() {
        return guide_ring;
    }

    public boolean isHidden_dialog_icon() {
        return hidden_dialog_icon;
    }

    public boolean isShow_audio_guide() {
        return show_audio_guide;
    }

    public boolean isShow_quick_reply() {
        return show_quick_reply;
    }

    public boolean isShow_quick_reply_tab() {
        return show_quick_reply_tab;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either falls back to nickname; a
     * remark of " " is not empty and is returned as is. The nickname itself may still be null.
     */
    public String getShowName() {
        return TextUtils.isEmpty(remark) ? nickname : remark;
    }

    public boolean isWomen() {
        return sex == 0;
    }

    /**
     * Getter for hidden_my_guard, named in camel case unlike its neighbours; it and the two below
     * read primitive flags that default to false.
     */
    public boolean isHiddenMyGuard() {
        return hidden_my_guard;
    }

    public boolean isHidden_fraction() {
        return hidden_fraction;
    }

    public boolean isHidden_gift() {
        return hidden_gift;
    }

    /**
     * Setter pair for the gift and mount effect switches read by the two ShieldingClose checks.
     */
    public void setGift_svga_status(int gift_svga_status) {
        this.gift_svga_status = gift_svga_status;
    }

    public void setMount_svga_status(int mount_svga_status) {
        this.mount_svga_status = mount_svga_status;
    }

    /**
     * True when mount_svga_status is 0, which includes the unfilled default;
     * setMount_svga_status(1) makes it false.
     */
    public boolean isMountSpecialEffectShieldingClose() {
        return mount_svga_status == 0;
    }

    public boolean isMan() {
        return sex == 1;
    }

    public boolean isNoble() {
        return noble_level > 0;
    }

    /**
     * True only when live_status is exactly 1; 0 (the default) and 2 both give false.
     */
    public boolean isLiving() {
        return live_status == 1;
    }

    public boolean isMicOpen() {
        return mic_open;
    }

    public boolean isRealAuthPerson() {
        return real_person_status == 1;
    }

    public boolean isAuthIdCard() {
        return id_card_status == 1;
    }

    /**
     * Null-safe and case-insensitive: "v/A.MP4" gives true, while "a.mp4?t=1" gives false because
     * the suffix must end the string.
     */
    public boolean isVideoCover() {
        return cover_url != null && cover_url.toLowerCase().endsWith(".mp4");
    }

    /**
     * Each role check tests one exact number, so a role other than 1, 2 or 4 makes all three
     * false.
     */
    public boolean isPatriarch() {
        return role == 1;
    }

    public boolean isElder() {
        return role == 2;
    }

    public boolean isVisitor() {
        return role == 4;
    }

    /**
     * For example, role 3 gives true here while isPatriarch, isElder and isVisitor are all false;
     * role 4 gives isVisitor true but this false.
     */
    public boolean isInFamily() {
        return role >= 1 && role <= 3;
    }

    public boolean isLantaRenListener() {
        return voice_room_role == 0;
    }

    /**
     * Putting the constant first keeps a null status from throwing; it just returns false.
     */
    public boolean isSealAccount() {
        return "sealed".equals(status);
    }

    /**
     * Case matters: "Vivid" gives false.
     */
    public boolean isVivid() {
        return "vivid".equals(special_effects_type);
    }

    /**
     * Mirrors isMountSpecialEffectShieldingClose for gift_svga_status: 0, including the unfilled
     * default, gives true.
     */
    public boolean isGiftSpecialEffectShieldingClose() {
        return gift_svga_status == 0;
    }

    /**
     * Builds a new Room on each call, carrying only id, nickname and avatar_url. id, not user_id,
     * is passed to setUser_id, and every other Room value is left as Room's constructor sets it.
     */
    public Room toRoom() {
        Room room = new Room();
        room.setUser_id(id);
        room.setNickname(nickname);
        room.setAvatar_url(avatar_url);
        return room;
    }

    /**
     * Nested Serializable holder of a title, content, button text and click link, all read-only.
     */
    public static class GuideProfile implements Serializable {
        private String title;
        private String content;
        private String button_content;
        private String click_url;

        public String getClick_url() {
            return click_url;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getButton_content() {
            return button_content;
        }
    }
}
