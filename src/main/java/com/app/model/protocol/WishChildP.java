/*
 * Response holding two lists of WishChild entries, one under gift_num and one under return_way.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.WishChild;
import java.util.List;

public class WishChildP extends BaseProtocol {
    private List<WishChild> gift_num;
    private List<WishChild> return_way;

    public List<WishChild> getGift_num() {
        return gift_num;
    }

    public List<WishChild> getReturn_way() {
        return return_way;
    }
}
