/*
 * Saves a room mode for a FamilyRoomView and keeps the server's reply as the current roomMode.
 * submit clears the decorate list, shows progress and calls saveRoomMode. saveCallback ends the
 * progress, then on success stores the reply and passes it to onRoomModeLoaded; otherwise it
 * toasts the error reason. familyLantaRen is only held for callers through its getter and setter.
 */
package app.lantaren.decorate;

import app.api.ServiceLocator;
import app.api.LantaRenApi;
import app.image.BaseUserActivity;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.VoiceRoomModeP;

import app.view.BaseView;

public class FamilyRoomPresenter extends BaseUserActivity {

    public FamilyRoomView view;
    public FamilyVoiceRoomP familyLantaRen;
    public VoiceRoomModeP roomMode;
    public LantaRenApi model;

    public FamilyRoomPresenter(FamilyRoomView view) {
        this.view = view;
        model = ServiceLocator.getLantaRenApi();
        roomMode = new VoiceRoomModeP();
    }

    public FamilyVoiceRoomP getFamilyLantaRen() {
        return familyLantaRen;
    }

    public void setFamilyLantaRen(FamilyVoiceRoomP familyLantaRen) {
        this.familyLantaRen = familyLantaRen;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void submit(){
        roomMode.setDecorates(null);
        view.showProgress();
        model.saveRoomMode(roomMode,"",saveCallback);
    }

    public RequestDataCallback<VoiceRoomModeP> saveCallback = new RequestDataCallback<VoiceRoomModeP>(false,true,this) {
        @Override
        public void dataCallback(VoiceRoomModeP p) {
            view.requestDataFinish();
            if(FamilyRoomPresenter.this.checkCallbackData(p,true)){
                if(p.isSuccess()){
                    // The reply replaces roomMode, so a later submit sends the server's version.
                    roomMode = p;
                    view.onRoomModeLoaded(p);
                }else{
                    view.showToast(p.getError_reason());
                }
            }
        }
    };
}
