package com.app.views.guideview;

/**
 * LIGHT cuts the target out of the dark mask; NOLIGHT darkens the whole screen.
 */
public enum GuideStyle {
    LIGHT, NOLIGHT
}
