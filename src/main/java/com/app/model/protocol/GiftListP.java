/*
 * Response holding a replaceable list of GiftP entries under ranks, plus a diamond_amount that is
 * 0 when absent.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftP;
import java.util.List;

public class GiftListP extends BaseProtocol {
    private List<GiftP> ranks;
    private int diamond_amount;

    public List<GiftP> getRanks() {
        return ranks;
    }

    public void setRanks(List<GiftP> ranks) {
        this.ranks = ranks;
    }

    public int getDiamond_amount() {
        return diamond_amount;
    }
}
