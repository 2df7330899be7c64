package com.app.views.guideview;

/**
 * A guide picture: its layout, and the view in it (0: none) that points at the highlighted
 * target; the picture is placed so that this view sits just below the target (above it when
 * there is no room below).
 */
public interface Component {
    int getLayoutId();

    int getAnchorId();
}
