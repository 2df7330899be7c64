package energy;

import android.text.TextUtils;

import app.api.ServiceLocator;
import app.api.UserDynamicApi;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/** Pages the positive-energy tab's users from the tab's list address (the nearby list without one). */
public class DynamicDataSource extends BaseUserActivity {
    public TopicSquareAdapter view;
    public UserDynamicApi userApi;
    public UserListP listData = new UserListP();
    public List<User> users = new ArrayList<>();
    public String url;

    public DynamicDataSource(TopicSquareAdapter view) {
        this.view = view;
        this.userApi = ServiceLocator.getChatApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public UserListP getListData() {
        return listData;
    }

    public List<User> getUserList() {
        return users;
    }

    public User getUser(int position) {
        if (position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }

    public void setUserListP(UserListP page) {
        listData = page;
        users.clear();
        if (page.getUsers() != null) {
            users.addAll(page.getUsers());
        }
        view.onListLoaded(users.isEmpty());
    }

    public void refreshData() {
        listData.setUsers(null);
        listData.setCurrent_page(0);
        request();
    }

    public void loadMoreData() {
        if (listData.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        request();
    }

    private void request() {
        if (TextUtils.isEmpty(url)) {
            userApi.getNearbyUsers(listData, callback);
        } else {
            userApi.searchUsers(url, listData, callback);
        }
    }

    private final RequestDataCallback<UserListP> callback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP page) {
            if (!checkCallbackData(page, true)) {
                view.requestDataFinish();
                return;
            }
            if (page.getError() != 0) {
                view.requestDataFinish();
                view.showToast(page.getError_reason());
                return;
            }
            if (listData.getUsers() == null) {
                users.clear();
            }
            if (page.getUsers() != null) {
                users.addAll(page.getUsers());
            }
            listData = page;
            view.onListLoaded(users.isEmpty());
        }
    };
}
