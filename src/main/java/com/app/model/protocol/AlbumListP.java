package com.app.model.protocol;

public class AlbumListP extends BaseProtocol {
}
