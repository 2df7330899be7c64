/*
 * Response holding a list of GroupChat entries under the groups key.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GroupChat;
import java.util.List;

public class GroupChatListP extends BaseProtocol {
    private List<GroupChat> groups;

    public List<GroupChat> getGroups() {
        return groups;
    }
}
