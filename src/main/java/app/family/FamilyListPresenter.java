/*
 * Holds the paged family list for FamilyListAdapter and loads it through FamilyApi, using the tab
 * menu's URL when one is set and the rank list otherwise. refresh and loadMore both send the
 * current FamilyListP with the request. familyCallback then merges the reply into the families
 * list, clearing it first when refresh has nulled the previous page's families. Each reply ends
 * the view's loading state and reports either the empty state or the error reason.
 */
package app.family;

import app.api.FamilyApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseView;

public class FamilyListPresenter extends BaseUserActivity {

    public FamilyApi model;
    public FamilyListView view;
    public FamilyListP familyList;
    public TabMenu tabMenu;
    /**
     * Rows accumulated across pages; the adapter reads this list directly.
     */
    public List<Family> families;

    public FamilyListPresenter(FamilyListView view){
        // built here but never kept or used
        new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol object) {
                super.dataCallback(object);
                if(FamilyListPresenter.this.checkCallbackData(object, false)){
                    FamilyListPresenter.this.view.showToast(object.getError_reason());
                }
            }
        };
        model = ServiceLocator.getFamilyApi();
        this.view = view;
        families = new ArrayList<>();
    }

    public List<Family> getFamilies2(){
        return families;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public FamilyListP getFamilyList(){
        return familyList;
    }

    public boolean isShowRank(){
        // Stays false until a list has been received.
        return familyList != null && familyList.isIs_show_rank();
    }

    public Family getFamily(int position) {
        // Out-of-range positions, including -1 from an unbound holder, return null instead of
        // throwing.
        if (families != null && position >= 0 && position < families.size()) {
            return families.get(position);
        }
        return null;
    }


    /**
     * Applies a list obtained elsewhere: it clears the rows when the list carries no families and
     * otherwise appends them, then updates the empty state.
     */
    public void updateFamilyList(FamilyListP familyList) {
        if(familyList == null){
            return;
        }
        setExpiredAt(familyList.getExpired_at());
        if(familyList.getFamilies() == null) {
            families.clear();
        }
        this.familyList = familyList;
        if(familyList.getFamilies() != null) {
            families.addAll(familyList.getFamilies());
        }
        view.showEmptyState(families.isEmpty());
    }

    public void refresh(){
        if(familyList != null) {
            // Nulling the old families marks the next reply as a first page, so familyCallback
            // clears the rows before adding.
            familyList.setFamilies(null);
        }
        view.showProgress();
        if (tabMenu != null && !TextUtils.isEmpty(tabMenu.getUrl())) {
            model.getFamilyList("", tabMenu.getUrl(), familyList, familyCallback);
        }else {
            model.getFamilyRankList(familyList, familyCallback);
        }
    }

    public void setTabMenu(TabMenu tabMenu) {
        this.tabMenu = tabMenu;
    }

    public void loadMore() {
        // With nothing loaded yet, or on the last page, no request is sent, but the view is still
        // told the request finished.
        if (familyList == null || familyList.isLastPaged()) {
            onRequestFinished();
            return;
        }
        if (tabMenu != null && !TextUtils.isEmpty(tabMenu.getUrl())) {
            model.getFamilyList("", tabMenu.getUrl(), familyList, familyCallback);
        }else {
            model.getFamilyRankList(familyList, familyCallback);
        }
    }


    public RequestDataCallback<FamilyListP> familyCallback = new RequestDataCallback<FamilyListP>() {
        @Override
        public void dataCallback(FamilyListP object) {
            super.dataCallback(object);
            // This runs before any check, so the view's loading state ends on every reply,
            // including rejected ones.
            onRequestFinished();
            if(!FamilyListPresenter.this.checkCallbackData(object, false)){
                return;
            }
            if(object.isSuccess()){
                // a refresh clears the families of the previous page, so the list starts over
                if(familyList != null && familyList.getFamilies() == null) {
                    families.clear();
                }
                familyList = object;
                if(familyList.getFamilies() != null) {
                    families.addAll(familyList.getFamilies());
                }
                view.showEmptyState(families.isEmpty());
            }else{
                view.showToast(object.getError_reason());
            }
        }
    };

    public void onRequestFinished() {
        view.requestDataFinish();
    }

}
