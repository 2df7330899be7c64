/*
 * Wraps VoiceHelloPresenter's strip in differently named setters: keyword, data and an image-click
 * listener adapted by method reference; a null listener clears the click handler.
 */
package adapter;

import com.app.model.protocol.bean.EmoticonImage;

import java.util.List;

/** The emoticon image strip of the auth chat input. */
public class EmoticonImageAdapter extends VoiceHelloPresenter {

    public interface OnImageClickListener {
        void onImageClick(EmoticonImage image);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        setEmoticonClickListener(listener == null ? null : listener::onImageClick);
    }

    public void setKeyword(String keyword) {
        setSearchKeyword(keyword);
    }

    public void setData(List<EmoticonImage> list) {
        setEmoticons(list);
    }
}
