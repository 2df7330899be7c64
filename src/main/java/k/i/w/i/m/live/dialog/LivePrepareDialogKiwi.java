/*
 * Runs a full-screen screen shown before a live broadcast starts. The constructor builds the views
 * and asks the presenter to load the room. The presenter's callbacks then lead through a camera
 * and microphone permission request, plugin loading, engine setup and a local camera preview.
 * Tapping the prepare button starts a three-second countdown that asks the presenter for the room
 * gift data: success enters the live room, and failure lets the user press the button again. The
 * liveStarted flag links showGiftList and dismiss, so the video engine survives into the live room
 * but is destroyed on any other exit.
 */
package k.i.w.i.m.live.dialog;

import permission.PermissionCallback;
import permission.PermissionInfo;
import permission.PermissionManager;

import app.live.room.LivePresenter;
import app.live.room.RoomView;

import app.voice.agora.AgoraStatusCallback;
import app.voice.agora.AgoraStatusInfo;
import app.voice.agora.AgoraStatusNotifier;

import rtc.AgoraManager;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ServiceLocator;
import app.image.BasePresenter;

import listener.NormalClickListener;

import plugin.PluginManager;

import utils.PermissionUtil;

import com.app.dialog.BaseDialog;
import com.app.dialog.ConfirmDialog2;
import com.app.dialog.DialogCallbackHelper;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Room;
import com.app.plugin.PluginB;
import com.faceunity.ui.BeautyControlView;

import io.agora.rtc.mediaio.IVideoSink;

import java.util.List;

import k.i.w.i.m.live.R;

/**
 * 直播准备的Dialog
 */
public class LivePrepareDialogKiwi extends BaseDialog implements RoomView, AgoraStatusCallback, agora.AgoraDialogListener {

    /**
     * Kept so the ConfirmDialog2 instances below can be built with the dialog's creating context.
     */
    private Context context;
    private LivePresenter presenter;

    private RelativeLayout videoContainer;
    private View optionsLayout;
    private BeautyControlView beautyControl;
    private View closeButton;
    private View beautyButton;
    private View prepareLiveButton;
    private SurfaceView previewSurface;
    private ConfirmDialog2 noticeDialog;
    private TextView countDownText;
    /**
     * Set only in showGiftList, just before close; dismiss reads it to decide whether to destroy
     * the Agora engine.
     */
    private boolean liveStarted = false;
    /**
     * Held so dismiss can cancel a running countdown; otherwise onFinish could still call
     * loadRoomGift after the dialog is gone.
     */
    private CountDownTimer countDownTimer;

    public LivePrepareDialogKiwi(Context context) {
        this(context, R.style.bottom_dialog);
    }

    public LivePrepareDialogKiwi(Context context, int themeResId) {
        super(context, themeResId);
        // The window fills the screen with no dim, and back presses and outside touches are
        // ignored. Leaving therefore goes through the close button or the dialog flows, all of
        // which end in dismiss and its cleanup.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_live_prepare_kiwi, null));
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.dimAmount = 0f;
        window.setAttributes(windowParams);
        setCancelable(false);//禁止back dismiss view
        setCanceledOnTouchOutside(false);

        this.context = context;
        initViews();
        // Registers as the session's dialog listener; dismiss sets it back to null.
        session.UserSession.getInstance().setDialogListener(this);
        // Starts the chain: the presenter's results come back through the RoomView callbacks
        // below.
        presenter.loadRoom();
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily once; later calls return the same presenter.
        if (presenter == null) {
            presenter = new LivePresenter(this);
        }
        return presenter;
    }

    @Override
    public void showFaceAttributes(String string) {
        // The string is ignored; this callback only starts the permission step that leads to the
        // camera preview.
        requestCameraPermission();
    }

    @Override
    public void showError(String error) {
        // Confirm only dismisses this dialog, while cancel asks the presenter to close the room
        // and leaves this dialog open.
        ConfirmDialog2 dialog = new ConfirmDialog2(context, error, "", new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm(String content, String id) {
                LivePrepareDialogKiwi.this.dismiss();
            }

            @Override
            public void onCancel(String content) {
                presenter.closeRoom();
            }

            @Override
            public void onNeutral(String content) {
                DialogCallbackHelper.onNeutral(this, content);
            }
        });
        dialog.setCancelText("取消");
        dialog.setCancelTextColor(getContext().getResources().getColor(R.color.other_color));
        dialog.setConfirmText("确定");
        dialog.setConfirmTextColor(getContext().getResources().getColor(R.color.confirm_button_color));
        dialog.setCancelVisibility(View.VISIBLE);

        dialog.show();
    }

    @Override
    public void showGiftList(Room room) {
        // The gift data has loaded, so the room is handed to the app controller. liveStarted is
        // set before close so that dismiss keeps the Agora engine for the live room.
        presenter.getAppController().enterLiveRoom(room);
        liveStarted = true;
        close();
    }

    public void close() {
        this.dismiss();
    }

    @Override
    public void showLiveNotice(Room room) {
        // A null room shows nothing. The notice dialog is created on first use and afterwards
        // reused with its content replaced.
        if (room == null) {
            return;
        }
        if (noticeDialog == null) {
            noticeDialog = new ConfirmDialog2(context, R.layout.dialog_live_notice_kiwi,
                    room.getLive_notice(),
                    null);
        } else {
            noticeDialog.setContent(room.getLive_notice());
        }
        noticeDialog.show();
    }

    @Override
    public void showGiftFailure(Room room) {
        // The countdown request failed, so the clickability removed on tapping prepare is restored
        // and the countdown digits are hidden, letting the user retry.
        if (prepareLiveButton != null) {
            prepareLiveButton.setClickable(true);
        }
        if (countDownText != null) {
            countDownText.setVisibility(View.GONE);
        }
    }

    @Override
    public void agoraStatus(final int audioStatus, final int videoStatus, final String message) {
    }

    @Override
    public void agoraStatus(final int audioStatus, final int videoStatus, final String message, AgoraStatusInfo status) {
        AgoraStatusNotifier.notifyStatus(LivePrepareDialogKiwi.this, audioStatus, videoStatus, message, status);
    }

    @Override
    public void onAgoraDialog(AgoraDialog dialog) {

    }

    private void initViews() {
        closeButton = findViewById(R.id.iv_close);
        optionsLayout = findViewById(R.id.ll_options);
        beautyButton = findViewById(R.id.ll_beauty);
        prepareLiveButton = findViewById(R.id.ll_prepare_live);
        countDownText = findViewById(R.id.tv_count_down_timer);

        closeButton.setOnClickListener(clickListener);
        beautyButton.setOnClickListener(clickListener);
        prepareLiveButton.setOnClickListener(clickListener);
        beautyControl = (BeautyControlView) findViewById(R.id.beauty_control_view);
        // Beauty controls exist only when the presenter has an anchor implementation; otherwise
        // both the panel and its button are hidden.
        if (presenter.getAnchorImp() != null) {
            beautyControl.onResume();
            beautyButton.setVisibility(View.VISIBLE);
        } else {
            beautyControl.setVisibility(View.GONE);
            beautyButton.setVisibility(View.GONE);
        }
        videoContainer = (RelativeLayout) findViewById(R.id.video_view_container);
        // Both buttons stay disabled for 3000 ms after creation. After that, close is re-enabled
        // only if the dialog is still showing, and prepare is re-enabled unconditionally.
        closeButton.setEnabled(false);
        prepareLiveButton.setEnabled(false);
        closeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (closeButton != null && isShowing()) {
                    closeButton.setEnabled(true);
                }
                if (prepareLiveButton != null) {
                    prepareLiveButton.setEnabled(true);
                }
            }
        }, 3000);

    }

    /**
     * Clicks are routed by view id. Close goes through onActionDone. Beauty swaps the options row
     * for the beauty panel and calls the router's hideAll. Prepare removes clickability so
     * repeated taps cannot start a second timer, until showGiftFailure restores it.
     */
    NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_close) {
                onActionDone();
            } else if (v.getId() == R.id.ll_beauty) {
                optionsLayout.setVisibility(View.GONE);
                if (presenter.getAnchorImp() != null) {
                    beautyControl.setVisibility(View.VISIBLE);
                }
                ServiceLocator.getRouter().hideAll();
            } else if (v.getId() == R.id.ll_prepare_live) {
                prepareLiveButton.setClickable(false);
                LivePrepareDialogKiwi.this.startCountDown();
            }
        }
    };

    /**
     * Non-empty content is routed through the app controller before dismissing; empty content only
     * dismisses.
     */
    ConfirmDialog2.ConfirmDialogListener dialogListener = new ConfirmDialog2.ConfirmDialogListener() {
        @Override
        public void onConfirm(String content, String id) {
            if (!TextUtils.isEmpty(content)) {
                presenter.getAppController().routeTo(content);
            }
            LivePrepareDialogKiwi.this.dismiss();
        }

        @Override
        public void onCancel(String content) {
            LivePrepareDialogKiwi.this.dismiss();
        }

        @Override
        public void onNeutral(String content) {
            DialogCallbackHelper.onNeutral(this, content);
        }
    };

    @Override
    public void onActionDone() {
        // The presenter's requestEmptyRoom is called before the dialog closes.
        presenter.requestEmptyRoom();
        LivePrepareDialogKiwi.this.dismiss();
    }

    @Override
    public synchronized void dismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AgoraManager.getInstance().stopPreview();
        if (!liveStarted) {
            AgoraManager.getInstance().destroy();
        }
        session.UserSession.getInstance().setDialogListener(null);
        super.dismiss();
        if (videoContainer != null) {
            videoContainer.removeAllViews();
            previewSurface = null;
        }
    }

    public void requestCameraPermission() {
        PermissionManager.getInstance().requestLivePermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int req) {
                // The granted callback rechecks both CAMERA and RECORD_AUDIO itself; the preview
                // starts only when both are held, otherwise a toast asks the user to enable them.
                boolean isGranted = new PermissionUtil().hasPermissions(getContext(), "android.permission.CAMERA",
                        "android.permission.RECORD_AUDIO");
                if (isGranted) {
                    System.out.println("xiaoming  真的有权限");
                    LivePrepareDialogKiwi.this.startLive();
                } else {
                    LivePrepareDialogKiwi.this.showToast("请在权限管理中开启相机和录音相关权限！");
                }
            }

            @Override
            public void onPermissionsDenied(int req, List<PermissionInfo> perms) {
            }

            @Override
            public void onForceDenied(int req) {
                LivePrepareDialogKiwi.this.dismiss();
            }
        });
    }

    public void startCountDown() {
        // Runs 3000 ms in total with 1000 ms ticks. Integer division truncates, so 2,400 ms left
        // shows "2". The result of loadRoomGift arrives through showGiftList or showGiftFailure.
        countDownTimer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
                countDownText.setVisibility(View.VISIBLE);
                countDownText.setText(String.valueOf(millisUntilFinished / 1000));
            }

            public void onFinish() {
                presenter.loadRoomGift();
            }
        }.start();
    }

    private void startLive() {

        // ensureLoaded returning false means the plugin is not ready, so progress is shown. The
        // callback re-enters startLive once it delivers a non-null plugin while the dialog is
        // alive, and that second pass takes the else branch.
        if (!PluginManager.getInstance().ensureLoaded(new RequestDataCallback<PluginB>() {

            @Override
            public void dataCallback(PluginB object) {
                if (isDestroyed()) {
                    return;
                }
                if (object != null) {
                    startLive();
                }
            }
        })) {
            showProgress();
            return;
        } else {
            hideProgress();
            // The engine is initialised with the configured agoraId and this dialog as its status
            // callback before attachPreview, whose non-anchor branch uses the engine.
            AgoraManager.getInstance().initEngine(RuntimeData.getInstance().getAppConfig().agoraId, 1, this);
            attachPreview();
        }
    }

    private void attachPreview() {
        // The anchor implementation's surface is preferred over Agora's. A null surface leaves the
        // container empty. On the anchor path the camera facing is switched, the beauty panel
        // becomes the FU control listener, and the surface is cast to IVideoSink to receive
        // frames.
        final anchor.Anchor anchorImp = presenter.getAnchorImp();
        if (anchorImp != null) {// FU业务优先
            previewSurface = anchorImp.createLocalSurfaceview();
        } else {
            previewSurface = AgoraManager.getInstance().createSurfaceView();
        }
        if (previewSurface == null) {
            return;
        }

        if (anchorImp != null) {
            anchorImp.switchFacingFont();
            anchorImp.setOnFUControlListener(beautyControl);

            videoContainer.addView(previewSurface);
            anchorImp.setFaceunityPreview((IVideoSink) previewSurface, 1, false, null, -1, 0);
        } else {
            videoContainer.addView(previewSurface);
            AgoraManager.getInstance().setupLocalVideo(previewSurface, 1, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (beautyControl.getVisibility() == View.VISIBLE) {
            beautyControl.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.VISIBLE);
        }
        return super.onTouchEvent(event);
    }
}
