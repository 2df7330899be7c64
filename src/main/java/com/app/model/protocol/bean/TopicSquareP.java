/*
 * Wraps a list of TopicSquare under talks; the getter returns that same list.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

public class TopicSquareP extends BaseProtocol {
    private List<TopicSquare> talks;

    public List<TopicSquare> getTalks() {
        return talks;
    }
}
