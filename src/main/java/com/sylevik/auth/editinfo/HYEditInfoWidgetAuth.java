/*
 * Shows an editable profile list backed by an EditInfoPresenter and its recycler adapter;
 * subclasses swap both through createPresenter and createAdapter. The presenter is made lazily by
 * getPresenter, and the list is laid out in onCreateContent. onAfterCreate loads the param's user
 * when that is someone else, and otherwise loads with no user id set. Edits come back through
 * onActivityResult and are handed to the presenter, and saving applies only to the user's own
 * profile.
 */
package com.sylevik.auth.editinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;
import com.sylevik.editinfo.auth.R;

import app.adapter.BaseRecyclerAdapter;
import app.editinfo.EditInfoAdapter;
import app.editinfo.EditInfoPresenter;
import app.editinfo.EditInfoView;
import app.image.BasePresenter;

public class HYEditInfoWidgetAuth extends BaseWidget implements EditInfoView {
    protected EditInfoPresenter presenter;
    protected BaseRecyclerAdapter adapter;

    public HYEditInfoWidgetAuth(Context context) {
        super(context);
    }

    public HYEditInfoWidgetAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HYEditInfoWidgetAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected EditInfoPresenter createPresenter() {
        return new EditInfoPresenter(this);
    }

    /**
     * Reads presenter, so getPresenter must have run before onCreateContent calls this.
     */
    protected BaseRecyclerAdapter createAdapter() {
        return new EditInfoAdapter(presenter);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_edit_info_hy);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAfterCreate() {
        User other = getOtherUser();
        if (other != null) {
            // The id is set before loadUser so the load targets that user.
            presenter.setOtherUserId(other.getId());
        }
        presenter.loadUser();
    }

    @Override
    public void showEditInfos() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed editor returns here with nothing changed.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String text = data == null || data.getExtras() == null ? null : data.getExtras().getString(BaseActivity.PARAM_STR);
        // Code 17 carries a new nickname and 16 a new monologue; any other code, or either of
        // these without text, reloads the whole user instead.
        if (requestCode == 17 && text != null) {
            presenter.onEdited("nickname", text);
        } else if (requestCode == 16 && text != null) {
            presenter.onEdited("monologue", text);
        } else {
            presenter.loadUser();
        }
    }

    /**
     * The user whose profile is shown when it is not the signed-in user's own; null otherwise.
     */
    public User getOtherUser() {
        Object param = getParam();
        if (!(param instanceof User)) {
            return null;
        }
        User user = (User) param;
        User self = BaseRuntimeData.getInstance().getUser();
        // Compares ids: with a self id of 5, a param user with id 5 gives null (own profile), and
        // one with id 9 is returned.
        return self != null && self.getId() == user.getId() ? null : user;
    }

    /** Sends the own profile's edits to the server. */
    public void saveInfo() {
        // Someone else's profile is never saved from here.
        if (getOtherUser() == null) {
            presenter.saveInfo();
        }
    }

    @Override
    public void onInfoSaved() {
        if (mActivity != null) {
            mActivity.setResultNoFinish();
        }
    }

    public void handleBack() {
        saveInfo();
        // Finishes right after the save starts, without waiting for onInfoSaved.
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
