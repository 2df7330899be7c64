/*
 * Response holding SignIn entries under daily_bonus and an is_complete flag that is false when
 * absent.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.SignIn;
import java.util.List;

public class SignInListP extends BaseProtocol {
    private List<SignIn> daily_bonus;
    private boolean is_complete;

    public List<SignIn> getDaily_bonus() {
        return daily_bonus;
    }

    public boolean isIs_complete() {
        return is_complete;
    }
}
