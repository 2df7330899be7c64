/*
 * Exposes file_url, force_update and isManualDownload as public fields without accessors.
 */
package com.app.model.protocol;

public class UpdateP extends BaseProtocol {
    public String file_url;
    public int force_update;
    public boolean isManualDownload;
}
