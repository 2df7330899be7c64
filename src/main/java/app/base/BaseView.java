/*
 * Marks a screen in app.base as an app.view.BaseView.
 */
package app.base;

public interface BaseView extends app.view.BaseView {
}
