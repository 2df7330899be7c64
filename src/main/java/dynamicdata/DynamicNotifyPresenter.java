/*
 * Loads the signed-in user's notices page by page into one list that the adapter and view read,
 * and carries the reply and greet actions on them. refreshData starts from a fresh page object,
 * and load replaces the list when the answer comes. loadMoreData appends, using the paging state
 * that the last answer left in page. A reply takes two steps: startReply picks a notice that has a
 * comment and raises the input, then sendReply posts the text as a reply to that comment. Each
 * request stops when checkCallbackData rejects the result, shows a toast with the error reason,
 * and otherwise applies the result.
 */
package dynamicdata;

import android.text.TextUtils;

import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Ring;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the dynamic notices: likes, comments and replies others made on the signed-in
 * user's dynamics. Each notice is the dynamic it concerns, with the acting user and (for a comment
 * or reply) the comment; a comment can be answered from the list.
 */
public class DynamicNotifyPresenter extends BaseUserActivity {
    private final DynamicDataSource view;
    private final MainApi api = ServiceLocator.getMainApi();
    private final List<Dynamic> notices = new ArrayList<>();
    private DynamicListP page = new DynamicListP();
    private Dynamic replyNotice;

    public DynamicNotifyPresenter(DynamicDataSource view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public List<Dynamic> getNotices() {
        return notices;
    }

    public Dynamic getNotice(int position) {
        // Out-of-range positions, including -1 from a holder being removed, give null, and each
        // caller below stops on null.
        return position >= 0 && position < notices.size() ? notices.get(position) : null;
    }

    public BaseProtocol getDataSource() {
        return page;
    }

    public void refreshData() {
        // A new page object drops the paging state, so the first page is asked for again.
        page = new DynamicListP();
        load(true);
    }

    public void loadMoreData() {
        // When the last answer marked the final page, only the view's loading is ended and no
        // request goes out.
        if (page.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        load(false);
    }

    private void load(final boolean refresh) {
        api.pushDynamicList("/api/feeds/notices", page, new RequestDataCallback<DynamicListP>(this) {
            @Override
            public void dataCallback(DynamicListP result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.requestDataFinish();
                    view.showToast(result.getError_reason());
                    return;
                }
                // The old rows are cleared only when a successful refresh answer arrives, so they
                // stay on screen while it loads and after an error.
                if (refresh) {
                    notices.clear();
                }
                // The answer becomes the request for the next loadMoreData, so its paging state
                // carries forward.
                page = result;
                if (result.getFeeds() != null) {
                    notices.addAll(result.getFeeds());
                }
                view.onDataLoaded(notices.isEmpty());
            }
        });
    }

    /** The comment being answered, or null when no reply is under way. */
    public DynamicComment getReplyTarget() {
        return replyNotice == null ? null : replyNotice.getComment();
    }

    public void startReply(int position) {
        Dynamic notice = getNotice(position);
        if (notice == null || notice.getComment() == null) {
            return;
        }
        // Only notices with a comment can be answered, so getReplyTarget is non-null while a reply
        // is under way.
        replyNotice = notice;
        view.onShow();
    }

    public void sendReply(String content) {
        if (replyNotice == null) {
            return;
        }
        // Empty or blank text shows a toast and sends nothing; otherwise the trimmed text is sent.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            view.showToast("请输入评论内容");
            return;
        }
        // The notice is captured so the answer can tell whether startReply picked another notice
        // meanwhile.
        final Dynamic notice = replyNotice;
        DynamicComment target = notice.getComment();
        view.showProgress();
        api.postDynamicComment(notice.getId(), content.trim(), String.valueOf(target.getId()),
                String.valueOf(target.getUser_id()), "reply", new RequestDataCallback<DynamicComment>(this) {
                    @Override
                    public void dataCallback(DynamicComment comment) {
                        if (!checkCallbackData(comment, true)) {
                            return;
                        }
                        if (!comment.isErrorNone()) {
                            view.showToast(comment.getError_reason());
                            return;
                        }
                        // The target is cleared only if it is still the notice replied to, so a
                        // reply started during the request keeps its own target.
                        if (replyNotice == notice) {
                            replyNotice = null;
                        }
                        view.clearReply();
                        view.showToast("回复成功");
                    }
                });
    }

    /** Greets the user behind the notice, once per notice. */
    public void accost(final int position) {
        final Dynamic notice = getNotice(position);
        // Notices already greeted are skipped, so each notice is greeted at most once from this
        // list.
        if (notice == null || notice.getUser() == null || notice.isIs_ringed()) {
            return;
        }
        api.fetchRingByTuple("feed", notice.getUser().getId(), notice.getId(), new RequestDataCallback<Ring>(this) {
            @Override
            public void dataCallback(Ring ring) {
                if (!checkCallbackData(ring, true)) {
                    return;
                }
                if (ring.isErrorNone()) {
                    // Marking the notice as greeted makes later taps return early and lets the
                    // adapter draw the button as selected.
                    notice.setIs_ringed(true);
                    view.playAccostAnimation(true, position);
                } else {
                    view.showToast(ring.getError_reason());
                }
            }
        });
    }

    public void openDynamic(int position) {
        Dynamic notice = getNotice(position);
        if (notice != null) {
            getRouter().showUserEditForm(new UserForm(notice.getId(), false));
        }
    }

    public void openUserProfile(int position) {
        Dynamic notice = getNotice(position);
        if (notice != null && notice.getUser() != null) {
            getRouter().openUserProfile(notice.getUser().getId());
        }
    }
}
