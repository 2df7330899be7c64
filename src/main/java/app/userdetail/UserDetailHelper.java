/*
 * A final class with a static hook that takes a detail view and a user.
 */
package app.userdetail;

import com.app.model.protocol.bean.User;

/**
 * 用户详情帮助类
 */
public final class UserDetailHelper {
    public static void attachUser(UserDetailView view, User user) {
    }
}
