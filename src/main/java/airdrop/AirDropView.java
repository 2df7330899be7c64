/*
 * Interface through which AirDropPresenter hands each successfully loaded air-drop list to its
 * screen.
 */
package airdrop;

import com.app.model.protocol.AirDropListP;

public interface AirDropView extends app.view.BaseView {
    void updateAirDropList(AirDropListP airDropListP);
}
