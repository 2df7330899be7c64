/*
 * Callbacks a gift screen receives: the diamond amount, the balance and a gift that was sent.
 */
package ui;

import app.view.BaseView;

import com.app.model.protocol.bean.Balance;
import com.app.model.protocol.bean.Gift;

public interface GiftView extends BaseView {
    void updateDiamondAmount(int diamondAmount);

    void showBalance(Balance balance);

    void onGiftSent(Gift gift);
}
