/*
 * Callbacks that receive the loaded SignInListP and the SignIn of a successful sign-in.
 */
package app.view;

import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;

public interface SignInView extends app.base.BaseView {
    void onSignInListLoaded(SignInListP signInList);

    void onSignInSuccess(SignIn signIn);
}
