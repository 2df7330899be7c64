package password;

import com.app.model.form.Form;

/**
 * What the teen-mode password screen is opened for: turn teen mode on (set a password), turn it
 * off (enter it), or change it.
 */
public class PwdAction extends Form {
    public static final int OPEN = 1;
    public static final int CLOSE = 2;
    public static final int EDIT = 3;

    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
