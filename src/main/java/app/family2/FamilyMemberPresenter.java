/*
 * Loads a family's member list page by page and runs admin actions on single members for a
 * FamilyMemberView. Call setFamilyWithMode first: the paging and action methods read currentFamily
 * and queryMode. refresh clears the page's member list so that familyCallback replaces the shared
 * members list, while loadMore appends the next page to it. Each per-member action resolves its
 * target through getMember(position), sends one request, then ends the view's progress state and
 * patches the cached member list or User when the reply succeeds.
 */
package app.family2;

import app.api.FamilyApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;

import view.BaseView;

public class FamilyMemberPresenter extends BaseUserActivity {

    public FamilyMemberView mView;
    public FamilyApi mModel;
    /**
     * Single list backing the view; familyCallback appends each page to it, and kickMember removes
     * users from it.
     */
    public List<User> members;
    /**
     * Doubles as the paging cursor: it is passed to every list request and replaced by each
     * successful reply. A null member list on it marks the next reply as a first page.
     */
    public Family familyPage;
    /**
     * Taken from the last page's total_entries; kickMember decrements it locally.
     */
    public int totalCount;
    public Family currentFamily;//当前家族

    /**
     * Selects the list request: 1 uses setFamilyAdmin, 2 uses setFamilyRole. Any other value makes
     * refresh and loadMore send nothing.
     */
    public int queryMode = 1;
    public FamilyMemberPresenter(FamilyMemberView iView){
        mView = iView;
        members = new ArrayList<>();
        familyPage = new Family();
        mModel = ServiceLocator.getFamilyApi();
    }
    /**
     * 设置观察模式需要传入Family对象
     */
    public void setFamilyWithMode(int mMode,Family family){
        this.currentFamily = family;
        this.queryMode = mMode;
    }
    public Family getCurrentFamily(){
        return this.currentFamily;
    }
    public int getQueryMode(){
        return this.queryMode;
    }
    /**
     * Shared by refresh and loadMore. It always ends the loading state first, so the view stops
     * spinning even when checkCallbackData rejects the reply or the server reports an error.
     */
    public RequestDataCallback<Family> familyCallback = new RequestDataCallback<Family>(false,true) {
        @Override
        public void dataCallback(Family data) {
            mView.requestDataFinish();
            if(!FamilyMemberPresenter.this.checkCallbackData(data,true)){
                return;
            }
            if(data.getError() == CoreProtocol.ERROR_NONE){
                //数据加载正常,第一页去除原来全部的数据
                if(familyPage.getMembers() == null) members.clear();
                familyPage = data;
                totalCount = familyPage.getTotal_entries();
                if(data.getMembers() != null)
                    members.addAll(data.getMembers());
                // Passing -1 asks the view to redraw the whole list; the second argument tells it
                // whether the list is now empty.
                mView.notifyListChanged(-1, members.isEmpty());
            }else {
                mView.showToast(data.getError_reason());
            }
        }
    };

    /**
     * Needs a prior reply to have set familyPage's paging state. On the last page no request is
     * sent, but the view still gets requestDataFinish so its load-more indicator stops.
     */
    public void loadMore() {

        if(familyPage.isLastPaged()){
            //已是最后一页,延迟结束加载
            finishLoadingDelayed();
        }else{
            if(queryMode == 1){
                mModel.setFamilyAdmin(currentFamily.getId(), familyPage,familyCallback);
            }else if(queryMode == 2){
                mModel.setFamilyRole(currentFamily.getId(), familyPage,familyCallback);
            }
        }
    }
    /**
     * Does nothing until a family with a non-zero id is set. Otherwise it reuses the same
     * familyPage cursor with its members nulled, so the reply is treated as a first page.
     */
    public void refresh(){
        //重新刷新,清除familyPage的成员
        if(currentFamily == null || 0 == currentFamily.getId())
            return;

        familyPage.setMembers(null); //判断用的方式是根据对象是NULL还是空
        mView.showProgress();
        if(queryMode == 1){
            mModel.setFamilyAdmin(currentFamily.getId(), familyPage,familyCallback);
        }else if(queryMode == 2){
            mModel.setFamilyRole(currentFamily.getId(), familyPage,familyCallback);
        }
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must run on a thread that has one,
     * such as the UI thread. The 200 ms delay keeps the loading indicator visible briefly before
     * it ends.
     */
    public void finishLoadingDelayed(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.requestDataFinish();
            }
        }, 200);
    }

    public List<User> getMembers() {
        return members;
    }

    public Family getFamilyPage() {
        return familyPage;
    }

    /**
     * Returns null for a null list or an index outside 0..size-1. Every member action relies on
     * this as its guard.
     */
    public User getMember(int index) {
        if(members != null && (index >= 0) && (index < members.size()))
            return members.get(index);
        return null;
    }
    /**
     * A stale position or a family id of 0 returns before any request is sent. On success the
     * callback looks the member up again by position and marks it forbidden, and the server's
     * reason is shown whether or not the call succeeded.
     */
    public void forbidMember(final int position){
        if(getMember(position) == null || currentFamily.getId() == 0)
            return;
        mView.showProgress();
        mModel.setFamilyPrivilege(currentFamily.getId(),
                getMember(position).getId(),
                new RequestDataCallback<BaseProtocol>(this) {
                    @Override
                    public void dataCallback(BaseProtocol data) {

                        mView.requestDataFinish();
                        if(!FamilyMemberPresenter.this.checkCallbackData(data,false)){
                            return;
                        }
                        if(data.isSuccess()){
                            if(getMember(position) != null){
                                getMember(position).setForbidden(true);
                            }
                        }
                        mView.showToast(data.getError_reason());

                    }
                });

    }
    /**
     * Mirrors forbidMember but sends getFamilyHistory and clears the forbidden flag on success.
     */
    public void unforbidMember(final int position){
        if(getMember(position) == null || currentFamily.getId() == 0)
            return;
        mView.showProgress();
        //解禁
        mModel.getFamilyHistory(currentFamily.getId(),
                getMember(position).getId(),
                new RequestDataCallback<BaseProtocol>(this) {
                    @Override
                    public void dataCallback(BaseProtocol data) {
                        mView.requestDataFinish();
                        if(!FamilyMemberPresenter.this.checkCallbackData(data,false)){
                            return;
                        }

                        if(data.isSuccess()){
                            if(getMember(position) != null){
                                getMember(position).setForbidden(false);
                            }
                        }
                        mView.showToast(data.getError_reason());

                    }
                });
    }

    /**
     * The User is captured before the request. By the time the reply arrives the list may have
     * been reloaded or reordered, and the position could then point at someone else.
     */
    public void kickMember(final int position){
        if(getMember(position) == null || currentFamily.getId() == 0)
            return;
        mView.showProgress();
        //踢人
        final User kicked = getMember(position);
        mModel.setFamilyRank(currentFamily.getId(),
                getMember(position).getId(),
                new RequestDataCallback<BaseProtocol>(this) {
                    @Override
                    public void dataCallback(BaseProtocol data) {

                        mView.requestDataFinish();
                        if(!FamilyMemberPresenter.this.checkCallbackData(data,false)){
                            return;
                        }
                        if(data.isSuccess()){
                            if(members.contains(kicked)){
                                // remove(Object) removes the requested member wherever it now sits.
                                getMembers().remove(kicked);

                                //用户总数减1
                                //刷新FamilyPage
                                familyPage.setMembers(members);
                                totalCount--;
                                // Clamped so the stored user count never drops below 1. For
                                // example, totalCount 1 becomes 0, but user_num is set to 1.
                                familyPage.setUser_num(Math.max(1,totalCount));

                                mView.notifyListChanged(-1,members.isEmpty());
                            }
                            mView.showToast(data.getError_reason());
                        }else{
                            mView.showToast(data.getError_reason());
                        }

                    }
                });
    }
    /**
     * Sends setFamilyTitle for the member at position. Only a successful reply triggers the view's
     * leave handling.
     */
    public void leaveFamily(final int position){
        if(getMember(position) == null || currentFamily.getId() == 0)
            return;
        mView.showProgress();
        mModel.setFamilyTitle(currentFamily.getId(),
                getMember(position).getId(),
                new RequestDataCallback<BaseProtocol>(this) {
                    @Override
                    public void dataCallback(BaseProtocol data) {

                        mView.requestDataFinish();
                        if(!FamilyMemberPresenter.this.checkCallbackData(data,false)){
                            return;
                        }
                        if(data.isSuccess()){
                            // onLeaveSuccess runs only on success. The toast goes through
                            // getIView rather than mView.
                            mView.onLeaveSuccess();
                        }
                        FamilyMemberPresenter.this.getIView().showToast(data.getError_reason());

                    }
                });
    }

    /**
     * On success, status 0 stores role 3 with text "成员" and any other status stores role 2 with
     * text "长老". Only that row is redrawn, and a toast appears only on failure.
     */
    public void setMemberRole(final int position,final int status){
        if(getMember(position) == null || currentFamily.getId() == 0)
            return;
        mView.showProgress();
        mModel.setFamilyCost( currentFamily.getId(),
                getMember(position).getId(),
                status, new RequestDataCallback<BaseProtocol>(this) {
                    @Override
                    public void dataCallback(BaseProtocol data) {

                        mView.requestDataFinish();
                        if(!FamilyMemberPresenter.this.checkCallbackData(data,false)){
                            return;
                        }
                        if(data.isSuccess()){
                            if(getMember(position) != null){
                                getMember(position).setRole(status == 0 ? 3 : 2);

                                getMember(position).setRole_text(status == 0 ? "成员" : "长老");
                                mView.notifyListChanged(position,members.isEmpty());
                            }

                        }else{
                            mView.showToast(data.getError_reason());

                        }

                    }
                });
    }

    @Override
    public BaseView getIView() {
        return mView;
    }

    public void showStatus(int status){
        mView.setStatus(status);
    }
}
