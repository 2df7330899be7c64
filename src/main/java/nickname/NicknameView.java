package nickname;

import app.view.BaseView;

/** The nickname editor screen. */
public interface NicknameView extends BaseView {
}
