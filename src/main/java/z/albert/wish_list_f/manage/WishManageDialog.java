/*
 * Dialog that shows the user's wishes followed by recommended templates in a single RecyclerView
 * joined by a ConcatAdapter, with both lists held by WishManagePresenter. loadData triggers a
 * WishDialog load whose callback writes the wishes into the presenter's data source and calls
 * refreshViews. Deleting has two steps: tapping an item's delete icon records selectedWish and
 * selectedPosition and shows a confirmation container, and confirming hands them to
 * presenter.deleteWish. createPresenter must run before onCreate, and onCreate before
 * refreshViews, or the uninitialized-property checks throw.
 */
package z.albert.wish_list_f.manage;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import adapter.BaseAdapter;
import app.adapter.BaseViewHolder;
import app.image.BasePresenter;
import app.wish.list.WishDialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.app.dialog.SimpleBaseDialogK;
import com.app.model.protocol.bean.Wish;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SpaceItemDecorationK;

import kotlin.Unit;

import java.util.List;

import util.ObjectUtils;

import z.albert.wish_list_f.R;

import wishmanage.WishAdapter;
import wishmanage.WishManagePresenter;
import wishmanage.WishManageView;
import wishmanage.WishTemplateAdapter;

public final class WishManageDialog extends SimpleBaseDialogK implements WishManageView {
    public TextView generateWishView;
    public RecyclerView recyclerView;
    public WishTemplateAdapter templateAdapter;
    public WishAdapter wishAdapter;
    public WishDialog wishDialog;
    public WishManagePresenter presenter;
    public Wish selectedWish;
    /**
     * -1 means no wish is selected; the confirm handler refuses to delete in that state.
     */
    public int selectedPosition = -1;

    public WishManageDialog(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_wish_manage;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The item listener is attached only if onCreate has already built wishAdapter. If
        // initListeners runs first, delete icons do nothing.
        WishAdapter adapter = this.wishAdapter;
        if (adapter != null) {
            adapter.setOnItemClickListener(new Function4<BaseViewHolder, Wish, Integer, View, Unit>() {
                @Override
                public Unit invoke(BaseViewHolder baseViewHolder, Wish wish, Integer integer, View view) {
                    onClick(baseViewHolder, wish, integer, view);
                    return Unit.INSTANCE;
                }

                public final void onClick(BaseViewHolder holder, Wish item, int position, View view) {
                    Intrinsics.checkNotNullParameter(holder, "holder");
                    Intrinsics.checkNotNullParameter(item, "item");
                    Intrinsics.checkNotNullParameter(view, "view");
                    // Clicks on other parts of the item are ignored; only the delete icon starts
                    // the confirmation.
                    if(view.getId() == R.id.iv_delete) {
                        selectedWish = item;
                        selectedPosition = position;
                        setViewVisibility(R.id.cl_delete_container, View.VISIBLE);
                    }
                }
            });
        }

        setOnClickListener(R.id.root_container, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                dismiss();
                return Unit.INSTANCE;
            }
        });
        // Consumes taps inside the content so only taps on the surrounding root area reach the
        // dismiss handler.
        setOnClickListener(R.id.content_container, EmptyClick.INSTANCE);
        setOnClickListener(R.id.tv_generate_wish, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // With no wishes a toast is shown and no generate request is sent.
                if(presenter.getMyWishes().isEmpty()) {
                    showToast("添加1-3个心愿才能生成哟");
                } else {
                    presenter.generateWish();
                }
                return Unit.INSTANCE;
            }
        });
        setOnClickListener(R.id.tv_agree_cancel, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                setViewVisibility(R.id.cl_delete_container, View.GONE);
                return Unit.INSTANCE;
            }
        });
        setOnClickListener(R.id.tv_agree_delete, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                if(selectedWish == null || selectedPosition == -1) {
                    MLog.i("jdoe", "试图删除WISH ,但是点击的Wish 为 " + selectedWish + " 或者 " + "position = " + selectedPosition);
                } else {
                    presenter.deleteWish(selectedWish.getId(), selectedPosition);
                }
                // The confirmation container is hidden whether or not a delete was sent.
                setViewVisibility(R.id.cl_delete_container, View.GONE);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void loadData() {
        // Registers this view with the registry each time loadData runs.
        WishManageView.Registry.register(this);
        // WishDialog is created once and reused; later calls only reset it and load again.
        if(ObjectUtils.isNull(wishDialog)) {
            Context context = this.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            Function1<List<Wish>, Unit> callback = new Function1<List<Wish>, Unit>() {
                @Override
                public Unit invoke(List<Wish> it) {
                    // Loaded wishes go into the presenter's data source, and refreshViews then
                    // pushes them into the adapters.
                    presenter.getDataSource().setWishes(it);
                    refreshViews();
                    return Unit.INSTANCE;
                }
            };
            this.wishDialog = new WishDialog(context, callback);
        }
        wishDialog.resetAndLoad();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        View generateView = this.findViewById(R.id.tv_generate_wish);
        Intrinsics.checkNotNullExpressionValue(generateView, "findViewById(R.id.tv_generate_wish)");
        this.generateWishView = (TextView) generateView;
        View view = this.findViewById(R.id.rv);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.rv)");
        this.recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
        view = this.findViewById(R.id.tv_bottom_tip);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.tv_bottom_tip)");
        final TextView bottomTips = (TextView) view;
        view = this.findViewById(R.id.tv_title_des);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.tv_title_des)");
        final TextView descriptionView = (TextView) view;
        WishManagePresenter wishPresenter = this.presenter;
        if (wishPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }
        this.wishAdapter = new WishAdapter(wishPresenter);
        wishPresenter = this.presenter;
        if (wishPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }
        this.templateAdapter = new WishTemplateAdapter(wishPresenter);
        RecyclerView rv = this.recyclerView;
        if (rv == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rv");
        }
        // ConcatAdapter puts all wish rows before all template rows in one list.
        rv.setAdapter(new ConcatAdapter(wishAdapter, templateAdapter));
        rv = this.recyclerView;
        if (rv == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rv");
        }
        // Adds spacing of dp2px(10) between items.
        rv.addItemDecoration(new SpaceItemDecorationK(DisplayHelper.dp2px(10)));
    }

    /**
     * Copies the presenter's two lists into their adapters and redraws each one fully. It throws
     * if onCreate has not yet set generateWishView.
     */
    public void refreshViews() {
        BaseAdapter wishAdapter = this.wishAdapter;
        if(wishAdapter != null) {
            WishManagePresenter wishPresenterTmp = this.presenter;
            if(wishPresenterTmp == null) {
                Intrinsics.throwUninitializedPropertyAccessException("presenter");
            }
            wishAdapter.setData(wishPresenterTmp.getMyWishes());
        }
        if(wishAdapter != null) {
            wishAdapter.notifyDataSetChanged();
        }
        if(templateAdapter != null) {
            WishManagePresenter wishPresenterTmp = this.presenter;
            if(wishPresenterTmp == null) {
                Intrinsics.throwUninitializedPropertyAccessException("presenter");
            }
            templateAdapter.setData(wishPresenterTmp.getRecommendWishes());
        }
        if(templateAdapter != null) {
            templateAdapter.notifyDataSetChanged();
        }
        TextView textView = this.generateWishView;
        if(textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvGenerateWish");
        }
        WishManagePresenter wishPresenterTmp = this.presenter;
        if(wishPresenterTmp == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }
        // The generate button is in the selected state exactly when the user has no wishes.
        textView.setSelected(wishPresenterTmp.getMyWishes().isEmpty());
    }

    public final void refreshList() {
        WishManagePresenter wishManagePresenter = this.presenter;
        if (wishManagePresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }
        // Only flags the presenter as refreshing; it does not touch the adapters.
        wishManagePresenter.setRefreshing(true);
    }

    @Override
    public void showDialog() {
        show();
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void onItemChanged(int position) {
        refreshViews();
    }

    @Override
    public BasePresenter createPresenter() {
        if(presenter != null && !ObjectUtils.isNull(presenter)) {
            return presenter;
        }
        this.presenter =  new WishManagePresenter(this);
        return presenter;
    }

    @Override
    public void show() {
        // Redraws after showing so the lists match the presenter's current data each time the
        // dialog appears.
        super.show();
        refreshViews();
    }
}
