/*
 * Loads the user agreement and the privacy text through the shared ApiService and hands each
 * result to the AgreementView. Both loaders follow the same pattern. A response that passes
 * checkCallbackData and reports success goes to the view's matching method. A failed response is
 * shown as a toast with its error reason.
 */
package app.image;

import app.api.ApiService;
import app.api.ServiceLocator;
import app.view.AgreementView;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.UserAgreement;

public class AgreementPresenter extends BaseUserActivity {

    public AgreementView view;
    public ApiService agreementModel;
    public AgreementPresenter(AgreementView view){
        this.view=view;
        this.agreementModel= ServiceLocator.getApiService();
    }


    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadUserAgreement(){
        agreementModel.fetchUserAgreement(new RequestDataCallback<UserAgreement>() {
            public void dataCallback(UserAgreement responseObject) {
               // Results rejected by checkCallbackData reach neither the view nor a toast.
               if(checkCallbackData(responseObject,true)){
                   if(responseObject.isSuccess()){
                       view.userAgreement(responseObject);
                   }else{
                       view.showToast(responseObject.getError_reason());
                   }
               }
            }
        });
    }

    public void loadPrivacyPolicy(){
        // The privacy text comes from fetchAgreementList rather than fetchUserAgreement and is
        // delivered through view.privacy.
        agreementModel.fetchAgreementList(new RequestDataCallback<UserAgreement>() {
            public void dataCallback(UserAgreement responseObject) {
                if(checkCallbackData(responseObject,true)){
                    if(responseObject.isSuccess()){
                        view.privacy(responseObject);
                    }else{
                        view.showToast(responseObject.getError_reason());
                    }
                }
            }
        });
    }


}
