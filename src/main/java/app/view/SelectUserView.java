/*
 * Callbacks reporting the select result for one user id and a successful submit.
 */
package app.view;

public interface SelectUserView extends app.base.BaseView {
    void onSelectionResult(String userId, boolean selected, boolean success);

    void onSubmitSuccess();
}
