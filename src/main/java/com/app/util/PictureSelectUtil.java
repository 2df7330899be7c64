/*
 * Opens PictureSelector screens from the activity that ServiceLocator reports as current. gallery
 * builds the shared model (Glide engine, maximum count, single or multiple mode), and each entry
 * point adds its own options and request code. With no current activity, or a count below one,
 * nothing opens and no result comes back.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.api.ServiceLocator;

/**
 * Picks, shoots and previews pictures and videos from the current activity with PictureSelector.
 * Results come back to that activity's onActivityResult: pictures with request 15 (or the code
 * given), videos with 14, camera shots with 909; getSelectResult reads them.
 */
public class PictureSelectUtil {

    private static final int REQUEST_IMAGE = 15;
    private static final int REQUEST_VIDEO = 14;

    /**
     * Image engine for every screen opened here. The long-image variant loads only into imageView
     * and leaves longImageView and callback alone. Folder and grid thumbnails are center-cropped
     * to fill their view.
     */
    private static final ImageEngine GLIDE_ENGINE = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                              OnImageCompleteCallback callback) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }
    };

    public static void selectImage(int maxCount, boolean showCamera, boolean crop) {
        // Defaults: compression on, with the result under REQUEST_IMAGE.
        selectImage(maxCount, showCamera, crop, true, REQUEST_IMAGE);
    }

    public static void selectImage(int maxCount, boolean showCamera, boolean crop, boolean compress, int requestCode) {
        PictureSelectionModel model = gallery(PictureMimeType.ofImage(), maxCount);
        if (model != null) {
            model.isCamera(showCamera).isEnableCrop(crop).isCompress(compress).forResult(requestCode);
        }
    }

    public static void selectAvatar() {
        PictureSelectionModel model = gallery(PictureMimeType.ofImage(), 1);
        if (model != null) {
            // One image, camera offered, crop fixed at a 1:1 ratio, compressed.
            model.isCamera(true).isEnableCrop(true).withAspectRatio(1, 1).isCompress(true).forResult(REQUEST_IMAGE);
        }
    }

    public static void selectVideo(int maxCount, boolean showCamera, int minSeconds, int maxSeconds, int recordSeconds) {
        PictureSelectionModel model = gallery(PictureMimeType.ofVideo(), maxCount);
        if (model != null) {
            // The second limits are passed through unchanged.
            model.isCamera(showCamera).videoMinSecond(minSeconds).videoMaxSecond(maxSeconds)
                    .recordVideoSecond(recordSeconds).forResult(REQUEST_VIDEO);
        }
    }

    public static void openCamera() {
        Activity activity = currentActivity();
        if (activity != null) {
            // Skips gallery, so there is no count check. The result comes back under
            // PictureConfig.REQUEST_CAMERA.
            PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()).imageEngine(GLIDE_ENGINE)
                    .isCompress(true).forResult(PictureConfig.REQUEST_CAMERA);
        }
    }

    public static List<LocalMedia> getSelectResult(Intent data) {
        if (data == null) {
            // A null intent gives a new empty list, so callers can iterate without a null check.
            return new ArrayList<>();
        }
        return PictureSelector.obtainMultipleResult(data);
    }

    public static void preview(int index, List<LocalMedia> medias) {
        Activity activity = currentActivity();
        if (activity == null || medias == null || medias.isEmpty()) {
            return;
        }
        // The index is clamped into the list: with 3 medias, 7 becomes 2 and -1 becomes 0.
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).imageEngine(GLIDE_ENGINE)
                .openExternalPreview(Math.max(0, Math.min(index, medias.size() - 1)), medias);
    }

    public static void preview(String url) {
        // Wraps a single path as a one-item JPEG LocalMedia so it goes through the list preview.
        LocalMedia media = new LocalMedia();
        media.setPath(url);
        media.setMimeType(PictureMimeType.ofJPEG());
        preview(0, Collections.singletonList(media));
    }

    private static PictureSelectionModel gallery(int mimeType, int maxCount) {
        Activity activity = currentActivity();
        // Returning null here is how every caller learns that nothing should open.
        if (activity == null || maxCount <= 0) {
            return null;
        }
        return PictureSelector.create(activity).openGallery(mimeType).imageEngine(GLIDE_ENGINE)
                .maxSelectNum(maxCount).selectionMode(maxCount > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE);
    }

    private static Activity currentActivity() {
        // May be null; every caller checks for that.
        return ServiceLocator.getAppFacade().getCurrentActivity();
    }
}
