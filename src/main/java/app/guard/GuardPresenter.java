/*
 * Loads pages of guard users from MainApi and holds them for GuardAdapter and a GuardView. refresh
 * and loadMore both send guardList with listCallback, which replaces guardList with the response
 * and either clears or extends users. removeGuard and updateStatus each send one change and
 * refresh the list on success, except when a removal asks for confirmation.
 */
package app.guard;

import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import android.os.Handler;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;

public class GuardPresenter extends BaseUserActivity {
    public GuardView view;
    public List<User> users;
    /**
     * Starts at -1 and is set back to -1 after a type-1 removal; otherwise only setPosition
     * changes it.
     */
    public int position;
    public GuardListP guardList;
    public String guardType = "guard_me";
    public GuardInfo guardInfo;
    public MainApi api;



    public boolean requesting = false;

    public GuardPresenter(GuardView view) {
        this.view = view;
        this.users = new ArrayList<>();
        this.guardList = new GuardListP();
        this.api = ServiceLocator.getMainApi();
        this.position = -1;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void onItemClick(int position) {
        if (getUser(position) != null) {
            this.view.showUser(getUser(position));
        }
    }

    /**
     * The list counts as empty only when there is no guard info and no user.
     */
    public boolean isListEmpty() {
        return guardInfo == null && users.size() == 0;
    }

    public void finishLater() {
        // The finish signal is still posted, 200 ms later, when there is no page left, so the
        // view's loading state ends; new Handler() binds to the calling thread's looper, so this
        // must run on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public GuardListP getGuardList() {
        return guardList;
    }

    public void loadMore() {
        if (guardList.isLastPaged()) {
            finishLater();
        } else {
            api.saveGuardList(guardType, guardList, listCallback);
        }
    }



    public void refresh() {
        // Nulling the users inside guardList marks the next response as a first page, so
        // listCallback clears the old users before adding the new ones.
        guardList.setUsers(null);
        view.showProgress();
        api.saveGuardList(guardType, guardList, listCallback);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public User getUser(int position) {
        try {
            // Out-of-range indexes yield null, so callers check for null.
            return users.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public void removeGuard(final int userId, final String reason, final int type) {
        api.removeGuard(userId, reason, type, new RequestDataCallback<GuardRemove>(false, true, this) {

            @Override
            public void dataCallback(GuardRemove object) {
                if (checkCallbackData(object, false)) {
                    if (type == 1) {
                        position = -1;
                    }
                    // A confirm value of 1 hands the result to the view to ask the user and
                    // returns without a toast; other successful results refresh the list, and
                    // every other checked result shows error_reason as a toast.
                    if (object.isErrorNone()) {
                        if (object.getConfirm() == 1) {
                            view.confirmRemove(object, reason);
                            return;
                        } else {
                            refresh();
                        }
                    }
                    view.showToast(object.getError_reason());
                }
            }
        });
    }

    public void setGuardType(String guardType) {
        this.guardType = guardType;
    }

    public GuardInfo getGuardInfo() {
        return guardInfo;
    }



    public RequestDataCallback<GuardListP> listCallback = new RequestDataCallback<GuardListP>(false, true, this) {
        @Override
        public void dataCallback(GuardListP object) {
            view.requestDataFinish();
            if (checkCallbackData(object, true)) {
                if (object.getError() == CoreProtocol.ERROR_NONE) {
                    // guardList still points at the request object here; its users are null only
                    // after refresh, so a load-more response is appended instead. For example, 20
                    // loaded users plus a 20-user page gives 40.
                    if (guardList.getUsers() == null) {
                        users.clear();
                    }
                    // Storing the response means the next loadMore's isLastPaged check and request
                    // use the latest page.
                    guardList = object;
                    guardInfo = object.getGuard_info();
                    if (object.getUsers() != null) {
                        users.addAll(object.getUsers());
                    }
                    view.setEmptyState(users.isEmpty());
                } else {
                    view.showToast(object.getError_reason());
                }
            }
            if (!requesting) {
                requesting = true;
            }

        }
    };

    public List<User> getUsers() {
        return users;
    }

    public void updateStatus(final int status, final int type) {
        api.setIntFlags(status, type, new RequestDataCallback<BaseProtocol>(false, true, this) {

            @Override
            public void dataCallback(BaseProtocol object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        refresh();
                    }
                    view.showToast(object.getError_reason());
                }
            }
        });
    }


}
