/*
 * Presenter callbacks: deliver submitted wishes and show the dialog after options load.
 */
package app.wish.list;

import com.app.model.protocol.bean.Wish;

import java.util.List;

import app.view.BaseView;

public interface WishView extends BaseView {
    void onWishesLoaded(final List<Wish> wishes);

    void showDialog();
}
