/*
 * Screen contract for the quick-reply word list: the empty state and sending a word.
 */
package app.commonwords;

import com.app.model.protocol.bean.FastWord;

import app.view.BaseView;

public interface FastWordView extends BaseView {
    void setEmpty(boolean isEmpty);

    public void sendWord(FastWord word);

}
