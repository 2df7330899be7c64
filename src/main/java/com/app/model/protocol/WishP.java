/*
 * Response holding three read-only lists: WishBanner entries under wish_banners, and Wish entries
 * split between wishes and recommend_wishes.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Wish;
import com.app.model.protocol.bean.WishBanner;
import java.util.List;

public class WishP extends BaseProtocol {
    private List<WishBanner> wish_banners;
    private List<Wish> wishes;
    private List<Wish> recommend_wishes;

    public List<Wish> getWishes() {
        return wishes;
    }

    public List<Wish> getRecommend_wishes() {
        return recommend_wishes;
    }

    public List<WishBanner> getWish_banners() {
        return wish_banners;
    }
}
