/*
 * Sends privacy toggles to the server and reports each result to the view. Each setter clears the
 * one shared parameter map, puts a single key set to "1" to hide or "0" to show, and sends it
 * through registerByMap. The reply is checked first. Any error reason is shown as a toast whether
 * or not the request succeeded. Then the success or failure callback for that setting is called
 * with the requested value.
 */
package privacysettings;

import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BasePresenter;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import java.util.Hashtable;

import app.view.BaseView;

public class PrivacySettingsPresenter extends BasePresenter {
    public PrivacySettingsView view;
    public MainApi api;
    /**
     * Created on first use and reused afterwards; every call clears it, so a request carries only
     * the key set by that call.
     */
    public Hashtable<String, String> params;

    public PrivacySettingsPresenter(PrivacySettingsView view) {
        this.view = view;
        api = ServiceLocator.getMainApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * 隐藏不隐藏守护信息
     * @param hide
     */
    public void setGuardHidden(final boolean hide){
        // Lazily creates the map or empties it, so no key from an earlier toggle is sent again.
        if(params == null){
            params = new Hashtable<>();
        } else {
            params.clear();
        }

        params.put("hidden_my_guard", hide ? "1" : "0");
        api.registerByMap(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // A reply that fails the base check counts as a failure, and no toast is shown for
                // it.
                if(PrivacySettingsPresenter.this.checkCallbackData(user, true)){
                    // The error reason is shown before checking success, so a successful reply
                    // that carries a message still shows the toast.
                    if(!TextUtils.isEmpty(user.getError_reason())){
                        view.showToast(user.getError_reason());
                    }
                    if(user.isSuccess()){
                        view.onGuardHidden(hide);
                    } else {
                        // The requested value is passed back on failure too, so the view can put
                        // its toggle back.
                        view.onGuardHideFailed(hide);
                    }
                } else {
                    view.onGuardHideFailed(hide);
                }
            }
        });
    }

    /**
     * 设置魅力值隐藏不隐藏
     * @param hide
     */
    public void setFractionHidden(final boolean hide){
        if(params == null){
            params = new Hashtable<>();
        } else {
            params.clear();
        }

        params.put("hidden_fraction", hide ? "1" : "0");
        api.registerByMap(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if(PrivacySettingsPresenter.this.checkCallbackData(user, true)){
                    if(!TextUtils.isEmpty(user.getError_reason())){
                        view.showToast(user.getError_reason());
                    }
                    if(user.isSuccess()){
                        view.onFractionHidden(hide);
                    } else {
                        view.onFractionHideFailed(hide);
                    }
                } else {
                    view.onFractionHideFailed(hide);
                }
            }
        });
    }

    /**
     * 设置礼物墙隐藏不隐藏
     * @param hide
     */
    public void setGiftHidden(final boolean hide){

        if(params == null){
            params = new Hashtable<>();
        } else {
            params.clear();
        }

        params.put("hidden_gift", hide ? "1" : "0");
        api.registerByMap(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
              if(PrivacySettingsPresenter.this.checkCallbackData(user, true)){
                  if(!TextUtils.isEmpty(user.getError_reason())){
                      view.showToast(user.getError_reason());
                  }
                  if(user.isSuccess()){
                      view.onGiftHidden(hide);
                  } else {
                      view.onGiftHideFailed(hide);
                  }
              } else {
                  view.onGiftHideFailed(hide);
              }
            }
        });
    }

    /**
     * A generic form of the three setters that takes any key. For example,
     * saveSetting("hidden_gift", true) sends the same request as setGiftHidden(true) but reports
     * back through onSettingSaved.
     */
    public void saveSetting(final String key, final boolean hide){
        if(params == null){
            params = new Hashtable<>();
        } else {
            params.clear();
        }

        params.put(key, hide ? "1" : "0");
        api.registerByMap(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if(PrivacySettingsPresenter.this.checkCallbackData(user, true)){
                    if(!TextUtils.isEmpty(user.getError_reason())){
                        view.showToast(user.getError_reason());
                    }
                    if(user.isSuccess()){
                        view.onSettingSaved(key, hide, true);
                    } else {
                        view.onSettingSaved(key, hide, false);
                    }
                } else {
                    view.onSettingSaved(key, hide, false);
                }
            }
        });
    }
}
