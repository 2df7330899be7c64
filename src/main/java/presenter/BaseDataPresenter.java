package presenter;

import app.image.BaseUserActivity;

/**
 * Base of presenters that load server data for their view: answers go through the app's common
 * screening (tip popups, recharge, session errors) before the presenter reads them.
 */
public abstract class BaseDataPresenter extends BaseUserActivity {
}
