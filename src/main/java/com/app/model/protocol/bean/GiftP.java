/*
 * Groups a named list of gifts and a list of props. The type string sets the group kind and is
 * matched exactly against "normal", "noble" and "bag".
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

public class GiftP extends BaseProtocol {
    private String type;
    private String name;
    private List<Gift> gifts;
    private List<Gift> props;

    public String getName() {
        return name;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public List<Gift> getProps() {
        return props;
    }

    /**
     * A null or unknown type makes all three checks false.
     */
    public boolean isNormal() {
        return "normal".equals(type);
    }

    public boolean isNoble() {
        return "noble".equals(type);
    }

    public boolean isBag() {
        return "bag".equals(type);
    }
}
