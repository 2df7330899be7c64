/*
 * Loads the daily sign-in bonus list and performs today's sign-in. loadSignIns keeps the last good
 * response and its bonus entries, which getSignInCount, getSignIn and isComplete read. checkIn
 * copies the active icon of the matching day from that list, so the icon is only filled in once a
 * load has succeeded.
 */
package app.presenter;

import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;

import java.util.ArrayList;
import java.util.List;

import app.view.SignInView;
import app.base.BaseView;

public class SignInPresenter extends BaseUserActivity {

    /**
     * This may be null after a load whose response has no daily_bonus; the readers below treat
     * null as empty.
     */
    public List<SignIn> signIns;
    public SignInListP signInList;
    public SignInView view;
    public MainApi api;

    public SignInPresenter(SignInView view) {
        this.view = view;
        this.signIns = new ArrayList<>();
        this.signInList = new SignInListP();
        this.api = ServiceLocator.getMainApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }


    public void loadSignIns(){
        api.fetchSignInList(new RequestDataCallback<SignInListP>(false, false, this) {
            @Override
            public void dataCallback(SignInListP result) {
                if(!checkCallbackData(result, true)){
                    return;
                }
                if(result.getError() == CoreProtocol.ERROR_NONE){
                    if(signIns != null){
                        // The old list is emptied before it is replaced, which also empties it for
                        // any holder of that reference.
                        signIns.clear();
                    }
                    signIns = result.getDaily_bonus();
                    signInList = result;
                    view.onSignInListLoaded(result);
                }else{
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public int getSignInCount(){
        // A null list counts as zero.
        return signIns == null?0:signIns.size();
    }

    public SignIn getSignIn(int index){
        // Returns null for a null list or an index outside 0 to size-1.
        if(signIns != null && signIns.size() > index && index >= 0){
            return signIns.get(index);
        }
        return null;
    }

    public boolean isComplete(){
        // Reads the last loaded response; before any load it reads the fresh SignInListP made in
        // the constructor.
        return signInList.isIs_complete();
    }

    public void checkIn() {
        view.showProgress();
        api.fetchSignIn(new RequestDataCallback<SignIn>() {
            @Override
            public void dataCallback(SignIn model) {
                // requestDataFinish, not hideProgress, ends the progress shown above.
                view.requestDataFinish();
                if(!checkCallbackData(model, true)){
                    return;
                }
                if (model.getError() == CoreProtocol.ERROR_NONE) {
                    // num is the 1-based day, so num 3 reads entry 2; a day outside the loaded
                    // list keeps the model's own icon.
                    if (getSignIn(model.getNum() - 1) != null) {
                        model.setActive_icon(getSignIn(model.getNum() - 1).getActive_icon());
                    }
                    view.onSignInSuccess(model);
                } else {
                    view.showToast(model.getError_reason());
                }
            }
        });
    }
}
