package teenagers;

import app.view.BaseView;

/**
 * The teen-mode status card, as its presenter sees it.
 */
public interface StatusContract extends BaseView {
}
