/*
 * Keeps the user's own album list and syncs it with the server. loadAlbums replaces the list from
 * the server. Pictures picked on the device are entries marked selected, and uploadAlbums sends
 * them one at a time, clearing each mark as it goes. moveAlbum reorders locally and saveAlbums
 * sends the resulting id order, while deleteAlbum removes a picture either locally or on the
 * server. The changed flag records unsaved reorders or server deletions, and a load or a
 * successful save resets it.
 */
package gallery;

import android.text.TextUtils;

import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Album;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the own album: loads the pictures, uploads newly picked ones, deletes, and saves
 * the order after they were dragged around.
 */
public class AlbumPresenter extends BaseUserActivity {
    /**
     * Cap on pictures: the adapter shows the add cell only below it, and notifyChanged reports the
     * album full at it.
     */
    private static final int MAX_COUNT = 9;

    private final AlbumActionListener view;
    private final MainApi api = ServiceLocator.getMainApi();
    private final List<Album> albums = new ArrayList<>();
    /**
     * True after a reorder or a server deletion until the next load or successful save.
     */
    private boolean changed;

    public AlbumPresenter(AlbumActionListener view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public AlbumActionListener getView() {
        return view;
    }

    public int getMaxCount() {
        return MAX_COUNT;
    }

    /**
     * The live list; AlbumAdapter sizes and binds its rows straight from it.
     */
    public List<Album> getAlbums() {
        return albums;
    }

    public Album getAlbum(int index) {
        return albums.get(index);
    }

    public boolean isChanged() {
        return changed;
    }

    private void notifyChanged() {
        // Full once the count reaches MAX_COUNT: 9 pictures give true, 8 give false.
        view.onAlbumChanged(albums.size() >= MAX_COUNT);
    }

    public void loadAlbums() {
        view.showProgress();
        // Albums are requested for the signed-in user's id.
        api.fetchAlbumList(String.valueOf(getCurrentUser().getId()), new RequestDataCallback<AlbumListP>(this) {
            @Override
            public void dataCallback(AlbumListP result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                // Replaces the list rather than merging; a null album list leaves it empty.
                albums.clear();
                if (result.getAlbums() != null) {
                    albums.addAll(result.getAlbums());
                }
                // A fresh load has nothing unsaved.
                changed = false;
                notifyChanged();
            }
        });
    }

    /** Pictures picked on this device that are not uploaded yet. */
    public List<Album> getSelectedAlbums() {
        List<Album> selected = new ArrayList<>();
        for (Album album : albums) {
            if (album.isSelected()) {
                selected.add(album);
            }
        }
        return selected;
    }

    /** The uploaded pictures' ids in the order shown, comma separated. */
    public String getAlbumIds() {
        StringBuilder ids = new StringBuilder();
        for (Album album : albums) {
            // Skips pictures not yet uploaded and those without a server id. For example, ids 7
            // and 3 with a picked picture between them give "7,3".
            if (!album.isSelected() && !TextUtils.isEmpty(album.getId())) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(album.getId());
            }
        }
        return ids.toString();
    }

    public void moveAlbum(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= albums.size() || to >= albums.size()) {
            return;
        }
        // remove shifts later items left before the insert, so moving from 0 to 2 in [a,b,c] gives
        // [b,c,a].
        albums.add(to, albums.remove(from));
        changed = true;
    }

    /** Uploads the picked pictures one after another; once all are in, the screen closes. */
    public void uploadAlbums() {
        List<Album> selected = getSelectedAlbums();
        // With nothing picked there is no progress, no upload and no finish.
        if (selected.isEmpty()) {
            return;
        }
        view.showProgress();
        // Only the first upload starts here; each success starts the next one from its callback,
        // so uploads never overlap.
        upload(selected.get(0));
    }

    private void upload(final Album album) {
        getRouter().uploadFile(album.getFile_url(), "album", "image/*", "", new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (!checkCallbackData(result, false)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    // A failed upload stops the chain, and pictures not yet sent keep their mark.
                    view.hideProgress();
                    view.showToast(result.getError_reason());
                    return;
                }
                // Clearing the mark takes this picture out of getSelectedAlbums, which moves the
                // chain on to the next picture and ends it once none are left.
                album.setSelected(false);
                List<Album> rest = getSelectedAlbums();
                if (!rest.isEmpty()) {
                    upload(rest.get(0));
                    return;
                }
                view.hideProgress();
                view.finish();
            }
        });
    }

    public void saveAlbums() {
        Map<String, String> form = new HashMap<>();
        form.put("type", "album_sort");
        // The order sent is the list order after any moves, uploaded pictures only.
        form.put("album_ids", getAlbumIds());
        view.showProgress();
        api.submitFormMap(form, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                changed = false;
                view.finish();
            }
        });
    }

    public void deleteAlbum(final int index) {
        // Progress is hidden even for a bad index.
        if (index < 0 || index >= albums.size()) {
            view.hideProgress();
            return;
        }
        final Album album = albums.get(index);
        // A picture never uploaded exists only locally, so it is dropped without a server call and
        // changed stays as it was.
        if (album.isSelected() || TextUtils.isEmpty(album.getId())) {
            albums.remove(album);
            view.hideProgress();
            notifyChanged();
            return;
        }
        // Uploaded pictures are deleted on the server by id first. The local entry is removed only
        // after success, and by object rather than index, since the list may have shifted while
        // waiting.
        api.clearByKey(album.getId(), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                albums.remove(album);
                changed = true;
                notifyChanged();
            }
        });
    }
}
