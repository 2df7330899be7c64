/*
 * Wraps a URL string and reads single query parameters from it with Android's Uri parser.
 */
package com.app.model.protocol.bean;

import android.net.Uri;

public class ClientUrl {
    private String url;

    public ClientUrl(String url) {
        this.url = url;
    }

    public String getQuery(String key) {
        // A null URL returns null before Uri.parse is reached.
        if (url == null) {
            return null;
        }
        return Uri.parse(url).getQueryParameter(key);
    }
}
