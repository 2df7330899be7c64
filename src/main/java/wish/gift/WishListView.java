/*
 * Callbacks the wish-gift presenter uses to open the dialog or redraw its tabs.
 */
package wish.gift;

import app.view.BaseView;

import com.app.model.protocol.bean.GiftP;

import java.util.List;

public interface WishListView extends BaseView {
    public void showDialog();
    void showGifts(List<GiftP> list);
}
