/*
 * Static helper whose showUsers takes a RecommendView and a list.
 */
package app.recommend;

import java.util.List;

public final class UserViewHelper {

    public static void showUsers(RecommendView recommendView, List users) {
    }
}
