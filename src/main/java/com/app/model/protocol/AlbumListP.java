/*
 * Protocol answer holding a list of Album, which stays null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Album;

import java.util.List;

public class AlbumListP extends BaseProtocol {
    private List<Album> albums;

    public List<Album> getAlbums() {
        return albums;
    }
}
