/*
 * Shows a user's medals through a MedalListPresenter, which reports to this widget as its
 * MedalListView. onAfterCreate picks the user and asks the presenter to load that user's list,
 * which arrives in showMedalsList. The grid adapter reads the presenter's medals on every count
 * and bind, so a redraw always shows the latest list. A tap asks the presenter for one medal, and
 * the reply fills the detail panel in showMedalDetail.
 */
package com.sylevik.medal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.form.UserForm;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.bean.Medals;
import com.module.medal.R;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.image.BasePresenter;
import app.medal.MedalListPresenter;
import app.medal.MedalListView;

/** A user's medal wall: the medals in a grid; a tap shows that medal's detail from the server. */
public class HYMedalWidget extends BaseWidget implements MedalListView {
    private MedalListPresenter presenter;
    private BaseRecyclerAdapter<BaseViewHolder> adapter;

    public HYMedalWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new MedalListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_medal_hy);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Three medals per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new BaseRecyclerAdapter<BaseViewHolder>() {
            @Override
            public int getLayoutId() {
                return R.layout.item_medal_hy;
            }

            @Override
            public int getItemCount() {
                return presenter.getMedals2().size();
            }

            @Override
            public void bindItem(BaseViewHolder holder, final int position) {
                final Medals medal = presenter.getMedal(position);
                holder.loadImageUrl(R.id.iv_medal, medal.getImage_url());
                holder.setText(R.id.tv_name, medal.getName());
                // The listener is set again on every bind, so a recycled cell loads the detail of
                // the medal it now shows.
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.loadMedalDetail(medal.getId());
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAfterCreate() {
        Object param = getParam();
        int userId = param instanceof UserForm ? ((UserForm) param).userid : presenter.getUser().getId();
        presenter.initFromUrl("url://m/medals?user_id=" + userId);
        presenter.refresh();
    }

    @Override
    public void showMedalsList(MedalsListP medalsList) {
        // The empty text shows exactly when the presenter's list is empty, checked after each
        // load.
        setVisibility(R.id.tv_empty, presenter.getMedals2().isEmpty());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMedalDetail(Medals medal) {
        // Nothing in this class hides the panel again; each later tap refills the same views.
        setVisibility(R.id.ll_detail, VISIBLE);
        imagePresenter.loadImageFromUrl(medal.getImage_url(), findViewById(R.id.iv_detail));
        setText(R.id.tv_detail_name, medal.getName());
        setText(R.id.tv_detail_description, medal.getDescription());
    }
}
