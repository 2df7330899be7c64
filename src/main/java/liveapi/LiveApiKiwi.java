package liveapi;

import android.text.TextUtils;

import app.api.ServiceLocator;

import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.ShareParam;

import live.LiveManager;
import rtc.RtcManager;

/**
 * What the anchor's live room asks of the rest of the app: beauty and camera availability,
 * recharge, links, sharing, and the app-wide record of the room being live.
 */
public class LiveApiKiwi {
    private static final LiveApiKiwi instance = new LiveApiKiwi();

    public static LiveApiKiwi getInstance() {
        return instance;
    }

    public boolean isFaceunityEnabled() {
        return ServiceLocator.getRouter().isBeautyEnabled();
    }

    /** The camera is taken while a video call goes on. */
    public boolean isCameraOccupied() {
        return RtcManager.getInstance().isOnVideoCall();
    }

    public void openCharge() {
        ServiceLocator.getRouter().openRecharge(new Recharge());
    }

    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            ServiceLocator.getRouter().openUrl(url);
        }
    }

    public void shareRoom(ShareParam param) {
        ServiceLocator.getRouter().showShareDialog(param);
    }

    /** The user broadcasts in roomId (living) or has left it. */
    public void setRoomStatus(String roomId, boolean living) {
        if (living) {
            RtcManager.getInstance().setMode(1, roomId);
            LiveManager.getInstance().start();
        } else {
            if (TextUtils.equals(RtcManager.getInstance().getRoomId(), roomId)) {
                RtcManager.getInstance().setMode(0, null);
            }
            LiveManager.getInstance().release();
        }
    }
}
