/*
 * Response holding the feedback types as a plain list of strings.
 */
package com.app.model.protocol;

import java.util.List;

public class FeedBackTypeListP extends BaseProtocol {
    private List<String> feedback_types;

    public List<String> getFeedback_types() {
        return feedback_types;
    }
}
