/*
 * Callbacks that hand a UserAgreement to the screen, for terms or privacy.
 */
package app.view;

import com.app.model.protocol.bean.UserAgreement;

public interface AgreementView extends BaseView {
    void userAgreement(UserAgreement agreement);

    void privacy(UserAgreement agreement);
}
