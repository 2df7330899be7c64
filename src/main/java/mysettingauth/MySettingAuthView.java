/*
 * The account settings screen contract; it adds nothing to BaseView.
 */
package mysettingauth;

import app.view.BaseView;

public interface MySettingAuthView extends BaseView {
}
