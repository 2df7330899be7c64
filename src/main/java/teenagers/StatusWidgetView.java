package teenagers;

import app.view.BaseView;

/**
 * The screen that hosts the teen-mode status card.
 */
public interface StatusWidgetView extends BaseView {
}
