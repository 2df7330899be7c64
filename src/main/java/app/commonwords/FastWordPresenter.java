/*
 * Loads, pages, sends and deletes quick-reply words for a FastWordView. The view's list of words
 * sits in the shared list "words", which the adapter reads directly. reload() and loadMore() both
 * send the current FastWordListP through saveFastWords, and fastWordsCallback takes the response.
 * A reload first sets the request's word list to null, so the callback clears the old list before
 * it appends; a load of more words leaves the list as it is and appends. Deleting finds the word
 * by position, sends its id, and removes it from the list only when the server reports no error.
 */
package app.commonwords;

import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.bean.FastWord;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;

/**
 * 常用语
 */

public class FastWordPresenter extends BasePresenter {

    public FastWordView view;
    public MainApi model;
    public List<FastWord> words;
    /**
     * Each successful response replaces this object, so it holds the paging state that the next
     * loadMore() sends and checks with isLastPaged().
     */
    public FastWordListP wordList;

    public FastWordPresenter(FastWordView view) {
        this.view = view;
        model = ServiceLocator.getMainApi();
        words = new ArrayList<>();
        wordList = new FastWordListP();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * 重新加载
     */
    public void reload() {
        // Setting the list to null both restarts paging in the request and marks the load as
        // fresh, which the callback reads to clear the old words.
        wordList.setFast_words(null);
        view.showProgress();
        model.saveFastWords(wordList, fastWordsCallback);
    }


    public RequestDataCallback<FastWordListP> fastWordsCallback = new RequestDataCallback<FastWordListP>(false, true, this) {
        @Override
        public void dataCallback(FastWordListP responseBean) {
            view.requestDataFinish();
            if (checkCallbackData(responseBean, false)) {
                if (responseBean.isErrorNone()) {
                    // A null list here means the request came from reload(), so old words are
                    // dropped. For example, if a reload returns 3 words and the next page returns
                    // 2, the list holds 5. A reload after that clears them and starts again from
                    // that response.
                    if (wordList.getFast_words() == null) {
                        words.clear();
                    }
                    wordList = responseBean;
                    if (responseBean.getFast_words() != null)
                        words.addAll(responseBean.getFast_words());
                    view.setEmpty(words.isEmpty());
                } else {
                    view.showToast(responseBean.getError_reason());
                }
            }
        }

    };

    /**
     * 直接发送
     *
     * @param position
     */
    public void sendWordAt(int position) {
        FastWord word = getWord(position);
        if (null == word) return;
        view.sendWord(word);
    }

    /**
     * 返回当前
     *
     * @return FastWord对象
     */
    public FastWord getWord(int position) {
        // Any exception from the list lookup, such as a negative index or one past the end, gives
        // null. Every caller in this file checks for null before using the word.
        try {
            return words.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public List<FastWord> getWords() {
        return words;
    }

    public FastWordListP getWordList() {
        return wordList;
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // On the last page no request is sent, but requestDataFinish() is still called so the view
        // can stop its loading indicator.
        if (wordList.isLastPaged()) {
            view.requestDataFinish();
        } else {
            model.saveFastWords(wordList, fastWordsCallback);
        }
    }

    /**
     * 根据位置删除
     *
     * @param position
     */
    public void deleteWordAt(int position) {
        FastWord word = getWord(position);
        if (null == word) return;
        deleteWordById(position, word.getId());
    }

    /**
     * 删除
     *
     * @param position 位置
     * @param id       删除id
     */
    public void deleteWordById(final int position, final int id) {
        model.deleteByIntId(id, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol responseBean) {
                if (checkCallbackData(responseBean, false)) {
                    if (responseBean.isErrorNone()) {
                        // Removes by id, since the position captured when the delete was requested
                        // may no longer match.
                        for (int i = 0; i < words.size(); i++) {
                            if (words.get(i).getId() == id) {
                                words.remove(i);
                                break;
                            }
                        }
                        view.setEmpty(words.isEmpty());
                    }
                    // The toast runs whenever the response passes the check, so the error reason
                    // is shown on success as well as on failure.
                    view.showToast(responseBean.getError_reason());
                }
            }
        });
    }
}
