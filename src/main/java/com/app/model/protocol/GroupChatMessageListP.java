/*
 * Response holding a page of Chat messages under the chats key.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Chat;

import java.util.List;

public class GroupChatMessageListP extends BaseProtocol {
    private List<Chat> chats;

    public List<Chat> getChats() {
        return chats;
    }
}
