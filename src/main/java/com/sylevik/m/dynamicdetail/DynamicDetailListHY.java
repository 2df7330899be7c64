/*
 * Shows one tab of a dynamic's detail screen, either its comments or the users who liked it, as
 * chosen by setup. load keeps a separate page request for each type in commentPage and likePage. A
 * refresh starts from a fresh request, while a load-more sends the last successful page back and
 * stops at once if that page was the last. ListPresenter screens the results and reports to this
 * fragment; they are merged into comments or users, which ItemAdapter reads according to type. The
 * host adds and removes comments locally, gets tab counts from setDynamic and receives taps
 * through Callback.
 */
package com.sylevik.m.dynamicdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BasePresenter;

import com.app.activity.BaseFragment;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicCommentListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sylevik.m.dynamiclist.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the dynamic detail pager: the comments (type 1) or the users who liked (type 2).
 */
public class DynamicDetailListHY extends BaseFragment {

    /**
     * These are the type values accepted by setup; any value other than TYPE_COMMENT is handled as
     * the like list throughout.
     */
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_LIKE = 2;

    public interface Callback {
        void onCommentItemClick(DynamicComment dynamicComment, int position);

        void onCommentItemLongClick(DynamicComment dynamicComment, int position);

        void updateTabCount(int number, int type);
    }

    private final MainApi api = ServiceLocator.getMainApi();
    private final List<DynamicComment> comments = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    /**
     * Only getIView is overridden, so the request callbacks and checkCallbackData report to this
     * fragment.
     */
    private final ListPresenter presenter = new ListPresenter();
    private int type = TYPE_COMMENT;
    private String dynamicId;
    private Callback callback;
    /**
     * Each of these holds the last successful page and is sent back as the request for the next
     * one; a refresh swaps in a fresh, empty request.
     */
    private DynamicCommentListP commentPage = new DynamicCommentListP();
    private UserListP likePage = new UserListP();
    private RecyclerView recyclerView;
    private final ItemAdapter adapter = new ItemAdapter();

    /** The lists' requests screened like any presenter's, reporting to this page. */
    private class ListPresenter extends BasePresenter {
        @Override
        public app.view.BaseView getIView() {
            return DynamicDetailListHY.this;
        }
    }

    /**
     * Call this before the view is created: onCreateContent loads at once, and an empty dynamicId
     * makes every load return without a request.
     */
    public void setup(int type, String dynamicId, Callback callback) {
        this.type = type;
        this.dynamicId = dynamicId;
        this.callback = callback;
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic_detail_list_hy);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off, so reloads come only from refresh or updateList, while the
        // layout still drives load-more.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setAdapter(adapter);
        refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        load(false);
    }

    public void refresh() {
        load(true);
    }

    public void updateList() {
        refresh();
    }

    private void load(final boolean refresh) {
        if (TextUtils.isEmpty(dynamicId)) {
            return;
        }
        if (type == TYPE_COMMENT) {
            // For example, once the comments' last page has arrived, a load-more ends the
            // indicator with no more data and sends no request.
            if (refresh) {
                commentPage = new DynamicCommentListP();
            } else if (commentPage.isLastPaged()) {
                requestDataFinish(true);
                return;
            }
            api.fetchDynamicComments(dynamicId, commentPage, new RequestDataCallback<DynamicCommentListP>(presenter) {
                @Override
                public void dataCallback(DynamicCommentListP result) {
                    // On failure the indicator stops but the page and list stay as they were, so a
                    // retry asks for the same page again.
                    if (!presenter.checkCallbackData(result, false) || !result.isErrorNone()) {
                        requestDataFinish();
                        return;
                    }
                    commentPage = result;
                    // Rows are cleared only after a refresh succeeds, so a failed refresh keeps
                    // the old rows on screen.
                    if (refresh) {
                        comments.clear();
                    }
                    // A page without comments adds nothing but still updates the paging state and
                    // the empty label.
                    if (result.getComments() != null) {
                        comments.addAll(result.getComments());
                    }
                    requestDataFinish(result.isLastPaged());
                    showItems();
                }
            });
        } else {
            if (refresh) {
                likePage = new UserListP();
            } else if (likePage.isLastPaged()) {
                requestDataFinish(true);
                return;
            }
            api.fetchDynamicLikes(dynamicId, likePage, new RequestDataCallback<UserListP>(presenter) {
                @Override
                public void dataCallback(UserListP result) {
                    if (!presenter.checkCallbackData(result, false) || !result.isErrorNone()) {
                        requestDataFinish();
                        return;
                    }
                    likePage = result;
                    if (refresh) {
                        users.clear();
                    }
                    if (result.getUsers() != null) {
                        users.addAll(result.getUsers());
                    }
                    requestDataFinish(result.isLastPaged());
                    showItems();
                }
            });
        }
    }

    /** The dynamic (re)loaded: its counters go to the tabs. */
    public void setDynamic(Dynamic dynamic) {
        if (dynamic == null || callback == null) {
            return;
        }
        // Only the counter matching this page's type is sent, so each tab updates from its own
        // page.
        String count = type == TYPE_COMMENT ? dynamic.getComment_num() : dynamic.getLike_num();
        callback.updateTabCount(parseCount(count), type);
    }

    /**
     * For example, " 12 " gives 12, while null, an empty string or non-numeric text such as "12k"
     * gives 0.
     */
    private static int parseCount(String count) {
        try {
            return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void addComment(DynamicComment comment) {
        if (comment == null) {
            return;
        }
        // New comments go to the top, and the list scrolls there so the new comment is in view.
        comments.add(0, comment);
        showItems();
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * The position is checked against the list, so a stale or out-of-range position removes
     * nothing.
     */
    public void removeComment(int position) {
        if (position >= 0 && position < comments.size()) {
            comments.remove(position);
            showItems();
        }
    }

    /** The list changed elsewhere: the like list is asked again, the comment list redrawn. */
    public void notifyChanged() {
        // Only the like list is fetched again, and only while the fragment is attached; otherwise
        // the current rows are just redrawn.
        if (type == TYPE_LIKE && isAdded()) {
            refresh();
        } else {
            showItems();
        }
    }

    private void showItems() {
        adapter.notifyDataSetChanged();
        // Comments can be added or removed while no view exists; the redraw still runs, but the
        // empty label is set only when there is a view.
        if (getView() != null) {
            setVisibility(R.id.tv_empty, adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private class ItemAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

        @Override
        public int getLayoutId() {
            // The type is fixed by setup, so every row on a page uses the same layout.
            return type == TYPE_COMMENT ? R.layout.item_dynamic_comment_hy : R.layout.item_dynamic_like_user_hy;
        }

        @Override
        public int getItemCount() {
            return type == TYPE_COMMENT ? comments.size() : users.size();
        }

        @Override
        public void onViewHolderCreated(final BaseViewHolder holder) {
            super.onViewHolderCreated(holder);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions are read at tap time and bounds-checked, which also skips the -1
                    // that getAdapterPosition returns for rows no longer in the adapter.
                    int position = holder.getAdapterPosition();
                    if (type == TYPE_COMMENT) {
                        if (callback != null && position >= 0 && position < comments.size()) {
                            callback.onCommentItemClick(comments.get(position), position);
                        }
                    } else if (position >= 0 && position < users.size()) {
                        presenter.getRouter().openUserDetail(users.get(position).getId());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (type == TYPE_COMMENT && callback != null && position >= 0 && position < comments.size()) {
                        callback.onCommentItemLongClick(comments.get(position), position);
                        return true;
                    }
                    // Like rows return false, which leaves the long press unconsumed.
                    return false;
                }
            });
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position) {
            if (type == TYPE_COMMENT) {
                DynamicComment comment = comments.get(position);
                holder.setText(R.id.tv_nickname, comment.getNickname());
                holder.setText(R.id.tv_content, comment.getContent());
            } else {
                User user = users.get(position);
                holder.setText(R.id.tv_nickname, user.getNickname());
                // The avatar placeholder depends on the user's sex until the image loads.
                holder.loadImageWithPlaceholder(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
            }
        }
    }
}
