/*
 * Response holding a read-only list of EmoticonImage items under the emoticons key.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.EmoticonImage;
import java.util.List;

public class EmoticonListP extends BaseProtocol {
    private List<EmoticonImage> emoticons;

    public List<EmoticonImage> getEmoticons() {
        return emoticons;
    }
}
