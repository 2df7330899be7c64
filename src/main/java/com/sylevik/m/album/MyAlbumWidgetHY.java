/*
 * Runs an album editing screen: a 4-column grid of photos the user can add, preview, delete, drag
 * and then save. The AlbumPresenter holds the album list and does the loading, uploading, saving
 * and deleting, while the widget forwards taps and picker results to it and redraws in
 * onAlbumChanged. onCreateContent builds the grid, and onAfterCreate then attaches the adapter and
 * starts loading. onAfterCreate reads the presenter field directly, so it relies on getPresenter
 * having already been called.
 */
package com.sylevik.m.album;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.image.BasePresenter;

import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog2;
import com.app.dialog.DialogCallbackHelper;
import com.app.dialog.QuickReplyAdapter;
import com.app.model.protocol.bean.Album;
import com.app.util.PictureSelectUtil;
import com.sylevik.m.album.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import gallery.AlbumActionListener;
import gallery.AlbumAdapter;
import gallery.AlbumPresenter;

import listener.NormalClickListener;

/**
 * description ： 我的相册
 */
public class MyAlbumWidgetHY extends BaseWidget implements
        AlbumActionListener {

    public RecyclerView recyclerView;
    public AlbumPresenter presenter;
    public AlbumAdapter adapter;
    /**
     * Position of the last tapped grid cell; the preview and delete actions from the action sheet
     * act on this index.
     */
    public int selectedIndex;

    public MyAlbumWidgetHY(Context context) {
        super(context);
    }

    public MyAlbumWidgetHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAlbumWidgetHY(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Creates the presenter on first call and returns the same instance afterwards.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AlbumPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_my_album_hy);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));

        // Drag is always enabled, so attaching this helper lets grid cells be dragged.
        ItemTouchHelper.Callback callback = new drag.DragCallback() {
            @Override
            public boolean isDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }



    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        adapter = new AlbumAdapter(presenter);
        recyclerView.setAdapter(adapter);
        presenter.loadAlbums();

        // The title is merged from two strings, each with its own colour and size (15 and 11).
        setText(R.id.tv_example_title, span.SvgaLoader.mergeText("示例",
                "\t\t照片高清,背景明亮,本人靓照", "#333333", "#7E6F8F", 15, 11));
    }


    @Override
    public void addViewAction() {
        //设置保存按钮点击事件
        setViewOnClick(findViewById(R.id.tv_save), saveClickListener);
    }


    public NormalClickListener saveClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Checks run in order: any selected albums trigger an upload; otherwise a change with
            // non-empty ids triggers a save; otherwise the screen closes. For example, after two
            // photos are picked, the selected list holds two entries, so the upload runs instead
            // of the save.
            if (v.getId() == R.id.tv_save) {
                List<Album> list = presenter.getSelectedAlbums();
                if (list != null && list.size() > 0) {
                    presenter.uploadAlbums();
                } else if (presenter.isChanged() && !TextUtils.isEmpty(presenter.getAlbumIds())) {
                    presenter.saveAlbums();
                } else {
                    finish();
                }
            }
        }
    };

    /**
     * Positions match the items built in onItemClick: 0 previews and 1 deletes, while 2 (cancel)
     * does nothing.
     */
    public QuickReplyAdapter.OnItemSelectedListener actionSheetListener = new QuickReplyAdapter.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int position, dialog.DialogItem item) {
            if (position == 0) {
                previewImage();
            } else if (position == 1) {
                confirmDelete();
            }
        }
    };

    @Override
    public void onItemClick(int position) {
        selectedIndex = position;
        // A position equal to the album count is treated as the add cell. With 3 albums, tapping
        // position 3 opens the picker and positions 0 to 2 open the action sheet.
        if (position == presenter.getAlbums().size()) {
            openImagePicker();
        } else {
            List<dialog.DialogItem> items = new ArrayList<>();
            items.add(new dialog.DialogItem(getString(R.string.find_big_image)));
            items.add(new dialog.DialogItem(getString(R.string.delete_image)));
            items.add(new dialog.DialogItem(getString(R.string.cancel)));
            QuickReplyAdapter actionSheet = new QuickReplyAdapter(getContext(), items);
            actionSheet.setOnItemSelectedListener(actionSheetListener);
            actionSheet.show();
        }
    }

    public final void confirmDelete() {
        new ConfirmDialog2(getContext(), getString(R.string.confirm_delete_this_image),
                "delete", deleteListener).show();
    }

    public ConfirmDialog2.ConfirmDialogListener deleteListener = new ConfirmDialog2.ConfirmDialogListener() {
        @Override
        public void onConfirm(String action, String data) {
            showProgress();
            // The progress indicator is shown before the delete; selectedIndex comes from the tap
            // that opened the action sheet.
            presenter.deleteAlbum(selectedIndex);
        }

        @Override
        public void onCancel(String action) {
            DialogCallbackHelper.onCancel(this, action);
        }

        @Override
        public void onDismiss(String action) {

        }
    };

    public final void openImagePicker() {
        // The limit is maxCount minus the current count, e.g. a maximum of 8 with 5 albums allows
        // 3 more. Request code 188 must match the check in onActivityResult.
        PictureSelectUtil.selectImage(presenter.getMaxCount() - presenter.getAlbums().size(),
                true, false, true, 188);
    }

    public final void previewImage() {
        PictureSelectUtil.preview(presenter.getAlbum(selectedIndex).getFile_url());
    }

    @Override
    public void onAlbumChanged(boolean fullfilled) {
        List<Album> list = presenter.getSelectedAlbums();
        // Selects the save button only while the presenter reports selected albums.
        if (findViewById(R.id.tv_save) != null) {
            if (list != null && list.size() > 0) {
                findViewById(R.id.tv_save).setSelected(true);
            } else {
                findViewById(R.id.tv_save).setSelected(false);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        // Both the back key and a save with nothing to do end here, handing off to the host
        // activity's setResult.
        mActivity.setResult();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each picked item becomes an Album with its preview url from getPath and its file url
        // from getRealPath. It is marked selected and appended to the presenter's list, and the
        // screen is refreshed after each item.
        if (requestCode == 188) {
            List<LocalMedia> result = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia localMedia : result) {
                Album album = new Album();
                album.setPreview_url(localMedia.getPath());
                album.setFile_url(localMedia.getRealPath());
                album.setSelected(true);
                presenter.getAlbums().add(album);
                onAlbumChanged(presenter.getAlbums().isEmpty());
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through finish instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
