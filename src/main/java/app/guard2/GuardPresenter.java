/*
 * Loads the guard list page by page and keeps the accumulated users that GuardAdapter displays.
 * refresh sets the users of the stored GuardListP to null and requests again. The shared
 * dataCallback clears the accumulated list only when that marker is null, stores the response as
 * the new guardList, and appends its users. loadMore reuses the stored response as the paging
 * state; once that response reports the last page, loadMore only ends the loading state, after a
 * delay.
 */
package app.guard2;

import app.api.MainApi;
import app.api.ServiceLocator;

import android.os.Handler;
import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.action.ActionListener;
import app.base.BaseView;
import app.image.BaseUserActivity;

public class GuardPresenter extends BaseUserActivity {
  public GuardView view;
  /**
   * Passed unchanged to every updateGuardList call, so set it before refresh for the first request
   * to use the right list.
   */
  public int type;
  public List<User> users;
  public GuardListP guardList;
  public GuardInfo guardInfo;
  public GuardListP.ButtonInfo buttonInfo;
  public MainApi dataModel;

  public GuardPresenter(GuardView view) {
    this.view = view;
    this.users = new ArrayList<>();
    this.guardList = new GuardListP();
    this.dataModel = ServiceLocator.getMainApi();
  }

  public void setType(int type) {
    this.type = type;
  }

  public void onUserClick(int position) {
    if (this.getUser(position) != null) {
      this.view.showUser(this.getUser(position));
    }

  }

  public void refresh() {
    this.guardList.setUsers(null);
    this.view.showProgress();
    this.dataModel.updateGuardList(this.type, this.guardList, this.dataCallback);
  }

  public void finishLoadingDelayed() {
    (new Handler()).postDelayed(new Runnable() {
      @Override
      public void run() {
        GuardPresenter.this.view.requestDataFinish();
      }
    }, 200L);
  }

  public void onPageTitle(String title) {
  }

  public void onPageChanged(int position) {
  }

  public void loadMore() {
    if (this.guardList.isLastPaged()) {
      this.finishLoadingDelayed();
    } else {
      this.dataModel.updateGuardList(this.type, this.guardList, this.dataCallback);
    }

  }

  public User getUser(int position) {
    try {
      // Any exception, such as an index out of range, yields null, and both onUserClick and the
      // adapter check for that null.
      return this.users.get(position);
    } catch (Exception e) {
      return null;
    }
  }


  public List<User> getUsers() {
    return this.users;
  }

  public GuardListP getGuardList() {
    return this.guardList;
  }

  public GuardInfo getGuardInfo() {
    return this.guardInfo;
  }

  public GuardListP.ButtonInfo getButtonInfo() {
    return this.buttonInfo;
  }

  @Override
  public BaseView getIView() {
    return this.view;
  }

  @Override
  public void openWeexPageSimple(String url) {
    super.openWeexPage(url, this.urlHandler);
  }

  public RequestDataCallback<GuardListP> dataCallback = new RequestDataCallback<GuardListP>(false, true, this) {
    @Override
    public void dataCallback(GuardListP p) {
      // Ends the loading state before the response is validated, so it runs for error responses
      // too.
      GuardPresenter.this.view.requestDataFinish();
      if (GuardPresenter.this.checkCallbackData(p, true)) {
        if (p.getError() == CoreProtocol.ERROR_NONE) {
          // Example: after refresh, guardList.getUsers() is null, so 20 old users are dropped
          // before 20 new ones are added; on loadMore the stored page still holds users, so the
          // list grows to 40.
          if (GuardPresenter.this.guardList.getUsers() == null) {
            GuardPresenter.this.users.clear();
          }

          GuardPresenter.this.guardList = p;
          GuardPresenter.this.guardInfo = p.getGuard_info();
          GuardPresenter.this.buttonInfo = p.getButton_info();
          if (p.getUsers() != null) {
            GuardPresenter.this.users.addAll(p.getUsers());
          }

          GuardPresenter.this.view.showEmptyView(GuardPresenter.this.users.isEmpty());
        } else {
          GuardPresenter.this.view.showToast(p.getError_reason());
        }
      }

    }
  };
  public ActionListener urlHandler = new ActionListener() {
    @Override
    public boolean shouldHandle(Object data) {
      String uri = (String)data;
      if (!TextUtils.isEmpty(uri) && uri.startsWith("app://gifts")) {
        GuardPresenter.this.view.showGiftsPage();
        return true;
      } else {
        return false;
      }
    }

    @Override
    public void onUrlIgnored(Object data) {
    }
  };
}
