/*
 * Re-exports app.view.BaseView in this package with no added methods.
 */
package view;

public interface BaseView extends app.view.BaseView {
}
