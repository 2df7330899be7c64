/*
 * Full-screen pager that previews a set of pictures, either plain image URLs or album entries,
 * with a like button, an accost animation and a page counter. onCreateContent builds the layout
 * and finds the pager, and addViewAction attaches the listeners. onAfterCreate reads the
 * DynamicLikeEvent parameter through loadParam, picks album or URL mode with isAlbumMode, and
 * installs the matching adapter. Page changes flow through pageChangeCallback into
 * updateVisibility and setViewText. Like clicks go to the LikePresenter, whose onLikeSuccess
 * callback updates the view and the caller's result. A gesture detector records the swipe
 * direction on the last page, so swiping past the end can close the screen or open the user's
 * detail.
 */
package com.bravatro.kiwi.view;

import transformer.PreviewPageTransformer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.image.BasePresenter;
import app.presenter.LikePresenter;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Album;
import com.app.svga.SVGAImageView;
import com.bravatro.kiwi.R;

import dynamic.DynamicLikeEvent;

import contract.DynamicDataSource;

import java.util.List;

import adapter.ImagePagerAdapter;

import listener.NormalClickListener;

import svga.SvgaCallback;

public class PicturePreviewWidget extends BaseWidget implements DynamicDataSource, GestureDetector.OnGestureListener {

    /**
     * Image addresses used in URL mode; they come from the parameter and serve as the adapter
     * source and as the page-count denominator when album mode is off.
     */
    public String[] pictureUrls;
    public int position = 0;       //位置
    /**
     * Number of pages in the adapter, set in onAfterCreate; the last-page checks in
     * setMoveDirection and onPageScrolled compare against pageCount - 1.
     */
    public int pageCount = 0;      //大小
    public ViewPager2 pager;
    public LikePresenter presenter;
    public DynamicLikeEvent previewParam; //预览参数
    public com.app.svga.SVGAImageView accostView; //搭讪动画
    public String source;  //来源
    public GestureDetector gestureDetector;
    /**
     * Written only by setMoveDirection, so it keeps its previous value while any page but the last
     * is shown.
     */
    public int moveDirection = 0;  // 0:无方向 1 向左  2： 向右
    /**
     * Reused across likes, so repeated likes overwrite the same extras before setResult is called
     * again.
     */
    public Intent resultIntent;
    public List<Album> albums;

    public PicturePreviewWidget(Context context) {
        super(context);
    }

    public PicturePreviewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicturePreviewWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addViewAction() {
        pager.registerOnPageChangeCallback(pageChangeCallback);
        setViewOnClick(R.id.rl_preview_like, clickListener);
        setViewOnClick(accostView, clickListener);
        setViewOnClick(R.id.iv_top_back, clickListener);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Creates the presenter on first request; this is the only place presenter is assigned, so
     * loadParam, onDestroy and the click handlers depend on it having run first.
     */
    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new LikePresenter(this);
        }
        return presenter;
    }

    /**
     * Called after a like succeeds, with the new count for the given page. In album mode the count
     * and liked flag are stored on that album entry, so setViewText shows them when the user pages
     * back. Otherwise the result intent carries ADAPTER_POSITION, LIKE_NUM and IS_LIKE with result
     * code 200, so the opening screen can update its item.
     */
    @Override
    public void onLikeSuccess(String count, int position) {
        previewParam.setLike(true);
        previewParam.setLikeNum(count);
        if (isAlbumMode()) {
            albums.get(position).setLike_num(count);
            albums.get(position).setIs_like(true);
        } else {
            if (resultIntent == null) {
                resultIntent = new Intent();
            }
            resultIntent.putExtra("ADAPTER_POSITION", previewParam.getAdapterPosition());
            resultIntent.putExtra("LIKE_NUM", previewParam.getLikeNum());
            resultIntent.putExtra("IS_LIKE", previewParam.isLike());
            mActivity.setResult(200, resultIntent);
        }
        // Marks the count text selected so it takes its liked look, then the new count is written
        // and the like animation plays.
        TextView likeCount = (AnsenTextView) findViewById(R.id.tv_preview_like);
        if (likeCount != null) {
            likeCount.setSelected(true);
        }
        setText(R.id.tv_preview_like,count);
        playLikeAnimation();
    }

    /**
     * Runs after loadParam; if the list for the chosen mode is missing, the screen closes before
     * any adapter is set. The pager then jumps to the starting position without smooth scrolling,
     * e.g. position 3 opens directly on the fourth picture.
     */
    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        loadParam();
        if (isAlbumMode()) {
            if (previewParam.getAlbums() == null) {
                finish();
                return;
            }
            pager.setAdapter(new ImagePagerAdapter(previewParam.getAlbums(), finishCallback));
            pageCount = previewParam.getAlbums().size();
        } else {
            if (pictureUrls == null) {
                finish();
                return;
            }
            pager.setAdapter(new ImagePagerAdapter(pictureUrls, finishCallback));
            pageCount = pictureUrls.length;
        }
        pager.setCurrentItem(position,false);
        setViewText(position);
        if (accostView != null) {
            accostView.startAnimation("svga_preview_accost_heart.svga");
        }
    }

    @Override
    public void onCreateContent() {
        // The pager and accost animation view found here are used by addViewAction and
        // onAfterCreate.
        loadLayout(R.layout.widget_picature_preview);
        AnsenTextView accostCount = (AnsenTextView) findViewById(R.id.tv_preview_like);
        accostView = (com.app.svga.SVGAImageView) findViewById(R.id.svga_preview_accost);
        pager = (ViewPager2) findViewById(R.id.preview_pager);
        pager.setPageTransformer(new PreviewPageTransformer());
        resultIntent = new Intent();
        gestureDetector = new GestureDetector(getContext(), this);
    }

    @Override
    public void onDataChanged() {

    }

    /**
     * When the preview was opened from an album preview, leaves a from_album_pre flag in the app
     * controller's temp data before teardown.
     */
    @Override
    public void onDestroy() {
        if (previewParam != null && previewParam.isFromAlbumPreview()) {
            presenter.getAppController().setTempData("from_album_pre", Boolean.TRUE);
        }
        super.onDestroy();
    }

    /**
     * 设置当前位置
     *
     * @param position
     */
    private void setViewText(int position) {
        // The title reads position+1 over the total, e.g. position 2 of 10 albums shows 3/10. It
        // is written before the range check, so an out-of-range position still updates the title
        // but not the like state.
        if (isAlbumMode()) {
            setText(R.id.tv_top_title, (position + 1) + "/" + albums.size());
            if (position >= albums.size() || position < 0) {
                return;
            }
            setSelected(R.id.iv_like, albums.get(position).isIs_like());
            setText(R.id.tv_preview_like, albums.get(position).getLike_num());
        } else {
            // URL mode shows one shared like state, taken from the parameter, for every page.
            if(previewParam==null) return;
            setSelected(R.id.iv_like, previewParam.isLike());
            setText(R.id.tv_preview_like, previewParam.getLikeNum());
            setText(R.id.tv_top_title, (position + 1) + "/" + pictureUrls.length);
        }
    }

    /**
     * 播放点赞动画
     *
     */
    public final void playLikeAnimation() {
        // Hides the static like icon while the one-shot SVGA plays; the finish callback then makes
        // it visible and selected again.
        com.app.svga.SVGAImageView likeSVGAImageView = (com.app.svga.SVGAImageView) findViewById(R.id.svga_like);
        AnsenImageView likeIcon = (AnsenImageView) findViewById(R.id.iv_like);
        if (likeSVGAImageView == null) {
            return;
        }
        likeIcon.setSelected(false);
        likeIcon.setVisibility(View.INVISIBLE);
        likeSVGAImageView.setCallback(new SvgaCallback() {
            @Override
            public void onPause() {}

            @Override
            public void onRepeat() {}

            @Override
            public void onFinished() {
                likeIcon.setVisibility(View.VISIBLE);
                likeIcon.setSelected(true);
            }

            @Override
            public void onStep(int frame, double percentage) {}
        });
        likeSVGAImageView.setLoops(1);
        likeSVGAImageView.startAnimation("svag_preview_like.svga");
    }

    /**
     * 控制搭讪、蒙层和点赞的显示
     *
     * @param position
     */
    public final void updateVisibility(int position) {
        // Album entries with an empty id get no accost, masking or like controls. Otherwise
        // masking and like are shown, and accost appears only when the previewed user differs from
        // the current user and isAuthBlockDistrict is false.
        if (albums != null && position >= 0 && position < albums.size() && albums.get(position) != null && TextUtils.isEmpty(albums.get(position).getId())) {
            setVisibility(R.id.rl_accost, View.GONE);
            setVisibility(R.id.tv_masking, View.GONE);
            setVisibility(R.id.rl_preview_like, View.GONE);
        } else {
            setVisibility(R.id.tv_masking, View.VISIBLE);
            setVisibility(R.id.rl_preview_like, View.VISIBLE);
            if (previewParam.getUserId()!=presenter.getCurrentUser().getId() && !presenter.isAuthBlockDistrict()) {
                setVisibility(R.id.rl_accost, View.VISIBLE);
            } else {
                setVisibility(R.id.rl_accost, View.GONE);
            }
        }

    }

    /**
     * Package-level setter that also returns the index; onPageSelected uses it to keep position in
     * step with the pager.
     */
    int setPosition(int i){
        position = i;
        return i;
    }
    /**
     * 加载参数
     */
    public final void loadParam() {
        // A parameter of the wrong type, a null one, or one that reports isInvalid closes the
        // screen and leaves the other fields unset.
        try {
            previewParam = (DynamicLikeEvent) getParam();
        } catch (Exception e) {
            finish();
            return;
        }
        if (previewParam == null || previewParam.isInvalid()) {
            finish();
            return;
        }
        presenter.setTarget(previewParam);
        albums = previewParam.getAlbums();
        pictureUrls = previewParam.getImageUrls();
        position = previewParam.getPosition();
        source = previewParam.getFrom();
        //图片未审核中状态
        if (albums != null && albums.size() > 0 && albums.size() > position) {
            if(!albums.get(position).getFile_url().startsWith("http")){
                setVisibility(R.id.rl_accost, View.GONE);
                setVisibility(R.id.tv_masking, View.GONE);
                setVisibility(R.id.rl_preview_like, View.GONE);
            }
        }
        // Runs after the check above, so it decides the final visibility of rl_accost.
        if (previewParam.getUserId()!=presenter.getCurrentUser().getId() && !presenter.isAuthBlockDistrict()) {
            setVisibility(R.id.rl_accost, View.VISIBLE);
        } else {
            setVisibility(R.id.rl_accost, View.GONE);
        }
    }

    /**
     * Album mode needs both the from_album source and a non-empty album list; every other case
     * falls back to URL mode.
     */
    public final boolean isAlbumMode() {
        if ("from_album".equals(source) && previewParam != null && previewParam.getAlbums() != null && !previewParam.getAlbums().isEmpty()) {
            return true;
        }
        return false;
    }

    public ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            // Fires only for from_dynamic previews when the pager rests exactly on the last page
            // (offset 0) and the last recorded fling was leftward, meaning the user tried to swipe
            // beyond the end. isFinishAtEnd then chooses between closing and opening the user's
            // detail.
            if (previewParam != null && TextUtils.equals(previewParam.getFrom(), "from_dynamic") && position == pageCount - 1 && positionOffset == 0
                    && positionOffsetPixels == 0 && getMoveDirection() == 1) {
                if (previewParam.isFinishAtEnd()) {
                    finish();
                } else {
                    presenter.getRouter().openUserDetail(previewParam.getUserId());
                }
            }
        }

        @Override
        public void onPageSelected(int i) {
            super.onPageSelected(i);
            setPosition(i);
            // Stops any like animation still running from the previous page before the new page's
            // state is shown.
            SVGAImageView likeBg = (com.app.svga.SVGAImageView) findViewById(R.id.svga_like);
            if (likeBg != null) {
                likeBg.stopAnimation();
            }
            updateVisibility(i);
            setViewText(position);
        }
    };


    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            int id = view.getId();
            // A like targets the current page index; tapping the accost animation asks the
            // presenter to load likers.
            if (id == R.id.rl_preview_like) {
                presenter.likeAt(position);
            } else if (id == R.id.svga_preview_accost) {
                presenter.loadLikers();
            } else if (id == R.id.iv_top_back) { // 返回
                finish();
            }
        }
    };

    /**
     * Handed to ImagePagerAdapter so that pages can close the preview through finish.
     */
    public ImagePagerAdapter.OnFinishCallback finishCallback = new ImagePagerAdapter.OnFinishCallback() {
        @Override
        public void onFinish() {
            finish();
        }
    };

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        return super.onDragEvent(event);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float fromX = e1.getX();
        float fromY = e1.getY();
        float toX = e2.getX();
        float toY = e2.getY();
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * A fling counts as leftward when the finger moves more than 50 pixels from right to left, and
     * as rightward for more than 50 pixels the other way; either direction is stored only on the
     * last page. A downward move of more than 50 pixels with any nonzero horizontal velocity
     * closes the screen, e.g. from y 100 to y 200 with velocityX 3.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float fromX = e1.getX();
        float fromY = e1.getY();
        float toX = e2.getX();
        float toY = e2.getY();
        setMoveDirection(0);
        if (fromX - toX > 50 && Math.abs(velocityX) > 0) {
            setMoveDirection(1);
        } else if (toX-fromX> 50 && Math.abs(velocityX) > 0) {
            setMoveDirection(2);
        } else if(toY-fromY>50&&Math.abs(velocityX) > 0){
            finish();
        }else if(toY-fromY<50){
            if(Math.abs(velocityX) > 0){

            }
        }
        return false;
    }

    /**
     * Feeds every intercepted touch to the gesture detector; the listener methods here return
     * false, so interception does not take touches away from the pager.
     */
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    public int getMoveDirection() {
        return moveDirection;
    }

    /**
     * Records a direction only while the last page is shown, e.g. with 5 pages only at position 4.
     */
    private void setMoveDirection(int direction) {
        if (position == pageCount - 1) {
            moveDirection = direction;
        }
    }

}
