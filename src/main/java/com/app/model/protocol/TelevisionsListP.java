/*
 * Response holding a list of Televisions entries under the televisions key.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Televisions;

import java.util.List;

public class TelevisionsListP extends BaseProtocol {
    private List<Televisions> televisions;

    public List<Televisions> getTelevisions() {
        return televisions;
    }
}
