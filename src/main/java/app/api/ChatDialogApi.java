/*
 * Declares dialog-level requests for call records, speed dating, feedback, reports, topics and
 * AgoraDialog beans. Each method returns void and passes its result to the trailing
 * RequestDataCallback, typed by the bean or protocol the caller expects.
 */
package app.api;

import callback.FeedbackCallback;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CallRecordListP;
import com.app.model.protocol.CommentOptionListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.Topic;

public interface ChatDialogApi {

    void getReportHeart(String type, RequestDataCallback<ReportHeart> cb);

    void closeSession(String roomId, String messageId, RequestDataCallback<Close> cb);

    void getAgoraInvite(String chatId, String targetId, RequestDataCallback<AgoraDialog> cb);

    void getSpeedDatingDetail(String userId, String sessionId, RequestDataCallback<SpeedDating> cb);

    /**
     * Argument and callback share the CallRecordListP type, so a result object from one call can
     * be passed in as the next request.
     */
    void queryCallRecords(CallRecordListP request, RequestDataCallback<CallRecordListP> cb);

    /**
     * The request is itself a FeedbackCallback instance, yet the reply still arrives through the
     * separate RequestDataCallback.
     */
    void submitFeedback(FeedbackCallback request, RequestDataCallback<BaseProtocol> cb);

    void getTopic(RequestDataCallback<Topic> cb);

    void sendDialogAction(String roomId, String taskId, String parentId, int duration, RequestDataCallback<BaseProtocol> cb);

    void submitReport(String message, String filePath, String groupId, String metricName, String metricUnit, String freeText, RequestDataCallback<GeneralResultP> cb);

    void matchSpeedDating(String sessionId, String userId, RequestDataCallback<SpeedDating> cb);

    /**
     * Overloaded by the next method, which adds an action string; both overloads, and
     * matchSpeedDating, answer with SpeedDating.
     */
    void getSpeedDating(String sessionId, RequestDataCallback<SpeedDating> cb);

    void getSpeedDating(String sessionId, String action, RequestDataCallback<SpeedDating> cb);

    void getThrowBallDialog(String userId, RequestDataCallback<ThrowBallDialogInfo> cb);

    void getAgoraDialog(String userId, RequestDataCallback<AgoraDialog> cb);

    /**
     * Sends a whole AgoraDialog and receives an AgoraDialog back, the same type getAgoraDialog and
     * getAgoraInvite return.
     */
    void saveAgoraDialog(AgoraDialog task, RequestDataCallback<AgoraDialog> cb);

    void cancelDialog(String roomId, RequestDataCallback<BaseProtocol> cb);

    void getCommentOptions(String userId, RequestDataCallback<CommentOptionListP> cb);

    void changeStatus(String status, RequestDataCallback<BaseProtocol> cb);

}
