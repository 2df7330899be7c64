package gallery;

import app.view.BaseView;

/**
 * The own album screen.
 */
public interface AlbumActionListener extends BaseView {
    /** A grid cell was tapped: a picture, or the add cell after the last one. */
    void onItemClick(int position);

    /** The pictures changed; fullfilled when no more can be added. */
    void onAlbumChanged(boolean fullfilled);

    /** Done: the screen closes. */
    void finish();
}
