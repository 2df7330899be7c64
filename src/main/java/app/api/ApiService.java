/*
 * Declares the client's server calls. Most take their arguments plus a RequestDataCallback typed
 * to the protocol object that call yields, and they return nothing, so the result reaches the
 * caller only through that callback. signParams and uploadFile instead return a String directly,
 * and submitFeedback takes no callback at all. The red-packet calls use a packet id as their key,
 * and several fetches are scoped by a user id or a channel string.
 */
package app.api;

import com.app.model.CustomerProgress;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenusP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.PurviewGuide;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.UserAgreement;

import download.DownloadCallback;

public interface ApiService {

    /**
     * Returns a String built from a request path and body. Besides uploadFile, it is the only
     * member here that answers synchronously rather than through a callback.
     */
    String signParams(String path, String body);

    void fetchProtocol(String protocolId, RequestDataCallback<BaseProtocol> callback);

    void fetchProtocolDetail(String protocolId, RequestDataCallback<BaseProtocol> callback);

    void fetchClientConfig(RequestDataCallback<ClientConfigP> callback);

    void fetchGeneralResult(String key, String type, RequestDataCallback<GeneralResultP> callback);

    void fetchAppInfo(String flag, RequestDataCallback<BaseProtocol> callback);

    void fetchBanners(String type, RequestDataCallback<BannerListP> callback);

    void fetchTelevisions(String type, RequestDataCallback<TelevisionsListP> callback);

    void fetchPurviewGuide(RequestDataCallback<PurviewGuide> callback);

    void fetchPurviewNotify(int notifyId, int actionType, RequestDataCallback<PurviewNotify> callback);

    void fetchProductChannels(RequestDataCallback<ProductChannels> callback);

    /**
     * Privacy is passed as a String while openness is an int, so callers must format each to the
     * type shown; the callback is typed to RedPacket.
     */
    void createRoom(String title, String cover, String desc, String roomType, String password,
                    String isPrivate, int isOpen, RequestDataCallback<RedPacket> callback);

    void fetchUserInfo(String userId, String type, RequestDataCallback<BaseProtocol> callback);

    void fetchFollowList(String userId, RequestDataCallback<BaseProtocol> callback);

    void fetchRedPacketList(String roomId, RequestDataCallback<RedPacket> callback);

    /**
     * Unlike the other red-packet calls, this one is keyed by amount and coin instead of a packet
     * id, and it answers with a PaymentsP.
     */
    void sendRedPacket(String amount, String coin, String message, RequestDataCallback<PaymentsP> callback);

    void fetchRedPacketRecord(String packetId, RequestDataCallback<RedPacket> callback);

    void grabRedPacket(String packetId, RequestDataCallback<RedPacket> callback);

    void openRedPacket(String packetId, RequestDataCallback<RedPacket> callback);

    void releaseRedPacket(String packetId, RequestDataCallback<RedPacket> callback);

    void fetchRedPacketInfo(String packetId, RequestDataCallback<RedPacket> callback);

    void fetchRedPacketDetail(String packetId, String roomId, RequestDataCallback<RedPacket> callback);

    void fetchPaymentList(String channel, RequestDataCallback<PaymentsP> callback);

    void fetchInviteCode(String userId, String inviteType, RequestDataCallback<InviteShareP> callback);

    void uploadPhoto(String filePath, String type, String userId, String requestId, RequestDataCallback<GeneralResultP> callback);

    /**
     * Uploads the file now (call it off the main thread) and returns its address on the server,
     * or null when the upload failed.
     */
    String uploadFile(String filePath, String type);

    /**
     * Reports through a DownloadCallback and a CustomerProgress rather than a RequestDataCallback,
     * so completion is handled differently from the other fetches.
     */
    void fetchCustomerProgress(String userId, String deviceId, DownloadCallback uploadCallback, CustomerProgress progress);

    /**
     * Yields the same UserAgreement type as fetchUserAgreement below; this declaration names the
     * type by its full package.
     */
    void fetchAgreementList(RequestDataCallback<com.app.model.protocol.bean.UserAgreement> callback);

    void submitReport(String targetId, String reportType, String reason, RequestDataCallback<BaseProtocol> callback);

    void bindPhone(String phone, String code, String source, RequestDataCallback<BaseProtocol> callback);

    void fetchAppMenus(String channel, RequestDataCallback<AppMenusP> callback);

    void fetchInviteShare(String userId, String channel, String type, RequestDataCallback<InviteShareP> callback);

    void fetchUserAgreement(RequestDataCallback<UserAgreement> callback);

    /**
     * Has neither a callback nor a return value, so a caller cannot learn whether the submission
     * succeeded.
     */
    void submitFeedback(boolean enabled, String content, String contact, String imageUrl);
}
