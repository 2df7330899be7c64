/*
 * Loads the server's choices for one field through the presenter's user model and fills a list
 * with them in single- or multiple-choice mode. It then checks the choices the user already has.
 * Save joins the checked choices with commas and passes them to the presenter's updateUser. When
 * the update succeeds, onUpdateSuccess shows the message and calls the activity's setResult.
 */
package com.sylevik.subinfo.option;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.image.BasePresenter;
import app.user.option.UserOptionPresenter;
import app.user.option.UserOptionView;

import com.app.activity.BaseWidget;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.UserTag;
import com.sylevik.editinfo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The editor of one profile field, named by the layout's tag: "occupation" takes one of the
 * server's choices, "personal_tags" several. Saving sends the field and closes with RESULT_OK, and
 * the profile list reloads.
 */
public class HYUserOptionWidget extends BaseWidget implements UserOptionView {
    public UserOptionPresenter presenter;
    public ListView listView;

    public HYUserOptionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The field is the view's tag as a string; a view with no tag yields the text "null".
     */
    public String getField() {
        return String.valueOf(getTag());
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on first call; onAfterCreate and the fetch callback use the presenter field
        // directly, so they expect getPresenter to have run before them.
        if (presenter == null) {
            presenter = new UserOptionPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_user_option_hy);
        listView = (ListView) findViewById(R.id.list_view);
        // Only "occupation" is single choice; every other field, "personal_tags" included, allows
        // several.
        listView.setChoiceMode("occupation".equals(getField()) ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        setViewOnClick(R.id.tv_save, v -> save());
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        presenter.userModel.fetchUserOptions(getField(), new RequestDataCallback<UserOptionP>(presenter) {
            @Override
            public void dataCallback(UserOptionP p) {
                // A failed check or an error reply leaves the options unset and the list without
                // an adapter.
                if (presenter.checkCallbackData(p, false) && p.isErrorNone()) {
                    presenter.options = p;
                    getOptionSuccess();
                }
            }
        });
    }

    /** Lists the choices, the user's current ones checked. */
    @Override
    public void getOptionSuccess() {
        List<String> options = presenter.getOptions().getOptions();
        listView.setAdapter(new ArrayAdapter<>(getContext(), listView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE
                ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_multiple_choice, options));
        UserTag tags = presenter.getUser().getPersonal_tags();
        // The user's occupation is used for the occupation field, and also when the user has no
        // tag list; otherwise the tag list is used. For example, options [a, b, c] with tags [b,
        // c] check rows 1 and 2.
        List<String> current = "occupation".equals(getField()) || tags == null || tags.getList() == null
                ? Collections.singletonList(presenter.getUser().getOccupation()) : tags.getList();
        for (int i = 0; i < options.size(); i++) {
            listView.setItemChecked(i, current.contains(options.get(i)));
        }
    }

    public void save() {
        List<String> picked = new ArrayList<>();
        // This covers both choice modes; in single mode at most one position is true. With rows 0
        // and 2 of [a, b, c] checked, the value sent is "a,c"; with nothing checked it is an empty
        // string.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < listView.getCount(); i++) {
            if (checked.get(i)) {
                picked.add((String) listView.getItemAtPosition(i));
            }
        }
        presenter.uploadParams.put(getField(), TextUtils.join(",", picked));
        // The reply arrives through onUpdateSuccess.
        presenter.updateUser();
    }

    @Override
    public void onUpdateSuccess(String message) {
        showToast(message);
        mActivity.setResult();
    }
}
