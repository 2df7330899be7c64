/*
 * Callbacks for a single beauty value and three saved beauty settings.
 */
package app.view;

public interface BeautyView extends app.base.BaseView {
    void setBeautyValue(float value);

    void saveBeautySettings(int lightening, int smoothness, int redness);
}
