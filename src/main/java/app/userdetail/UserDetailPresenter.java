/*
 * Drives the user detail screen. loadUserDetail stores the target id, restarts the feed list and
 * fetches the profile, and that reply becomes the shared user that the follow, block, remark,
 * report, like and greeting actions read. One shared callback pages the feeds and either replaces
 * or extends the feeds list. buildTags rebuilds tags from a user, and TagAdapter reads that list
 * live. Results go back through UserDetailView, with server messages shown as toasts, and several
 * actions read user.getId() with no null check, so they need a successful load first.
 */
package app.userdetail;

import app.api.MainApi;
import app.api.ServiceLocator;

import app.image.BaseUserActivity;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.view.BaseView;

/**
 * 用户详情的控制器
 */
public class UserDetailPresenter extends BaseUserActivity {

    public UserDetailView view;
    public MainApi userApi;//请求用户接口
    /**
     * Target id, set by loadUserDetail and copied into feedsPage before each feed request.
     */
    public int userId;//用户id
    /**
     * Filled only by buildTags; TagAdapter reads this same list through getTags.
     */
    public List<TagInfo> tags;//用户标签
    /**
     * Null until a profile load succeeds and replaced whole on each success. Follow, block and
     * remark replies change it in place.
     */
    public User user;//用户信息
    /**
     * Page state sent with each feed request. The feeds callback swaps in the server's reply, so
     * the next request carries it, and null feeds on it mark a refresh.
     */
    public DynamicListP feedsPage;//动态列表
    /**
     * Gathered across pages and cleared only when a refresh reply arrives, so the list given to
     * showFeeds grows with each load-more.
     */
    public List<Dynamic> feeds;//动态数据
    /**
     * Set once, at the first successful profile load.
     */
    public long lastUpdateTime;//最后更新时间
    public boolean firstLoad = true;//第一次加载
    /**
     * Source for findDialogButton; while it is null no button is found.
     */
    public AbilitiesP abilities;//文案
    /**
     * 是不是在加载个人动态列表
     */
    public boolean loadingFeeds = false;

    /**
     * The page, feed and tag containers start empty rather than null, so getters and getItemCount
     * can run before any load.
     */
    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
        this.feedsPage = new DynamicListP();
        this.feeds = new ArrayList<>();
        this.tags = new ArrayList<>();
        this.userApi = ServiceLocator.getMainApi();
    }

    /**
     * 获取标签
     */
    public TagInfo getTag(int pos) {
        // Returns null only for an empty list; an out-of-range pos on a non-empty list makes
        // List.get throw.
        if (tags == null || tags.size() <= 0) {
            return null;
        } else {
            return tags.get(pos);
        }
    }

    /**
     * 获取所有标签
     */
    public List<TagInfo> getTags() {
        return tags;
    }

    /**
     * 获取动态数据
     */
    public List<Dynamic> getFeeds() {
        return feeds;
    }


    /**
     * 关注和取消关注的点击
     */
    public void onFollowClick() {
        // Does nothing before the profile loads. A blocked user gets a toast instead of a request;
        // otherwise the current following flag chooses unfollow or follow.
        if (user == null) {
            return;
        }

        if (user.isBlacking()) {
            view.showToast("你已经拉黑了TA");
            return;
        }
        if (user.isFollowing()) {
            unfollowUser();
        } else {
            followUser();
        }
    }

    /**
     * 获取用户信息
     */
    public User getUser() {
        return user;
    }


    /**
     * 修改备注
     */
    public void updateRemark(String remark) {
        view.startRequestData();
        // Needs a loaded user. On success the remark is set and shown at once, then the whole
        // profile reloads, which also restarts the feeds.
        userApi.bindPair(String.valueOf(user.getId()), remark,
                new RequestDataCallback<BaseProtocol>(this) {
                    @Override
                    public void dataCallback(BaseProtocol baseProtocol) {

                        view.requestDataFinish();
                        if (checkCallbackData(baseProtocol, true)) {
                            if (baseProtocol.isSuccess()) {
                                user.setRemark(remark);
                                view.showRemark(user);
                                //刷新用户信息
                                loadUserDetail(user.getId());
                            }
                            // The server message is shown on any reply that passes
                            // checkCallbackData, whether it succeeded or not.
                            view.showToast(baseProtocol.getError_reason());
                        }
                    }
                });
    }


    /**
     * 举报目标
     *
     * @param type 举报原因
     */
    public void reportUser(int type) {
        // Passes the user id and the reason type to fetchDynamicPage. Only the reply's message is
        // shown and no local state changes.
        userApi.fetchDynamicPage(user.getId(), type, new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic dynamic) {

                if (checkCallbackData(dynamic, true)) {
                    view.showToast(dynamic.getError_reason());
                }
            }
        });
    }

    /**
     * 拉黑目标
     */
    public void blockUser() {
        // Toasts the reply message either way; only success sets the blacking flag, which then
        // steers onBlackClick and onFollowClick.
        userApi.fetchGeneralByIndex(user.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, true)) {
                    if (generalResultP.isSuccess()) {
                        user.setBlacking(true);
                        view.showToast(generalResultP.getError_reason());
                    } else {
                        view.showToast(generalResultP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 解除拉黑用户
     */
    public void unblockUser() {
        // Mirrors blockUser: success clears the blacking flag, so onFollowClick sends follow
        // requests again.
        userApi.fetchGeneralByCode(user.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, true)) {
                    if (generalResultP.isSuccess()) {
                        user.setBlacking(false);
                        view.showToast(generalResultP.getError_reason());

                    } else {
                        view.showToast(generalResultP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 关注目标
     */
    public void followUser() {
        // Success here means getError() equals ERROR_NONE. The updated user is posted on the
        // default EventBus before the view is told, and the message is toasted on any reply that
        // passes checkCallbackData.
        userApi.setIntStatus(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol, true)) {
                    if (baseProtocol.getError() == CoreProtocol.ERROR_NONE) {
                        user.setFollowing(true);
                        EventBus.getDefault().post(user);
                        view.onFollowChanged(user);
                    }
                    view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }


    /**
     * 查找特定弹窗按钮
     */
    public DialogButton findDialogButton(String type) {
        // Returns the first dialog button whose type matches and whose tip popup is non-null.
        // TextUtils.equals treats two nulls as equal, so a null type matches a button with a null
        // type.
        if (abilities == null) {
            return null;
        } else {
            List<DialogButton> dialogs = abilities.getDialog();
            if (dialogs != null) {
                for (DialogButton button : dialogs) {
                    if (button.getTip_popup() != null && TextUtils.equals(type, button.getType())) {
                        return button;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 加载用户详细信息
     */
    public void loadUserDetail(final int userId) {
        // userId must be stored before refreshFeeds, which copies it into the feed request. Feeds
        // and profile are then requested side by side, with no set order between their replies.
        this.userId = userId;
        refreshFeeds();
        userApi.updateUserProfile(String.valueOf(userId), "user_detail",
                new RequestDataCallback<User>(false,true,this) {
                    @Override
                    public void dataCallback(User user1) {
                        view.requestDataFinish();
                        if (checkCallbackData(user1, true)) {
                            // A failed reply keeps the previous user, if any, and only shows a
                            // toast.
                            if (user1.getError() == CoreProtocol.ERROR_NONE) {
                                user=user1;
                                if (firstLoad) {
                                    lastUpdateTime = System.currentTimeMillis();
                                    firstLoad = false;
                                }
                                view.showUser(user);

                            } else {
                                view.showToast(user1.getError_reason());
                            }
                        }
                    }
                });
    }


    /**
     * 点击点赞语音
     */
    public void likeAudio() {
        // Needs a loaded user; on success only the returned count reaches the view, and the user
        // object is not changed.
        userApi.unlikeItem(String.valueOf(user.getId()), "audio",
                new RequestDataCallback<Like>() {
                    @Override
                    public void dataCallback(Like like) {
                        if (checkCallbackData(like, true)) {
                            if (like.isSuccess()) {
                                view.showAudioLikeNum(like.getAudio_like_num());
                            } else {
                                view.showToast(like.getError_reason());
                            }
                        }
                    }
                });
    }

    /**
     * 拉黑点击
     */
    public void onBlackClick() {
        // Does nothing before the profile loads; the current blacking flag chooses unblock or
        // block.
        if (user == null) {
            return;
        }
        if (user.isBlacking()) {
            unblockUser();
        } else {
            blockUser();
        }
    }

    /**
     * 加载更多动态
     */
    public void loadMoreFeeds() {
        // On the last page no request is sent, but requestDataFinish is still called, as a reply
        // would call it.
        if (feedsPage.isLastPaged()) {
            view.requestDataFinish();
        } else {
            // With a request already in flight this returns at once, so the same page is not
            // appended twice.
            if (loadingFeeds) {
                return;
            }
            loadingFeeds = true;
            feedsPage.setUserId(userId);
            userApi.pushDynamicList("/api/feeds/user",
                    feedsPage, feedsCallback);
        }
    }

    //分页加载接口回调
    public RequestDataCallback<DynamicListP> feedsCallback =
            new RequestDataCallback<DynamicListP>() {
                @Override
                public void dataCallback(DynamicListP dynamicListP) {
                    // Cleared first, so even a failed or rejected reply lets the next load-more
                    // run.
                    loadingFeeds = false;
                    view.requestDataFinish();
                    if (checkCallbackData(dynamicListP, true)) {
                        if (dynamicListP.isSuccess()) {
                            // Null feeds on the outgoing page, set by refreshFeeds, mean this
                            // reply starts over. Example: a refresh returning 20 items leaves 20,
                            // and a later load-more returning 15 shows 35.
                            if (feedsPage != null && feedsPage.getFeeds() == null) {
                                feeds.clear();
                            }
                            // The reply becomes the next request's page state, so isLastPaged in
                            // loadMoreFeeds reads it.
                            feedsPage = dynamicListP;
                            if (dynamicListP.getFeeds() != null) {
                                feeds.addAll(dynamicListP.getFeeds());
                            }
                            view.showFeeds(feeds, dynamicListP.getTotal_entries());
                        } else {
                            view.showToast(dynamicListP.getError_reason());
                        }
                    }
                }
            };

    @Override
    public BaseView getIView() {
        return view;
    }


    /**
     * 获取动态的某一条
     */
    public Dynamic getFeed(int id) {
        // id is used as a list index, not a feed id; the result is null only for an empty list.
        if (feeds == null || feeds.size() <= 0) {
            return null;
        } else {
            return feeds.get(id);
        }
    }

    /**
     * 刷新用户动态
     */
    public void refreshFeeds() {
        // Nulling the page's feeds is the signal feedsCallback uses to clear the list before
        // adding this reply.
        feedsPage.setFeeds(null);
        feedsPage.setUserId(userId);
        view.showProgress();
        userApi.pushDynamicList("/api/feeds/user",
                feedsPage, feedsCallback);
    }


    /**
     * 解除关注目标
     */
    public void unfollowUser() {
        // Success clears the following flag, posts the user on the default EventBus and updates
        // the view; the message is toasted on any reply that passes checkCallbackData.
        userApi.setIntAction(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol, true)) {
                    if (baseProtocol.isSuccess()) {
                        user.setFollowing(false);
                        EventBus.getDefault().post(user);
                        view.onFollowChanged(user);
                    }
                    view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    /**
     * 发送问候
     *
     * @param message 要发送的消息文案
     */
    public void sendGreeting(String message) {
        if (user == null) {
            return;
        }
        // Hands the loaded user and the message to the router; nothing is sent before a profile
        // load.
        ServiceLocator.getRouter().sendGreeting(user, message);
    }

    /**
     * 构造标签数据
     *
     * @param user 需要构造标签的用户信息
     */
    public void buildTags(User user) {
        // Rebuilds tags in place. TagAdapter reads this same list, so it has to be notified before
        // it redraws.
        if (user == null) {
            return;
        }
        tags.clear();
        //性别 年龄 身高 体重 城市 星座 情感 职业 学历 收入
        tags.add(new TagInfo("性别：", user.getSex_text()));
        // Sex and age are always added, whatever their values; each later tag is added only when
        // its text is non-empty.
        tags.add(new TagInfo("年龄：", user.getAge()));
        if (!TextUtils.isEmpty(user.getHeight_text())) {
            tags.add(new TagInfo("身高:", user.getHeight_text()));
        }
        if (!TextUtils.isEmpty(user.getWeight_text())) {
            tags.add(new TagInfo("体重:", user.getWeight_text()));
        }
        if (!TextUtils.isEmpty(user.getCity_name())) {
            tags.add(new TagInfo("城市:", user.getCity_name()));
        }
        // Hometown joins province and city with a space. Province A and city B give "A B"; only A
        // gives "A " with a trailing space; only B gives "B"; with neither, no tag is added.
        String gladdenStr = "";
        if (!TextUtils.isEmpty(user.getHome_province_name())) {
            gladdenStr = user.getHome_province_name() + " ";
        }
        if (!TextUtils.isEmpty(user.getHome_city_name())) {
            gladdenStr += user.getHome_city_name();
        }
        if (!TextUtils.isEmpty(gladdenStr)) {
            tags.add(new TagInfo("家乡:", gladdenStr));
        }
        if (!TextUtils.isEmpty(user.getConstellation())) {
            tags.add(new TagInfo("星座:", user.getConstellation()));
        }
        if (!TextUtils.isEmpty(user.getMarriage())) {
            tags.add(new TagInfo("情感:", user.getMarriage()));
        }

        if (!TextUtils.isEmpty(user.getOccupation())) {
            tags.add(new TagInfo("职业:", user.getOccupation()));
        }
        if (!TextUtils.isEmpty(user.getEducation())) {
            tags.add(new TagInfo("学历:", user.getEducation()));
        }
        if (!TextUtils.isEmpty(user.getIncome())) {
            tags.add(new TagInfo("收入:", user.getIncome()));
        }
        if (!TextUtils.isEmpty(user.getCity_name())) {
            tags.add(new TagInfo("所在地:", user.getCity_name()));
        }
        if (!TextUtils.isEmpty(user.getPhysique())) {
            tags.add(new TagInfo("体型:", user.getPhysique()));
        }
        if (!TextUtils.isEmpty(user.getAttractive_part())) {
            tags.add(new TagInfo("魅力部位:", user.getAttractive_part()));
        }
    }
}
