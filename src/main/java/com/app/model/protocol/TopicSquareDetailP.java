/*
 * Response pairing one TopicSquare, read from the talk key, with a list of Dynamic feed items.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TopicSquare;

import java.util.List;

public class TopicSquareDetailP extends BaseProtocol {
    private TopicSquare talk;
    private List<Dynamic> feeds;

    public TopicSquare getTalk() {
        return talk;
    }

    public List<Dynamic> getFeeds() {
        return feeds;
    }
}
