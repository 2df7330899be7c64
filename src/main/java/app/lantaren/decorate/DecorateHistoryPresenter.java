/*
 * Loads a room's decorate history page by page into one shared list and deletes entries, reporting
 * each result to a DecorateHistoryView. The roomMode field holds the paging state: every load
 * sends it, and every successful reply replaces it, so the next request continues from the last
 * one. A null decorate list in roomMode marks a first-page request, and the shared callback then
 * clears the list before appending. roomId and historyUrl should be set before loading.
 */
package app.lantaren.decorate;

import app.api.ServiceLocator;
import app.api.LantaRenApi;
import app.image.BaseUserActivity;

import android.os.Handler;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.RoomMode;
import com.app.model.protocol.bean.VoiceRoomModeP;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;

public class DecorateHistoryPresenter extends BaseUserActivity {
    public DecorateHistoryView view;
    public LantaRenApi model;
    public int roomId;
    /**
     * Collects entries across pages; getHistories returns this same list instance, so a view
     * holding it sees later appends and clears.
     */
    public List<RoomMode> histories;
    /**
     * 历史装修的url
     */
    public String historyUrl = "/api/voice_rooms/decorate_histories";
    /**
     * Replaced by each successful reply and sent again with the next page or submit request.
     */
    public VoiceRoomModeP roomMode;

    public DecorateHistoryPresenter(DecorateHistoryView view) {
        this.view = view;
        model = ServiceLocator.getLantaRenApi();
        histories = new ArrayList<>();
        roomMode = new VoiceRoomModeP();
    }

    public List<RoomMode> getHistories() {
        return histories;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getRoomId(){
        return roomId;
    }

    public void setHistoryUrl(String historyUrl) {
        this.historyUrl = historyUrl;
    }

    /**
     * The no-argument Handler uses the calling thread's Looper; requestDataFinish runs 200 ms
     * later, so the loading indicator still ends when no request is sent.
     */
    public void finishLoadingDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public VoiceRoomModeP getRoomMode(){
        return roomMode;
    }
    public void loadNextPage(){
        // On the last page no request goes out, and only the delayed finish runs.
        if(roomMode.isLastPaged()){
            finishLoadingDelayed();
        }else{
            model.updateRoomMode(roomId,historyUrl,roomMode,loadCallback);
        }
    }

    public void submitDecorates() {
        // Nulling the decorates makes the callback clear histories before it adds the reply's
        // entries as the first page.
        roomMode.setDecorates(null);
        view.showProgress();
        model.updateRoomMode(roomId, historyUrl, roomMode, loadCallback);
    }
    public RequestDataCallback<VoiceRoomModeP> loadCallback = new RequestDataCallback<VoiceRoomModeP>(false,true,this) {
        @Override
        public void dataCallback(VoiceRoomModeP p) {
            view.requestDataFinish();
            if(DecorateHistoryPresenter.this.checkCallbackData(p,true)){
                if(p.isSuccess()){
                    // A null decorate list means the first page was requested
                    if(roomMode.getDecorates() == null){
                        histories.clear();
                    }
                    roomMode = p;
                    if(p.getDecorates() != null) {
                        histories.addAll(p.getDecorates());
                    }
                    view.onHistoriesLoaded();
                }else{
                    view.showToast(p.getError_reason());
                }
            }
        }
    };

    public void deleteHistory(int roomModeId) {
        model.lockRoomSeat(roomId, roomModeId, new RequestDataCallback<BaseProtocol>(false,true,this) {
            @Override
            public void dataCallback(BaseProtocol p) {
                view.requestDataFinish();
                if(DecorateHistoryPresenter.this.checkCallbackData(p,true)){
                    if(p.isSuccess()){
                        view.onHistoryDeleted();
                    }
                    // The error_reason toast is shown whether or not the delete succeeded.
                    view.showToast(p.getError_reason());
                }
            }
        });
    }
}
