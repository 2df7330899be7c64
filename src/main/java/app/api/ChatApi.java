/*
 * Declares chat operations for quick replies, messages, emoticons, topics and a menu, taking plain
 * strings, ints or model beans as input. Each method returns void and takes a RequestDataCallback
 * as its last parameter, whose type argument names the protocol or bean handed back, so callers
 * read results only through that callback.
 */
package app.api;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InputReport;

public interface ChatApi {

    void getQuickReplies(RequestDataCallback<QuickReplyListP> cb);

    /**
     * Takes a whole ChatMsgDM bean rather than separate fields and answers with a Chat, the same
     * result type as sendChatMessage and getChatMessage.
     */
    void saveChatMessage(ChatMsgDM request, RequestDataCallback<Chat> cb);

    void setMessageRead(String chatId, boolean read, RequestDataCallback<GeneralResultP> cb);

    void getQuickRepliesByType(String type, RequestDataCallback<QuickReplyListP> cb);

    void sendChatMessage(String message, String msgType, RequestDataCallback<Chat> cb);

    void getChatMessage(String chatId, RequestDataCallback<Chat> cb);

    void getEmoticons(String groupName, String userId, RequestDataCallback<EmoticonListP> cb);

    void searchQuickReplies(String type, String extra, RequestDataCallback<QuickReplyListP> cb);

    /**
     * The three quick-reply mutators (create, delete, update remark) answer with a bare
     * BaseProtocol, while the quick-reply readers and getChatHistory answer with QuickReplyListP.
     */
    void createQuickReply(String fileUrl, int duration, String remark, RequestDataCallback<BaseProtocol> cb);

    void deleteQuickReply(int replyId, RequestDataCallback<BaseProtocol> cb);

    void updateQuickReplyRemark(int replyId, String remark, RequestDataCallback<BaseProtocol> cb);

    /**
     * Answers with a Chat, unlike recallMessage below, which answers with GeneralResultP.
     */
    void deleteChatMessage(String message, RequestDataCallback<Chat> cb);

    void recallMessage(String wishId, RequestDataCallback<GeneralResultP> cb);

    void reportInput(int type, String message, String content, RequestDataCallback<InputReport> cb);

    void blockChat(String userId, RequestDataCallback<BaseProtocol> cb);

    void updateChatStatus(String chatId, String status, RequestDataCallback<BaseProtocol> cb);

    void forwardChat(String tag, String trackId, RequestDataCallback<BaseProtocol> cb);

    void getTopicList(String taskId, String uploadId, int subscriptionId, RequestDataCallback<TopicListP> cb);

    void getChatHistory(String type, RequestDataCallback<QuickReplyListP> cb);

    void uploadChatFile(String kind, String keyword, String lessonId, String nextPage, RequestDataCallback<BaseProtocol> cb);

    void getChatMenu(RequestDataCallback<MenuListP> cb);

}
