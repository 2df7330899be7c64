/*
 * Response holding a replaceable list of User entries, one GuardInfo and one ButtonInfo.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.User;
import java.util.List;

public class GuardListP extends BaseProtocol {
    private List<User> users;
    private GuardInfo guard_info;
    private ButtonInfo button_info;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public GuardInfo getGuard_info() {
        return guard_info;
    }

    public ButtonInfo getButton_info() {
        return button_info;
    }

    /**
     * Empty but Serializable, so Java serialization of the enclosing response does not fail when
     * button_info is non-null.
     */
    public static class ButtonInfo implements java.io.Serializable {
    }
}
