/*
 * The view half of the call-rating screen, driven by DorriNorPresenter. onCreateContent wires the
 * option grid, star bar, follow button and submit. onAfterCreate then hands the screen's parameter
 * to restoreCall. The presenter answers through showOptions, refreshOptions, onFollowed,
 * onUnfollowed and onSubmitted.
 */
package dorrinor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.CommentOptionListP;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.view.RatingBar;
import com.sylevik.evaluate.R;

import app.image.BasePresenter;

/**
 * Rating a finished call (the call id is the screen's text): the other party, one to five stars,
 * the remarks offered for the stars chosen, a free remark, follow, and submit.
 */
public class DorriNorWidget extends BaseWidget implements DorriNorView {
    private DorriNorPresenter presenter;
    private CommentOptionAdapter adapter;

    public DorriNorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily. The listeners below read the presenter field directly, and the first
        // call here in onCreateContent fills it before any listener can fire.
        if (presenter == null) {
            presenter = new DorriNorPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_call_evaluate);
        RecyclerView options = findViewById(R.id.rv_options);
        // The options are laid out three per row.
        options.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new CommentOptionAdapter((DorriNorPresenter) getPresenter());
        options.setAdapter(adapter);
        ((RatingBar) findViewById(R.id.rating_bar)).setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(float rating) {
                // The rating is truncated to an int, so 3.5 stars filters as level 3.
                presenter.filterByLevel((int) rating);
            }
        });
        setViewOnClick(R.id.tv_follow, new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleFollow();
            }
        });
        setViewOnClick(R.id.tv_submit, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is shown before sending. The free remark is trimmed, so only spaces
                // sends as empty.
                showProgress();
                presenter.submit(((EditText) findViewById(R.id.et_remark)).getText().toString().trim());
            }
        });
    }

    @Override
    public void onAfterCreate() {
        // The raw screen parameter is handed over as is, and the presenter loads the call from it.
        presenter.restoreCall(getParamStr());
    }

    @Override
    public void showOptions(CommentOptionListP options) {
        User user = presenter.getUser();
        // With no user yet, the header is left as it is, but the option grid still refreshes.
        if (user != null) {
            displayImageWithCacheable(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
            setText(R.id.tv_nickname, user.getShowName());
            // Only the selected state is set here. The follow label text changes only in
            // onFollowed and onUnfollowed.
            setSelected(R.id.tv_follow, user.isFollowing());
        }
        refreshOptions();
    }

    @Override
    public void refreshOptions() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFollowed() {
        setSelected(R.id.tv_follow, true);
        setText(R.id.tv_follow, "已关注");
    }

    @Override
    public void onUnfollowed() {
        setSelected(R.id.tv_follow, false);
        setText(R.id.tv_follow, "关注");
    }

    @Override
    public void onSubmitted() {
        // A successful submit closes the screen.
        finish();
    }
}
