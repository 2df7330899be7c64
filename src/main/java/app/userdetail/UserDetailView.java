/*
 * Callbacks the presenter uses to push loaded users, remarks, feed pages, follow changes and audio
 * like counts to the screen, on top of the toast and progress calls from BaseView.
 */
package app.userdetail;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;

import java.util.List;

import app.view.BaseView;

/**
 * 用户详情的接口
 */
public interface UserDetailView extends BaseView {

    /**
     * 显示用户
     */
    void showUser(User user);
    /**
     * 显示备注
     */
    void showRemark(User user);


    /**
     * 显示个人动态
     */
    void showFeeds(List<Dynamic> feeds, int total);


    /**
     * 更新关注和取消关注
     */
    void onFollowChanged(User user);

    void showAudioLikeNum(String contentNumber);
}
