/*
 * Outline GuideView cuts from the mask around the target.
 */
package com.app.views.guideview;

public enum HighlightShape {
    Rectangle, Circle
}
