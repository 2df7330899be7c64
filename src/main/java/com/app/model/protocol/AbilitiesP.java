/*
 * Protocol answer carrying a list of DialogButton, returned as is by getDialog and null when never
 * set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.DialogButton;
import java.util.List;

public class AbilitiesP extends BaseProtocol {
    private List<DialogButton> dialog;

    public List<DialogButton> getDialog() {
        return dialog;
    }
}
