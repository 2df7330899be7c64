/*
 * Response holding one list of Banner items, left null when the key is missing.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Banner;
import java.util.List;

public class BannerListP extends BaseProtocol {
    private List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }
}
