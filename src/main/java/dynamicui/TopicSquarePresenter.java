/*
 * Loads topics and the dynamic feed for a DynamicListView and keeps the fetched topics in a list
 * that position lookups read from. Each load reports back through the view, which can query topics
 * by position once a topic load finishes.
 */
package dynamicui;

import app.api.ServiceLocator;
import app.image.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.TopicSquareP;
import com.sylevik.m.dynamiclist.R;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;

public class TopicSquarePresenter extends BasePresenter {
    public DynamicListView view;
    public List<TopicSquare> topics;

    public TopicSquarePresenter(DynamicListView view) {
        this.view = view;
        topics = new ArrayList<TopicSquare>();
    }

    public TopicSquare getTopic(int position) {
        if (!topics.isEmpty()) {
            // Returns null only when no topics are loaded. Otherwise the position is not checked,
            // so an index out of range throws.
            return topics.get(position);
        }

        return null;
    }

    public List<TopicSquare> getTopics() {
        return topics;
    }

    public DynamicPresenter getDynamicPresenter() {
        // Builds a new inner presenter on every call; it only forwards button actions to the
        // router.
        return new DynamicPresenter();
    }

    public ClientConfigP getHomeConfig() {
        // Reads cached client config kept under the "auth_version" key and casts it, so anything
        // else stored under that key fails the cast.
        return (ClientConfigP) getAppController().getTempData("auth_version", false);
    }

    /** What the feed tab's buttons open: a new post, the notices and the topic square. */
    public class DynamicPresenter {
        public void onCreateClick() {
            getRouter().openCreateDynamic();
        }

        public void onUnreadClick() {
            getRouter().showOnlineUsers();
        }

        public void loadTopicSquare() {
            getRouter().enterSquare();
        }
    }

    @Override
    public BaseView getIView() {
        return this.view;
    }

    /**
     * 从服务器获取话题列表
     */
    public void loadTopicSquare() {
        ServiceLocator.getMainApi().fetchTopicSquare("dynamic_top", new RequestDataCallback<TopicSquareP>(this) {
            @Override
            public void dataCallback(TopicSquareP p) {
                view.requestDataFinish();

                if (TopicSquarePresenter.this.checkCallbackData(p, false)) {
                    if (p.isSuccess()) {

                        // A null or empty topic reply keeps the earlier topics instead of clearing
                        // them, so a failed refresh does not wipe a list that was already shown.
                        if (p.getTalks() != null && p.getTalks().size() > 0) {
                            topics.clear();
                            topics.addAll(p.getTalks());
                        }

                        // The empty state reflects the kept list, not just this reply.
                        view.showEmpty(topics.isEmpty());
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 从服务器获取动态列表
     */
    public void loadDynamicList() {
        // The progress indicator is shown before the request. It is dismissed through
        // requestDataFinish, and only when a non-null reply comes back.
        view.showProgress(R.string.loading, true, false);
        ServiceLocator.getUserDynamicApi().getDynamicList(new RequestDataCallback<DynamicListP>(false, true, this) {
            @Override
            public void dataCallback(DynamicListP p) {
                super.dataCallback(p);
                if (null != p) {
                    view.requestDataFinish();
                    view.showDynamicList(p);
                }
            }
        });
    }

}
