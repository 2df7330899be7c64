package k.i.w.i.m.commonwords;

import UJ561.GB5_2;
import UJ561.TE6_2;
import UJ561.eC4_2;
import UJ561.rT7_2;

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

/**
 * Quick-reply word list. Picking a word hands its content back to the host. Only user-defined
 * words can be swiped to delete.
 */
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
        // Nothing happens without both a word and a host activity.
        if (fastWord != null && mActivity != null) {
            MLog.d("jdoe", "fastWord:" + fastWord + "mActivity:" + mActivity);
            mActivity.setResult(fastWord.getContent());
            // Readers must use this same cache key to get the chosen word.
            ObjectCache.getInstance().put("KIWI_COMMON_WORDS_ADAPTER", fastWord);
            // The int is autoboxed, so subscribers receive an Integer event with value 59.
            EventBus.getDefault().post(59);
        }
    }

    @Override
    public void setEmpty(boolean isEmpty) {
        // Only the paging state is used here. The `isEmpty` flag changes no view in this method.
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
        // SwipeRecyclerView requires the menu creator and the item-menu listener to be set before
        // `setAdapter`.
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(menuItemClickListener);

        smartRefreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        adapter = new FastWordAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }


    // user-defined words get a delete item in the right swipe menu
    public rT7_2 swipeMenuCreator = new rT7_2() {
        @Override
        public void uZ0(GB5_2 leftMenu, GB5_2 rightMenu, int position) {
            FastWord fastWord = presenter.getWord(position);
            if (fastWord != null && !fastWord.isIs_system()) {
                // Red delete item, 70dp wide and as tall as the row.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                        .Rw10(R.color.red_color)
                        .TJ13(R.string.delete)
                        .jm15(getResources().getColor(R.color.white_normal))
                        .WJ16(getResources().getDimensionPixelSize(R.dimen.dp_70))
                        .Uv12(ViewGroup.LayoutParams.MATCH_PARENT);

                rightMenu.uZ0(deleteItem);
            }
        }
    };

    public eC4_2 menuItemClickListener = new eC4_2() {
        @Override
        public void uZ0(TE6_2 menuBridge, int position) {
            menuBridge.uZ0();
            int menuPosition = menuBridge.uJ1();
            // The right menu holds only the delete item, so index 0 is the only action.
            if (menuPosition == 0) {
                presenter.deleteWordAt(position);
            }
        }
    };

    @Override
    public void onLoadMore(Wl523.GB5_2 refreshlayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(Wl523.GB5_2 refreshlayout) {
        presenter.reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fetched again each time the widget comes back.
        presenter.reload();
    }
}
