/*
 * Response pairing a list of CommentOption entries with a single User; both are read-only and null
 * when their keys are missing.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.CommentOption;
import com.app.model.protocol.bean.User;
import java.util.List;

public class CommentOptionListP extends BaseProtocol {
    private List<CommentOption> comment_options;
    private User user;

    public List<CommentOption> getComment_options() {
        return comment_options;
    }

    public User getUser() {
        return user;
    }
}
