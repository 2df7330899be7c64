package app.image;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.api.ApiLocator;
import app.api.MainView;
import app.router2.BaseRouterActivity;
import app.view.BaseView;

import com.app.controller.AppController;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.bean.User;

/**
 * Base of every presenter: the screen it drives, its lifecycle, the first screening of server
 * answers, and the way to the app controller and the router.
 */
public abstract class BasePresenter {

    public BaseView getIView() {
        return null;
    }

    public void onCreate(Context context) {
    }

    public void onDestroy() {
    }

    public void onDetach() {
        onDestroy();
    }

    /**
     * A null answer means the request failed (network or parse): the screen stops loading, is
     * told so, and false comes back. Any answer from the server passes; callers read its error.
     * close also hides the screen's progress dialog.
     */
    public boolean checkCallbackData(CoreProtocol protocol, boolean close) {
        BaseView view = getIView();
        if (protocol == null) {
            if (view != null) {
                view.hideProgress();
                view.requestDataFinish();
                view.netUnablePrompt();
            }
            return false;
        }
        if (close && view != null) {
            view.hideProgress();
        }
        return true;
    }

    public void openNetwork() {
        Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openWeex(String url) {
        getNavigator().openUrl(url);
    }

    public AppController getAppController() {
        return AppController.getInstance();
    }

    public BaseRouterActivity getRouter() {
        return getAppController().getRouter();
    }

    public BaseRouterActivity getFunctionRouter() {
        return getRouter();
    }

    public MainView getNavigator() {
        return ApiLocator.getAppFacade().getNavigator();
    }

    public User getUser() {
        return BaseRuntimeData.getInstance().getUser();
    }

    public User getCurrentUser() {
        return BaseRuntimeData.getInstance().getUser();
    }

    public User getLoginUser() {
        return BaseRuntimeData.getInstance().getUser();
    }

    /** The logged-in user, also where a presenter's getUser() answers another user. */
    public User getSelfUser() {
        return BaseRuntimeData.getInstance().getUser();
    }

    /** The router, or null before the app controller has one. */
    public BaseRouterActivity getPresenterOrNull() {
        AppController controller = getAppController();
        return controller == null ? null : controller.getRouter();
    }
}
