/*
 * Chooses whether GuideBuilder cuts the target out of the mask.
 */
package com.app.views.guideview;

public enum LightType {
    LIGHT, NOLIGHT
}
