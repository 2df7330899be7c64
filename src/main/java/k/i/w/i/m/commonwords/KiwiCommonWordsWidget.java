/*
 * Lists the user's quick-reply words with pull-to-refresh and load-more, and lets user-defined
 * words be deleted through a swipe menu. FastWordPresenter holds the word list and reloads it on
 * every resume and on each pull-down. It reports back through FastWordView to end loading and
 * redraw the list. When a word is chosen, sendWord hands its text to the hosting activity as a
 * result, caches the word object and posts an event so that other components can pick the word up.
 */
package k.i.w.i.m.commonwords;

import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import cache.ObjectCache;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.FastWord;
import com.app.util.MLog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.commonwords.FastWordAdapter;
import app.commonwords.FastWordPresenter;
import app.commonwords.FastWordView;

import app.image.BasePresenter;

import org.greenrobot.eventbus.EventBus;

public class KiwiCommonWordsWidget extends BaseWidget implements
        FastWordView{

    public FastWordPresenter presenter;
    public FastWordAdapter adapter;
    public SwipeRecyclerView recyclerView;

    public KiwiCommonWordsWidget(Context context) {
        super(context);
    }

    public KiwiCommonWordsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KiwiCommonWordsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void sendWord(FastWord fastWord) {
        // Nothing happens unless both the word and the hosting activity exist. The FastWord is
        // stored in ObjectCache under "KIWI_COMMON_WORDS_ADAPTER" before the integer 59 is posted
        // on the default EventBus, so subscribers that react to the event can read the word from
        // the cache.
        if (fastWord != null && mActivity != null) {
            MLog.d("jdoe", "fastWord:" + fastWord + "mActivity:" + mActivity);
            mActivity.setResult(fastWord.getContent());
            ObjectCache.getInstance().put("KIWI_COMMON_WORDS_ADAPTER", fastWord);
            EventBus.getDefault().post(59);
        }
    }

    @Override
    public void setEmpty(boolean isEmpty) {
        // Ends the refresh or load-more state, passing whether the last page has been reached,
        // then redraws the whole list.
        requestDataFinish(presenter.getWordList().isLastPaged());
        if (adapter!= null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FastWordPresenter(this);
        }
        return presenter;
    }
    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
    }
    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_common_words_kiwi);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(menuItemClickListener);

        smartRefreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        adapter = new FastWordAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }


    // user-defined words get a delete item in the right swipe menu
    public SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            FastWord fastWord = presenter.getWord(position);
            // System words get an empty right menu, so they cannot be swiped open for deletion.
            if (fastWord != null && !fastWord.isIs_system()) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                        .setBackgroundColorResource(R.color.red_color)
                        .setText(R.string.delete)
                        .setTextColor(getResources().getColor(R.color.white_normal))
                        .setWidth(getResources().getDimensionPixelSize(R.dimen.dp_70))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                rightMenu.addMenuItem(deleteItem);
            }
        }
    };

    public OnItemMenuClickListener menuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // The menu is closed first so that the row does not stay swiped open while its word is
            // removed.
            menuBridge.closeMenu();
            int menuPosition = menuBridge.getPosition();
            // Index 0 is the delete item, the only item the creator ever adds.
            if (menuPosition == 0) {
                presenter.deleteWordAt(position);
            }
        }
    };

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
        presenter.reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the list through the presenter, just as a pull-down refresh does.
        presenter.reload();
    }
}
