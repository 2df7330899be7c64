/*
 * Extends BaseView with two callbacks, each taking a ready flag and an adapter position.
 */
package app.dynamic.adapter;

import app.view.BaseView;

public interface AudioStateListener extends BaseView {
    void onPlayStateChanged2(boolean isReady, int adapterPosition);

    void onPlayVisibilityChanged(boolean isReady, int adapterPosition);
}
