package lantaren.hotword;

import com.app.model.protocol.bean.FastWord;

import java.util.List;

/** The quick phrases a list shows, by position. */
public interface WordSource {
    List<FastWord> getWords();

    FastWord getWord(int position);
}
