package com.app.model.protocol;

import com.app.model.protocol.bean.DynamicComment;

import java.util.List;

/** One page of the comments under a dynamic. */
public class DynamicCommentListP extends BaseProtocol {
    private List<DynamicComment> comments;

    public List<DynamicComment> getComments() {
        return comments;
    }
}
