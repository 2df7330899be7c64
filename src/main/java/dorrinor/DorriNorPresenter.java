/*
 * Drives the screen shown after a call: it closes the call session, loads the evaluation options
 * and narrows them to the chosen star level. It then sends the picked options, a remark and the
 * level back. The usual chain is restoreCall, then closeCall, then loadOptions on a non-null close
 * response; loadOptions fills allOptions, calls filterByLevel and hands the response to the view.
 * CommentOptionAdapter reads levelOptions and toggles the options' select flags in place. user is
 * set only from a loadOptions response and callId only by restoreCall, so toggleFollow shows a
 * failure toast and submit sends no call id until those have run.
 */
package dorrinor;

import app.api.ChatDialogApi;
import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CommentOptionListP;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.CommentOption;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.sylevik.evaluate.R;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;

public class DorriNorPresenter extends BaseUserActivity {
    public String callId;
    public ChatDialogApi commentModel;
    public MainApi followModel;
    public User user;
    public DorriNorView view;

    /** 所有主题评价 */
    public List<CommentOption> allOptions = new ArrayList<>();
    /** 当前星评对应评价 */
    public List<CommentOption> levelOptions = new ArrayList<>();
    /** 当前选中星评 */
    public int selectedLevel = 5;

    public DorriNorPresenter(DorriNorView dorriNorView) {
        this.view = dorriNorView;
        commentModel = ServiceLocator.getChatDialogApi();
        followModel = ServiceLocator.getMainApi();
    }

    public User getUser() {
        return this.user;
    }

    public List<CommentOption> getLevelOptions() {
        return this.levelOptions;
    }

    @Override
    public BaseView getIView() {
        return this.view;
    }

    /** 根据星评筛选评价 */
    public void filterByLevel(int levelId) {
        // Each call rebuilds levelOptions from allOptions; for example, options with levels 5, 5
        // and 3 and levelId 3 leave one entry. Matching options have their select flag cleared, so
        // earlier picks for this level are dropped. Options of other levels are left out and are
        // never counted by buildSelectedIds.
        this.selectedLevel = levelId;
        this.levelOptions.clear();
        for (int i = 0; i < this.allOptions.size(); i++) {
            CommentOption option = this.allOptions.get(i);
            if (option.getLevel() == this.selectedLevel) {
                option.setSelect(false);
                this.levelOptions.add(option);
            }
        }
        // The view redraws only after the list is rebuilt, because the adapter reads levelOptions
        // directly.
        this.view.refreshOptions();
    }

    /**
     * Indexes levelOptions, not allOptions, so positions match the adapter rows; an index outside
     * the list throws.
     */
    public CommentOption getOption(int i) {
        return this.levelOptions.get(i);
    }

    public int getLevel() {
        return this.selectedLevel;
    }

    public void follow() {
        // The response toast is shown whenever checkCallbackData accepts the response. The local
        // following flag and onFollowed change only when the error code is 0.
        this.followModel.setIntStatus(this.user.getId(), new RequestDataCallback<BaseProtocol>() {
            public void dataCallback(BaseProtocol baseProtocol) {
                if (DorriNorPresenter.this.checkCallbackData(baseProtocol, true)) {
                    DorriNorPresenter.this.view.showToast(baseProtocol.getError_reason());
                    if (baseProtocol.getError_code() == 0) {
                        DorriNorPresenter.this.user.setFollowing(true);
                        DorriNorPresenter.this.view.onFollowed();
                    }
                }
            }
        });
    }

    public void unfollow() {
        // Mirrors follow, but here success is judged by getError() equal to
        // CoreProtocol.ERROR_NONE before the following flag is cleared.
        this.followModel.setIntAction(this.user.getId(), new RequestDataCallback<BaseProtocol>() {
            public void dataCallback(BaseProtocol baseProtocol) {
                if (DorriNorPresenter.this.checkCallbackData(baseProtocol, true)) {
                    DorriNorPresenter.this.view.showToast(baseProtocol.getError_reason());
                    if (baseProtocol.getError() == CoreProtocol.ERROR_NONE) {
                        DorriNorPresenter.this.user.setFollowing(false);
                        DorriNorPresenter.this.view.onUnfollowed();
                    }
                }
            }
        });
    }

    public void restoreCall(String callId) {
        this.callId = callId;
        // The stored flag is read with true as the second argument, and a null result counts as
        // not a video call. The callId is kept for the later submit.
        Boolean videoCallId = (Boolean) getAppController().getValue("videoCallId" + callId, true);
        closeCall(callId, videoCallId == null ? false : videoCallId.booleanValue());
    }

    public void closeCall(String callId, boolean isVideoCall) {
        String endReason = "";
        // Only a video call sends the end reason "timeout"; otherwise an empty reason goes out.
        if (isVideoCall) {
            endReason = "timeout";
        }
        MLog.r("close(" + callId + "," + isVideoCall + ")");
        // Options load only when the close request returns a non-null result, so a failed close
        // leaves the screen without options.
        this.commentModel.closeSession(callId, endReason, new RequestDataCallback<Close>(true) {
            public void dataCallback(Close close) {
                if (close != null) {
                    DorriNorPresenter.this.loadOptions(callId);
                }
            }
        });
    }

    public void loadOptions(String callId) {
        this.commentModel.getCommentOptions(callId, new RequestDataCallback<CommentOptionListP>() {
            public void dataCallback(CommentOptionListP commentOptionListP) {
                // On success allOptions is replaced. Filtering runs only when the new list is
                // non-empty, and the first load filters by selectedLevel, which starts at 5.
                if (DorriNorPresenter.this.checkCallbackData(commentOptionListP, true)) {
                    if (commentOptionListP.getError() == CoreProtocol.ERROR_NONE) {
                        DorriNorPresenter.this.allOptions.clear();
                        if (commentOptionListP.getComment_options() != null && commentOptionListP.getComment_options().size() > 0) {
                            DorriNorPresenter.this.allOptions.addAll(commentOptionListP.getComment_options());
                            DorriNorPresenter.this.filterByLevel(DorriNorPresenter.this.selectedLevel);
                        }
                        // A response without a user keeps any user loaded earlier.
                        if (commentOptionListP.getUser() != null) {
                            DorriNorPresenter.this.user = commentOptionListP.getUser();
                        }
                        // showOptions runs on every accepted success, even one with no options.
                        // The early return keeps the error toast for failed responses only.
                        DorriNorPresenter.this.view.showOptions(commentOptionListP);
                        return;
                    }
                    DorriNorPresenter.this.view.showToast(commentOptionListP.getError_reason());
                }
            }
        });
    }

    public void submit(String remark) {
        String optionIds = buildSelectedIds();
        // The selected ids are gathered from the current level's options before the request.
        // requestDataFinish runs on every response before the response is checked, and onSubmitted
        // follows the toast once checkCallbackData accepts it.
        this.commentModel.sendDialogAction(this.callId, remark, optionIds, this.selectedLevel, new RequestDataCallback<BaseProtocol>() {
            public void dataCallback(BaseProtocol baseProtocol) {
                DorriNorPresenter.this.view.requestDataFinish();
                if (DorriNorPresenter.this.checkCallbackData(baseProtocol, true)) {
                    DorriNorPresenter.this.view.showToast(baseProtocol.getError_reason());
                    DorriNorPresenter.this.view.onSubmitted();
                }
            }
        });
    }

    public void toggleFollow() {
        // Without a loaded user no request is sent; otherwise the current following flag picks
        // unfollow or follow.
        if (getUser() == null) {
            this.view.showToast(R.string.get_user_info_fail);
        } else if (this.user.isFollowing()) {
            unfollow();
        } else {
            follow();
        }
    }

    public String buildSelectedIds() {
        // Ids are joined by string concatenation with a comma after each one. For example,
        // selected ids 4 and 9 give "4,9,", and no selection gives an empty string.
        String ids = "";
        for (int i = 0; i < this.levelOptions.size(); i++) {
            // 获取所有选中的主题评价
            if (this.levelOptions.get(i).isSelect()) {
                ids = ids + this.levelOptions.get(i).getId() + ",";
            }
        }
        return ids;
    }
}
