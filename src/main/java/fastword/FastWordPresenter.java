/*
 * Loads the user's common phrases page by page into words. wordList is both the paging state sent
 * with each request and the last page received. refresh clears the phrases on that state and loads
 * again, replacing words; loadMore appends unless the last page was reached. The adapter reads
 * words through getWords and getWord, and selectWord passes a picked phrase to the view.
 */
package fastword;

import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.bean.FastWord;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved common phrases, paged; picking one hands it to the view.
 */
public class FastWordPresenter extends BasePresenter {
    private final FastWordView view;
    private final MainApi model;
    private final List<FastWord> words = new ArrayList<>();
    private FastWordListP wordList = new FastWordListP();

    public FastWordPresenter(FastWordView view) {
        this.view = view;
        this.model = ServiceLocator.getMainApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void refresh() {
        wordList.setFast_words(null);
        load(false);
    }

    public void loadMore() {
        if (wordList.isLastPaged()) {
            view.requestDataFinish();
        } else {
            load(true);
        }
    }

    private void load(final boolean isLoadMore) {
        model.saveFastWords(wordList, new RequestDataCallback<FastWordListP>(false, true, this) {
            @Override
            public void dataCallback(FastWordListP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        // Only a first-page load clears the list; a load-more reply is appended to
                        // what is already shown.
                        if (!isLoadMore) {
                            words.clear();
                        }
                        wordList = result;
                        if (result.getFast_words() != null) {
                            words.addAll(result.getFast_words());
                        }
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
                // Runs after every reply, rejected or failed ones included, so the view can always
                // end its refresh or load-more state.
                view.onDataLoaded(isLoadMore);
            }
        });
    }

    public List<FastWord> getWords() {
        return words;
    }

    public FastWord getWord(int position) {
        // Positions out of range, -1 included, give null instead of throwing.
        return position >= 0 && position < words.size() ? words.get(position) : null;
    }

    public void selectWord(int position) {
        FastWord word = getWord(position);
        if (word != null) {
            view.onFastWordSelected(word);
        }
    }
}
