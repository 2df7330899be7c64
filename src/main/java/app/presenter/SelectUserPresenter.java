/*
 * Holds a list of users for the view to tick, sends single selection changes to the server, and
 * submits the ticked users' ids as one comma-joined string. setUsers replaces the list and ticks
 * every user. The view reads entries through getUser and hears results through onSelectionResult
 * and onSubmitSuccess.
 */
package app.presenter;

import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import app.view.SelectUserView;
import app.base.BaseView;

public class SelectUserPresenter extends BaseUserActivity {

    public List<User> users;
    public SelectUserView view;
    public MainApi api;
    /**
     * Reused for each updateSelection request and cleared first, so it carries one user id at a
     * time.
     */
    public Hashtable<String, String> selections;

    public SelectUserPresenter(SelectUserView view) {
        this.view = view;
        this.users = new ArrayList<>();
        this.selections = new Hashtable<>();
        this.api = ServiceLocator.getMainApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setUsers(List<User> users) {
        // Null or empty input is ignored, and the previous list stays; that list is empty at
        // start.
        if (users != null && users.size() > 0) {
            // Keeps the caller's list itself, so the ticks set below show in it too.
            this.users = users;
            for(int i=0; i<this.users.size(); i++){
                this.users.get(i).setSelect(true);
            }
        }
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int index) {
        return this.users.get(index);
    }

    public void showMessage(String msg){
        view.showToast(msg);
    }

    public void updateSelection(final String userId, final boolean selected){
        selections.clear();
        // Sends "0" when selected and "1" when not, keyed by the user id.
        selections.put(userId, selected?"0":"1");
        api.registerByMap(selections, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User model) {
                // A failed check or an unsuccessful reply reports false to the view, with the same
                // user id and flag.
                if(!checkCallbackData(model, true)){
                    view.onSelectionResult(userId, selected, false);
                }else if(model.isSuccess()){
                    view.onSelectionResult(userId, selected, true);
                }else{
                    view.onSelectionResult(userId, selected, false);
                }
            }
        });
    }

    public void submitUsers() {
        String userIds = "";
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).isSelect()) {
                // Each ticked id is followed by a comma, so ticked ids 3 and 7 give "3,7,", which
                // is trimmed below to "3,7".
                userIds = userIds + users.get(i).getId() + ",";
            }
        }
        // With no ticked users the string stays empty, so a toast asks the user to pick someone
        // and nothing is sent.
        if(TextUtils.isEmpty(userIds)){
            view.showToast("请选择搭讪的人");
            return;
        }
        String ids = userIds.substring(0, userIds.length() - 1);
        ServiceLocator.getMainApi().deleteItemByKey(ids, new RequestDataCallback<BaseProtocol>(){
            @Override
            public void dataCallback(int totalPages, BaseProtocol model) {
                // Uses the two-argument dataCallback overload; its page count is not read here.
                if(!checkCallbackData(model, true)){
                    return;
                }
                view.showToast(model.getError_reason());
                if(model.isSuccess()){
                    view.onSubmitSuccess();
                }
            }
        });
    }

    /**
     * 判断勾选人数是否是1;
     */
    public boolean hasSingleSelected() {
        // Counts ticks across the whole list; zero ticks, or two or more, give false.
        int selectedCount = 0;
        for (int i = 0; i < users.size(); i++) {
            User user = getUser(i);
            if (user.isSelect()) {
                selectedCount++;
            }
        }
        if(selectedCount == 1){
            return true;
        }
        return false;
    }
}
