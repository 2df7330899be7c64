/*
 * A view type with nothing beyond BaseView, for the live-photo camera screen.
 */
package livingcert;

import app.view.BaseView;

public interface LivingCameraView extends BaseView {
}
