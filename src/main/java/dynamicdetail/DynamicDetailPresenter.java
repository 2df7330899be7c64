/*
 * Drives the dynamic detail screen on top of the shared dynamic list presenter. The dynamic is
 * kept as the only entry of the base list, so getDynamic() is row 0 and the base's list actions
 * apply to it. loadDetail fills that row from the id that setDynamicId must supply first.
 * Greeting, commenting and deleting a comment change the dynamic in place, pass it to
 * saveDynamicState and redraw row 0. The first-comment tip is remembered per signed-in user in
 * SPManager.
 */
package dynamicdetail;

import android.text.TextUtils;

import app.dynamic.adapter.DynamicDataSource;

import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

/**
 * One dynamic with its comments: loads it, likes, greets, comments, replies, deletes and reports.
 * The dynamic is the single row of the list this presenter keeps, so the list actions of the base
 * (like, follow, block) work on it.
 */
public class DynamicDetailPresenter extends DynamicDataSource {

    private static final String COMMENT_TIP_KEY = "dynamic_comment_tip_closed";

    private final DynamicDetailView view;
    private String dynamicId;

    public DynamicDetailPresenter(DynamicDetailView view) {
        super(view);
        this.view = view;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    /** The loaded dynamic, or null before it arrives. */
    public Dynamic getDynamic() {
        return getDynamic(0);
    }

    public Dynamic getItem(int position) {
        return getDynamic(position);
    }

    public void loadDetail() {
        // Without an id nothing is loaded, and the view's loading is not ended.
        if (TextUtils.isEmpty(dynamicId)) {
            return;
        }
        api.fetchDynamicByKey(dynamicId, new RequestDataCallback<Dynamic>(this) {
            @Override
            public void dataCallback(Dynamic result) {
                // Loading is ended first, so it stops on every answer, including rejected ones.
                view.requestDataFinish();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    view.closePage();
                    return;
                }
                // The list is replaced rather than appended to, so a reload still leaves exactly
                // one row.
                dynamics.clear();
                dynamics.add(result);
                view.onDynamicLoaded(result);
                // -1 redraws the whole list once the view has the dynamic itself.
                view.onDynamicChanged(true, -1);
            }
        });
    }

    @Override
    protected void onListChanged(int position) {
        // With the only row gone the page closes; otherwise only the changed row is redrawn.
        if (dynamics.isEmpty()) {
            view.closePage();
        } else {
            view.onDynamicChanged(true, position);
        }
    }

    @Override
    protected void onLiked(int position) {
        view.playLikeAnimation(true, position);
        view.notifyLikeListChanged();
    }

    /** Greets the author of the dynamic. */
    public void accost(final int position) {
        final Dynamic dynamic = getDynamic(position);
        // A missing dynamic or author, or an author already greeted, sends nothing, so repeated
        // taps cause at most one successful greeting.
        if (dynamic == null || dynamic.getUser() == null || dynamic.isIs_ringed()) {
            return;
        }
        api.fetchRingByCode("dynamic", dynamic.getUser().getId(), new RequestDataCallback<Ring>(this) {
            @Override
            public void dataCallback(Ring ring) {
                if (!checkCallbackData(ring, true)) {
                    return;
                }
                if (ring.isErrorNone()) {
                    dynamic.setIs_ringed(true);
                    // The greeted flag is saved for the list screens so they show it as well.
                    saveDynamicState(dynamic);
                    view.playAccostAnimation(true, position);
                } else {
                    view.showToast(ring.getError_reason());
                }
            }
        });
    }

    @Override
    public void onDynamicAction(int position, boolean toComment) {
        // Only the comment action is handled here; other actions are ignored.
        if (toComment) {
            view.onCommentClick(position);
        }
    }

    public void showContentMenu() {
        Dynamic dynamic = getDynamic();
        if (dynamic != null && !TextUtils.isEmpty(dynamic.getContent())) {
            view.showContentMenu(dynamic.getContent());
        }
    }

    /** toUserId and commentId are empty for a comment on the dynamic itself. */
    public void sendComment(String toUserId, String commentId, String content) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            view.showToast("评论内容不能为空");
            return;
        }
        // An empty commentId and toUserId make a comment on the dynamic itself; the type argument
        // is empty, unlike the "reply" that the notices screen sends.
        api.postDynamicComment(dynamicId, content.trim(), commentId, toUserId, "", new RequestDataCallback<DynamicComment>(this) {
            @Override
            public void dataCallback(DynamicComment result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                Dynamic dynamic = getDynamic();
                if (dynamic != null) {
                    // The count is kept as text: "12" becomes "13", and a missing or unreadable
                    // count counts as 0, so it becomes "1".
                    dynamic.setComment_num(String.valueOf(parseCount(dynamic.getComment_num()) + 1));
                    saveDynamicState(dynamic);
                    view.onDynamicChanged(true, 0);
                }
                view.commentSuccess(result);
            }
        });
    }

    public void deleteComment(int commentId, final int position) {
        api.deleteDynamicComment(String.valueOf(commentId), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                Dynamic dynamic = getDynamic();
                if (dynamic != null) {
                    // The count is clamped at zero, so "0" stays "0" rather than becoming "-1".
                    dynamic.setComment_num(String.valueOf(Math.max(0, parseCount(dynamic.getComment_num()) - 1)));
                    saveDynamicState(dynamic);
                    view.onDynamicChanged(true, 0);
                }
                view.deleteCommentSuccess(position);
            }
        });
    }

    /**
     * Any text that Integer.parseInt rejects, such as "1.2k" or a number above Integer.MAX_VALUE,
     * reads as 0.
     */
    private static int parseCount(String count) {
        try {
            return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void reportDynamic() {
        Dynamic dynamic = getDynamic();
        if (dynamic != null && dynamic.getUser() != null) {
            // The report carries the dynamic's id and its author's id; nothing happens while
            // either is missing.
            report(dynamic.getId(), String.valueOf(dynamic.getUser().getId()));
        }
    }

    public void reportComment(DynamicComment comment) {
        // A comment report goes through the router with the comment's author and this dynamic's
        // id.
        UserForm form = new UserForm();
        form.setUserid(comment.getUser_id());
        form.dynamicid = dynamicId;
        form.setFrom("report_dynamic_comment");
        getRouter().showFamilyRoomForm(form);
    }

    /** Hands the dynamic's like, comment and greet state to the list screens. */
    public void updateResult() {
        Dynamic dynamic = getDynamic();
        if (dynamic != null) {
            saveDynamicState(dynamic);
        }
    }

    /** Takes the state other screens saved for the dynamic. */
    public void updateData() {
        refreshAfterChange();
    }

    private String commentTipKey() {
        User self = getLoginUser();
        // The signed-in user's id prefixes the key, so each account on the device closes the tip
        // for itself.
        return (self == null ? "" : String.valueOf(self.getId())) + COMMENT_TIP_KEY;
    }

    public boolean isShowCommentTip() {
        // The default of false shows the tip until closeCommentTip stores true under the same key.
        return !SPManager.getInstance().getBoolean(commentTipKey(), false);
    }

    public void closeCommentTip() {
        SPManager.getInstance().putBoolean(commentTipKey(), true);
    }
}
