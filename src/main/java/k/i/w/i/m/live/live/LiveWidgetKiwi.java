/*
 * Drives the anchor's side of a live room. onCreateContent binds the layout and the Room passed as
 * the widget parameter, and onAfterCreate asks for camera permission. A grant loads a plugin,
 * joins the RTC engine, attaches the local camera surface, joins the room's channel, and starts
 * the duration timer. Presenter callbacks then push PK phase changes, chat, gifts, wish and ad
 * banners, and air drops into the views, while AgoraStatusCallback statuses may rejoin the
 * channel. The presenter, room and localSurface are shared by every path; onDestroy sets finished
 * and destroyed so late engine or plugin callbacks do nothing.
 */
package k.i.w.i.m.live.live;

import liveanchor.LiveWidgetPresenter;
import liveanchor.LiveWidgetView;

import dialog.UserInfoDialog;

import app.voice.agora.AgoraStatusCallback;
import app.voice.agora.ChannelInfo;

import rtc.RtcManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.BasePresenter;
import app.image.ImageLoader;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.EmoticonTextView;
import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.ConfirmDialog2;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.FightChannelInfo;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.LiveUser;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.Wish;
import com.app.model.protocol.bean.WishBanner;
import com.app.plugin.PluginB;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.StatusBarHelper;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.LightType;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.faceunity.ui.BeautyControlView;
import com.teltetix.likeview.like.KsgLikeView;
import com.torviren.livemessage.adapter.RoomChatAdapter;
import com.torviren.livemessage.views.RoomChatView;
import com.torviren.livemessage.views.VipChatView;
import com.torviren.livemessage.views.VipOnlineNoticeView;
import com.bravatro.barrage.ui.BarrageView;
import com.bravatro.giftview.GiftEntranceView;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.SpecialEffectsManagementDialog;
import com.youth.banner.Banner;

import io.agora.rtc.mediaio.AgoraSurfaceView;
import io.agora.rtc.video.ChannelMediaInfo;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;

import result.ActionResult;

import java.util.List;
import java.util.Map;

import k.i.w.i.m.airdropview.AirDropView;
import k.i.w.i.m.live.R;
import k.i.w.i.m.live.dialog.InviteAgainDialog;
import k.i.w.i.m.live.dialog.MoreMenuDialogKiwi;
import k.i.w.i.m.live.dialog.pk_invite.LiveInviteConfirmDialog;
import k.i.w.i.m.live.dialog.pk_invite.LivePKInviteDialog;
import k.i.w.i.m.live.dialog.pk_rank.LivePKRankingDialog;
import k.i.w.i.m.live.liveonlineuser.LiveOnlineUserDialogKiwi;
import k.i.w.i.m.live.ranking.LiveRankingDialogKiwi;
import k.i.w.i.m.live.views.LivePKViewKiwi;
import k.i.w.i.m.live.views.LiveTopViewKiwi;
import k.i.w.i.m.live.views.StationGiftViewKiwi;
import k.i.w.i.m.upgrade_remind.LiveUpgradeRemindDialog;

import wishbanner.WishAdapter;

import guard.GuideHelper;

import z.albert.wish_list_f.WishTipDialog;

import wishdialog.WishDialog;

import statusbar.StatusBarHelper2;

import permission.PermissionCallback;
import permission.PermissionInfo;
import permission.PermissionManager;

import slider.BannerSlide;

import app.live.room.ExitDialog;

import guide.GuideComponent;

import livehelper.DelayedRunner;
import svgautil.SvgaLoader;

import liveapi.LiveApiKiwi;

import plugin.PluginManager;

import session.LevelHelper;
import session.UserSession;

import fight.FightPhase;

import executor.AppExecutors;

import listener.ConfirmCallback;
import listener.NormalClickListener;

import barrage.BarrageCallback;
import barrage.BaseBarrageAdapter;

import roomevent.RoomEventCallback;

public class LiveWidgetKiwi extends BaseWidget implements LiveWidgetView, AgoraStatusCallback, RoomEventCallback {

    /**
     * Indicator handed to sliderLayout in onCreateContent; setupBanners hides it through the
     * slider when exactly one banner is shown.
     */
    private PagerIndicator pagerIndicator;
    /**
     * Beauty panel. The more-menu shows it only when the presenter has an anchor implementation;
     * touches reaching onTouchEvent or a click on the panel hide it, and releaseVideo saves its
     * settings.
     */
    private BeautyControlView beautyView;

    private ImageView menuView;

    private KsgLikeView likeView;

    private RoomChatView roomChatView;

    private VipChatView vipChatView;

    private VipOnlineNoticeView noticeView;

    /**
     * Station gift view driven by hand: autoPlay is turned off in onCreateContent and
     * onStationGift calls showGift after queuing each gift.
     */
    private StationGiftViewKiwi stationGiftView;

    /**
     * The anchor's room taken from getParam. initRoomData overwrites its avatar, user id and
     * nickname with the logged-in user, and onUserStatus keeps its fight_status current.
     */
    private Room room;

    /**
     * Created lazily in getPresenter together with the presenter; used for advertising icons and
     * barrage row images.
     */
    private ImageLoader imageLoader;

    private View rectifyLayout;

    private TextView rectifyText;

    private LinearLayout sideAdvertisingLayout;

    private LinearLayout topAdvertisingLayout;

    private SliderLayout sliderLayout;

    /**
     * Window-sized container whose child at index 0 is the local camera surface;
     * attachLocalSurface replaces that child.
     */
    private FrameLayout videoContainer;

    private TextView inputFakeView;

    private AirDropView airDropView;

    private GiftView giftView;

    private GiftEntranceView giftEntranceView;

    /**
     * Full chat input, shown in place of moreViewContainer by showChatInput and hidden again when
     * its panel closes.
     */
    private ChatInput2 chatInput;

    private AnsenImageView pkIcon;

    /**
     * PK view; receives phase changes, scores, ranks, the opponent's status, and this room's
     * rectify state while in anchor mode.
     */
    private LivePKViewKiwi pkView;

    private LiveTopViewKiwi topView;

    private ImageView shareView;

    private BarrageView barrageView;

    /**
     * Barrage adapter created with a null callback in setupBarrage and filled by onChatHistory.
     */
    private BarrageAdapter barrageAdapter;

    /**
     * Bottom bar that is hidden while chatInput is visible and restored by onPanelClosed.
     */
    private LinearLayout moreViewContainer;

    private BarrageView.OptionsBuilder barrageOptions;

    /**
     * Emoticon lookup loaded once in setupBarrage and handed to every barrage row's content view.
     */
    private Map<String, Emoticon> emoticonMap;

    /**
     * Created on first attach by createLocalSurface; the PK view can hand back a surface through
     * onSurfaceRemoved, which then replaces this one.
     */
    private SurfaceView localSurface;//本地窗口视图

    private UserInfoDialog userDialog;

    private MoreMenuDialogKiwi moreMenuDialog;

    /**
     * Built on the first close request and reused; confirming it closes the live.
     */
    private ConfirmDialog2 closeConfirmDialog;

    private LiveRankingDialogKiwi rankingDialog;

    private LiveOnlineUserDialogKiwi onlineUserDialog;

    /**
     * Built on the first rank click; set back to null when the fight returns to IDLE, so the next
     * click creates a fresh one.
     */
    private LivePKRankingDialog pkRankingDialog;

    private LiveInviteConfirmDialog inviteConfirmDialog;

    private LivePKInviteDialog pkInviteDialog;

    private SpecialEffectsManagementDialog effectsDialog;

    private ConfirmDialog2 pkCancelDialog;

    private InviteAgainDialog inviteAgainDialog;

    /**
     * Root view height captured once by the global layout listener. A value of 0 means not
     * measured yet, and adjustChatHeight then falls back to the app height.
     */
    private int chatHeight = 0;

    /**
     * When true, onResume refreshes the room. It is set from the runtime back flag by
     * onBackStateRefresh and cleared by initRoomData and onBackStateChanged.
     */
    private boolean isBack;

    private Banner heartBanner;

    private List<WishBanner> wishBanners;

    /**
     * Images handed to likeView; a tap on the video spawns one of them as a floating like.
     */
    private Integer[] heartIcons = new Integer[]{R.mipmap.heart0, R.mipmap.heart1, R.mipmap.heart2, R.mipmap.heart3, R.mipmap.heart4, R.mipmap.heart5};

    /**
     * Set in onDestroy and read inside the plugin-load callback of startCameraPreview, so a late
     * callback does not restart the camera. Being volatile makes the write visible to whichever
     * thread runs that callback.
     */
    private volatile boolean destroyed = false;

    private LiveWidgetPresenter presenter;

    private WishDialog wishDialog;//心愿对话框

    private WishAdapter wishAdapter;//心愿-心跳适配器

    /**
     * Set in onDestroy before the channel is left, so leaveChannel returns at once instead of
     * rejoining.
     */
    private boolean finished = false;

    /**
     * Creates the presenter and the image loader on the first call and returns the same presenter
     * afterwards. The rest of the class reads the presenter and imageLoader fields directly, so
     * this must have run before onCreateContent.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LiveWidgetPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    public LiveWidgetKiwi(Context context) {
        super(context);
    }

    public LiveWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wires the clicks. The PK icon, menu, share, fake input box and gift entrance go through
     * controlClickListener, while the air-drop view and the video container use clickListener. The
     * view fields must already be set by onCreateContent.
     */
    @Override
    public void addViewAction() {
        setViewOnClick(R.id.iv_pk, controlClickListener);
        setViewOnClick(menuView, controlClickListener);
        setViewOnClick(shareView, controlClickListener);
        setViewOnClick(inputFakeView, controlClickListener);
        setViewOnClick(giftEntranceView, controlClickListener);
        setViewOnClick(R.id.air_drop_view, clickListener);
        if (roomChatView != null) {
            roomChatView.setRoomChatViewCallback(chatCallback);
        }
        if (giftView != null) {
            giftView.setCallback(giftCallback);
        }
        setViewOnClick(videoContainer, clickListener);
    }

    /**
     * Maps engine status codes to actions; each handled code returns, except 24 and 50. Codes -1,
     * 15 and 35 call leaveChannel, which leaves and then rejoins unless finished. Code 2 stores
     * connection state 2, and 54 and 55 report enter_fail. Code 38 retries the camera and toasts
     * when uid is 0 and rst is "bad". Unlisted codes are ignored.
     */
    @Override
    public void agoraStatus(int status, int uid, String rst) {
        MLog.i("agora:", "status:" + status + " uid:" + uid + " reason:" + rst);
        switch (status) {
            case -1: {
                String error = "live 声网出错了:" + status + " reason:" + rst;
                if (MLog.debug) {
                    showToast(error);
                }
                MLog.r(error);
                // The -1 path toasts the error only in debug builds, but always logs it before
                // rejoining.
                leaveChannel();
                return;
            }
            case 14:
                MLog.r("live 连接失败");
                return;
            case 15:
                MLog.r("live 操作失败");
                leaveChannel();
                return;
            case 13:
                MLog.r("live 重连");
                showToast("正在重新连接");
                return;
            case 12:
                MLog.r("live 已连");
                return;
            case 1:
                MLog.r("live 我加入中");
                return;
            case 2:
                MLog.r("live 我已加入");
                // Recording state 2 in RtcManager happens only on this status, once the local join
                // succeeds.
                RtcManager.getInstance().setConnectionState(2);
                return;
            case 3:
                MLog.r("live 对方加入");
                return;
            case 4:
                MLog.r("live 对方离线");
                return;
            case 21:
                MLog.r("morgan", "live 界面收到视频第一帧");
                return;
            case 35:
                MLog.r("live 我离开了频道");
                leaveChannel();
                return;
            case 29:
                MLog.r("live 警告:" + status + " reason:" + rst + " uid:" + uid);
                return;
            case 30:
                MLog.r("live 加入频道警告:" + rst);
                return;
            case 32:
                showToast("当前网络不佳");
                MLog.r("live 当前网络不佳");
                return;
            case 54:
                presenter.reportStatus("enter_fail");
                return;
            case 55:
                presenter.reportStatus("enter_fail");
                return;
            case 38:
                retryCamera();
                if (uid == 0) {
                    if (rst.equals("bad")) {
                        showToast("当前网络不佳");
                        MLog.r("live 前网络不佳");
                    }
                } else {
                    rst.equals("bad");
                }
                return;
            case 36:
            case 37:
                MLog.r("live 摄像头初始化:" + rst);
                return;
            case 33:
                MLog.r("taylor", "live 美颜sdk处理视频第一帧完成");
                Integer.valueOf(rst);
                return;
            case 22:
                MLog.r("live 对方关闭摄像头");
                return;
            case 23:
                MLog.r("live 对方打开摄像头");
                return;
            case 24:
                Integer.valueOf(rst);
                break;
            case 50:
                break;
            default:
                return;
        }
        // only status 24 and 50 get here
        if (room != null && room.getUser_id() != uid && uid != -1) {
            // Because initRoomData set the room's user id to the logged-in user, this skips events
            // about this anchor and uid -1. For another uid, the PK view gets the current phase
            // with that uid, and an empty status is reported.
            pkView.handleState(presenter.getFightPhase().getPhase(), new Integer(uid));
            presenter.reportStatus("");
        }
    }

    @Override
    public void onAgoraDialog(AgoraDialog dialog) {

    }

    /**
     * Ignored until the presenter holds a PK fight. In anchor mode the PK view's ranks update,
     * with a flag telling whether the fight's room id equals this room. The room id string is
     * parsed to int, which throws NumberFormatException if it is not numeric.
     */
    @Override
    public synchronized void onFightStatus(LiveFight fight) {
        if (pkView == null || presenter.getCurrentFight() == null) {
            return;
        }
        if (presenter.isAnchor()) {
            pkView.updateRanks(fight, fight.getRoom_id() == Integer.parseInt(presenter.getRoomId()));
        }
    }

    /**
     * Stores the activity list on the air-drop view and then asks it to update from the same list.
     */
    @Override
    public synchronized void onAirDropActivities(AirDropActivities activities) {
        if (airDropView != null) {
            airDropView.setActivities(activities);
            airDropView.updateActivities(activities);
        }
    }

    @Override
    public void onAirDrop(AirDrop airDrop) {
        if (airDropView != null) {
            airDropView.setAirDrop(airDrop);
        }
    }

    //更新其他主播的麦
    private void updateOtherAnchorMic(int uid, LiveFight fight) {
        // Only acts in anchor mode. Live_status 0 shows the opponent's video and mutes their audio
        // only when mic_status is 0. Statuses 1 and 2 mute both video and audio, and any other
        // value leaves the engine unchanged.
        if (presenter.isAnchor()) {
            if (fight.getLive_status() == 0) {
                RtcManager.getInstance().setRemoteVideoMuted(uid, false);
                RtcManager.getInstance().setRemoteMuted(uid, fight.getMic_status() == 0);
            } else if (fight.getLive_status() == 1) {
                RtcManager.getInstance().setRemoteVideoMuted(uid, true);
                RtcManager.getInstance().setRemoteMuted(uid, true);
            } else if (fight.getLive_status() == 2) {
                //主播整改
                RtcManager.getInstance().setRemoteVideoMuted(uid, true);
                RtcManager.getInstance().setRemoteMuted(uid, true);
            }
        }
    }

    // blocks until the faceunity camera has been released, for at most 3 s
    private void waitFaceunityRelease() {
        // The check follows each 500 ms sleep, so at least one sleep happens even when the camera
        // is already ready. The short-circuit means tries grows only while not ready, capping the
        // wait at six sleeps. An interruption is only printed and the loop carries on.
        if (presenter != null && presenter.getAnchorImp() != null) {
            int tries = 0;
            do {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!presenter.getAnchorImp().faceunityCameraIsReadyRelease() && ++tries < 6);
        }
    }

    private void initRoomData() {
        // Skips all setup when room or roomChatView is missing. Otherwise it binds the chat,
        // writes the logged-in user into room, binds the top view as anchor, and loads quick
        // phrases.
        if (room != null && roomChatView != null) {
            roomChatView.setRoom(room);
            User user = BaseRuntimeData.getInstance().getUser();
            room.setAvatar_url(user.getAvatar_url());
            room.setUser_id(user.getId());
            room.setNickname(user.getNickname());
            topView.bindAnchor(room, true);
            chatInput.setHaveUsefulExpressions(room.getFast_messages());
            isBack = false;
            // startTimer interrupts any running timer thread first, so repeated calls never leave
            // two counters running.
            startTimer();
            // Both ad rows are rebuilt from the room: true selects top_advertising_info, false
            // side_advertising_info.
            setupAdvertising(room, true, topAdvertisingLayout);
            setupAdvertising(room, false, sideAdvertisingLayout);
        }
    }

    private void setupLocalVideo() {
        // Registers this widget as the local view, then renders the logged-in user's camera into
        // localSurface. With faceunity enabled this goes through the anchor implementation, and
        // the cast requires an AgoraSurfaceView; otherwise setupRemoteView is used with the user's
        // uid.
        RtcManager.getInstance().setLocalView(this);
        int uid = BaseRuntimeData.getInstance().getUser().getId();
        if (LiveApiKiwi.getInstance().isFaceunityEnabled()) {
            presenter.getAnchorImp().setFaceunityPreview((AgoraSurfaceView) localSurface, uid, false, null, -1, 4);
        } else {
            RtcManager.getInstance().setupRemoteView(localSurface, uid, false);
        }
    }

    private void createLocalSurface() {
        // Uses the same faceunity flag as setupLocalVideo, so the surface type matches the preview
        // call made on it later.
        if (LiveApiKiwi.getInstance().isFaceunityEnabled()) {
            localSurface = presenter.getAnchorImp().createLocalSurfaceview();
        } else {
            localSurface = RtcManager.getInstance().createRenderView();
        }
        // Returning here when beautyView is missing also skips the beauty listener and the uid tag
        // below.
        if (beautyView == null) return;

        if (presenter.getAnchorImp() != null) {
            presenter.getAnchorImp().setOnFUControlListener(beautyView);
        }
        localSurface.setTag(Integer.valueOf(BaseRuntimeData.getInstance().getUser().getId()));
        MLog.i("createLocalSurfaceview:" + localSurface);
    }

    /**
     * Despite its name, it leaves the channel if joined, then rebinds the local video and rejoins
     * the room's channel. Being synchronized, two engine callbacks cannot run it at once, and it
     * does nothing once onDestroy has set finished.
     */
    private synchronized void leaveChannel() {
        if (finished) {
            return;
        }
        if (RtcManager.getInstance().isJoined()) {
            RtcManager.getInstance().leaveChannel();
        }
        setupLocalVideo();
        joinChannel(room);
    }

    public void joinChannel(Room room) {
        // Does nothing if already joined or without a room. The join uses the room's channel
        // number and token, with the logged-in user id parsed to int, which throws
        // NumberFormatException for a non-numeric id.
        if (RtcManager.getInstance().isJoined()) return;
        if (room == null) return;
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.channelName = room.getChannel_no();
        channelInfo.uid = Integer.parseInt(BaseRuntimeData.getInstance().getUserId());
        channelInfo.token = room.getToken();
        RtcManager.getInstance().joinChannel(channelInfo);
    }

    //视频显示和层级
    public void attachLocalSurface(ViewGroup parent) {
        // Removing whatever sits at index 0 before adding keeps a single surface at the bottom of
        // parent's stack across repeated calls.
        View v = parent.getChildAt(0);
        if (v != null) {
            parent.removeView(v);//删除第一个
        }
        if (localSurface == null) {
            createLocalSurface();//创建surfaceview
        }

        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // the surface is detached from its previous parent first.
        ViewGroup vp = (ViewGroup) localSurface.getParent();
        if (vp != null) {
            vp.removeView(localSurface);
        }
        parent.addView(localSurface, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Media-overlay z-order places this surface above other non-overlay SurfaceViews in the
        // window.
        localSurface.setZOrderMediaOverlay(true);//覆盖在底图上
    }

    public void registerPermissions() {
        // Request code 101. Only a grant continues to startCameraPreview, so without the
        // permission no preview, engine join or room setup happens.
        PermissionManager.getInstance().requestPermissions(101, permissionCallback);
    }

    /**
     * Both denial paths only log; a grant starts the plugin-load and camera chain.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onForceDenied(int requestCode) {
            MLog.r(" live没有摄像头权限");
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<PermissionInfo> permissionInfoBeans) {
            MLog.r(" live 没有摄像头权限");
        }

        @Override
        public void onPermissionsGranted(int requestCode) {
            MLog.r(" live 有摄像头权限");
            startCameraPreview();
        }
    };

    private void stopMusic() {
        // Stops the cross-channel media relay that startChannelRelay began; onFightStateChanged
        // calls this when the fight returns to IDLE.
        RtcManager.getInstance().stopChannelRelay();
    }

    public void retryCamera() {
        // Asks the anchor implementation to re-acquire the camera, but only when it exists,
        // LiveApiKiwi reports the camera not occupied, and the channel is joined. Otherwise
        // nothing happens.
        if (presenter.getAnchorImp() != null) {
            if (!LiveApiKiwi.getInstance().isCameraOccupied()) {
                if (RtcManager.getInstance().isJoined()) {
                    MLog.r("live 摄像头被抢占了，重新抢回来");
                    presenter.getAnchorImp().cameraReTryPermissions(true);
                }
            }
        }
    }

    private void showMoreMenuDialog() {
        // Builds the menu and its callbacks once and reuses them. Each show refreshes the menus
        // from the room id and fight status, and clears the new-function point both on screen and
        // in SPManager so it stays hidden next time.
        if (mActivity == null) return;
        if (moreMenuDialog == null) {
            moreMenuDialog = new MoreMenuDialogKiwi(mActivity);
            moreMenuDialog.setCallback(new MoreMenuDialogKiwi.MoreMenuCallback() {
                @Override
                public void onWish() {
                    presenter.getApi().openCharge();
                }

                @Override
                public void onBeauty() {
                    if (beautyView != null) {
                        moreMenuDialog.dismiss();
                        if (presenter.getAnchorImp() != null) {
                            beautyView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onPkRecord() {
                    presenter.getApi().openUrl("url://m/pk_record/index");
                }

                @Override
                public void onPkEntrance(boolean checked) {
                    // checked means the entrance is currently on, so turning it off is refused
                    // while inviting. The second test also refuses it while in a PK, which is what
                    // presenter.isAnchor() reports.
                    if (checked && presenter.getFightPhase().getPhase() == FightPhase.INVITING) {
                        showToast("您正在邀请PK中，不能关闭入口");
                        return;
                    }

                    if (checked && (presenter.getFightPhase().getPhase() == FightPhase.INVITING || presenter.isAnchor())) {
                        showToast("您正在PK中，不能关闭入口");
                        return;
                    }
                    // Reached when the entrance is off, meaning checked is false, or when neither
                    // test above matched. confirmPkSwitch asks before closing and opens without
                    // asking.
                    confirmPkSwitch(checked);
                }

                @Override
                public void onSpecialManager() {
                    if (effectsDialog == null) {
                        effectsDialog = new SpecialEffectsManagementDialog(getActivity());
                    }
                    effectsDialog.show();
                }
            });
        }
        moreMenuDialog.updateMenus(room.getId(), 0, room.getFight_status());
        moreMenuDialog.show();
        SPManager.getInstance().putBoolean(getNewFunctionKey(), false);
        setVisibility(R.id.point_more_function, false);
    }

    public void confirmPkSwitch(final boolean open) {
        // open carries the menu's checked state, that is, the entrance is currently on. So true
        // asks for confirmation and then sends 0 to turn it off, while false sends 1 at once. A
        // new confirm dialog is built on each call, and cancelling it changes nothing.
        if (open) {
            ConfirmDialog confirmDialog = new ConfirmDialog(mActivity, "确定要关闭PK功能吗？", "关闭后将隐藏PK入口，需要时重新开启入口");
            confirmDialog.setConfirmText(mActivity.getString(R.string.confirm));
            confirmDialog.setCancelText(mActivity.getString(R.string.cancel));
            confirmDialog.setConfirmListener(new ConfirmCallback() {
                @Override
                public void confirm(Dialog dialog) {
                    presenter.updatePkSwitch(0);
                }
            });
            confirmDialog.show();
        } else {
            presenter.updatePkSwitch(1);
        }
    }

    /**
     * Starts the permission request that leads to the camera preview and initialises the gift
     * panel for the room owner in the live scene. It shows the PK icon only when the room's
     * fight_status is 1, then schedules the PK guide.
     */
    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        registerPermissions();
        if (giftView != null) {
            giftView.init(mActivity, room.getUser_id(), "live", true);
        }
        if (room != null) {
            setVisibility(R.id.iv_pk, room.getFight_status() == 1);
        }
        showGuide();
    }

    private void showGuide() {
        // The check runs 300 ms later on the icon's thread and fires only when PK is enabled and
        // the presenter says LIVE_PK is due. The guide is marked shown right before showing and
        // again on dismiss, so it is recorded even if dismissal never fires.
        if (pkIcon == null) {
            return;
        }
        pkIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (room.getFight_status() == 1 && presenter.shouldShowGuide("LIVE_PK")) {
                    GuideBuilder builder = new GuideBuilder(getActivity());
                    builder.addComponent(R.id.iv_pk, new GuideComponent(R.layout.guide_live_pk, R.id.iv_point))
                            .setLightType(LightType.NOLIGHT).setOnDismissListener(new GuideView.OnDismissListener() {
                        @Override
                        public void dismiss() {
                            presenter.markGuideShown("LIVE_PK");
                        }
                    }).build();
                    presenter.markGuideShown("LIVE_PK");
                    builder.show();
                }
            }
        }, 300L);
    }

    @Override
    public void onCreateContent() {
        // Loads the layout and binds every view and listener. It attaches the room to the
        // presenter, sets up barrage, likes and the station gift view, sizes the video to the
        // window, and finally loads gifts.
        loadLayout(R.layout.layout_live_widget_kiwi);
        videoContainer = (FrameLayout) findViewById(R.id.zhubo_live_video);
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        Room anchorRoom = (Room) getParam();
        // Without a Room parameter the widget finishes at once, and no view field below is
        // assigned.
        if (anchorRoom == null) {
            MLog.i("live", " anchorRoom is null");
            finish();
            return;
        }
        room = anchorRoom;
        presenter.attachRoom(room);
        topView = (LiveTopViewKiwi) findViewById(R.id.live_top_view);
        topView.setCallBack(topCallback);
        pkIcon = (AnsenImageView) findViewById(R.id.iv_pk);
        pkView = (LivePKViewKiwi) findViewById(R.id.live_pk_view);
        pkView.setPresenter(presenter);
        pkView.setCallBack(pkCallback);
        inputFakeView = (TextView) findViewById(R.id.item_inputbox_fake);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        chatInput.setCallback(chatInputCallback);
        chatInput.setHint("和大家聊聊天～");
        roomChatView = (RoomChatView) findViewById(R.id.roomChatView);
        vipChatView = (VipChatView) findViewById(R.id.ll_vip_message);
        noticeView = (VipOnlineNoticeView) findViewById(R.id.vip_online_notice);
        giftEntranceView = (GiftEntranceView) findViewById(R.id.iv_send_gift);
        menuView = (ImageView) findViewById(R.id.iv_menu);
        // The red point on the more button defaults to visible until showMoreMenuDialog stores
        // false under the same key.
        boolean show = SPManager.getInstance().getBoolean(getNewFunctionKey(), true);
        setVisibility(R.id.point_more_function, show);
        airDropView = (AirDropView) findViewById(R.id.air_drop_view);
        heartBanner = (Banner) findViewById(R.id.heart_banner);
        // Opening an air drop prepares the gift panel, closing one reloads air-drop data, and
        // activity clicks and collects are forwarded to the presenter.
        airDropView.setListener(new AirDropView.AirDropListener() {
            @Override
            public void onAirDropOpen() {
                sendGift();
            }

            @Override
            public void onAirDropClose() {
                presenter.loadAirDrop();
            }

            @Override
            public void onActivityClick(AirDropActivities airDropActivities) {
                presenter.openAirDropActivity(airDropActivities);
            }

            @Override
            public void onCollect(String type, String targetId, String id) {
                presenter.collectAirDrop(type, targetId, id);
            }
        });
        airDropView.setSource("room");
        shareView = (ImageView) findViewById(R.id.iv_share);
        giftView = (GiftView) findViewById(R.id.giftview);
        sideAdvertisingLayout = (LinearLayout) findViewById(R.id.ll_side_advertising_info);
        topAdvertisingLayout = (LinearLayout) findViewById(R.id.ll_top_advertising_info);
        moreViewContainer = (LinearLayout) findViewById(R.id.more_view_container);
        barrageView = (BarrageView) findViewById(R.id.barrage_view);
        beautyView = (BeautyControlView) findViewById(R.id.beauty_control_view);
        beautyView.setOnClickListener(controlClickListener);
        beautyView.setHideIvCompare(true);
        beautyView.onResume();
        setupBarrage();
        // Registers this widget with the user session; onDestroy clears it again with null.
        UserSession.getInstance().setLiveWidget(this);
        likeView = (KsgLikeView) findViewById(R.id.live_view);
        likeView.addLikeImages(heartIcons);
        stationGiftView = (StationGiftViewKiwi) findViewById(R.id.station_giftView);
        stationGiftView.autoPlay = false;
        stationGiftView.setCallBack(null);
        layoutVideo();
        // Captures the root view's first non-zero measured height into chatHeight, then removes
        // the listener, so later layout passes do not overwrite it.
        final View rootView = findViewById(R.id.root_view);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rootView.getMeasuredHeight() > 0 && chatHeight == 0) {
                    chatHeight = rootView.getMeasuredHeight();
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        rectifyText = (TextView) findViewById(R.id.tv_rectify);
        rectifyLayout = findViewById(R.id.rl_rectify);
        pagerIndicator = (PagerIndicator) findViewById(R.id.pagerIndicator);
        sliderLayout = (SliderLayout) findViewById(R.id.slider_banner);
        sliderLayout.setCustomIndicator(pagerIndicator);
        // The gift entrance is given the room's gift version code before gifts are loaded.
        giftEntranceView.setVersion(room.getGift_version_code());
        presenter.loadGifts();
    }

    private void setupBarrage() {
        // The option values are passed to BarrageView as they stand. The adapter starts with a
        // null callback and no data until onChatHistory fills it.
        emoticonMap = EmoticonUtil.getEmoticonMap(getContext());
        barrageOptions = new BarrageView.OptionsBuilder()
                .setRowMask(7)
                .setInterval(200L)
                .setDurationAndWave(200, 0)
                .setLayoutMode(1)
                .setRepeat(1)
                .setPassTouch(true);
        barrageView.setOptions(barrageOptions);
        barrageAdapter = new BarrageAdapter(null, getContext());
        barrageView.setAdapter(barrageAdapter);
    }

    private void layoutVideo() {
        // Sets the container's layout params to the real window width and height from
        // DisplayHelper, then lets StatusBarHelper2 adjust the top view.
        if (videoContainer == null) {
            return;
        }
        videoContainer.getLayoutParams().width = DisplayHelper.getWindowRealWidth(getContext());
        videoContainer.getLayoutParams().height = DisplayHelper.getWindowRealHeight(getContext());
        StatusBarHelper2.getInstance().apply(mActivity, topView);
    }

    public void releaseVideo() {
        // Stops the engine preview, unregisters the local view, hides the surface and saves the
        // beauty settings; onDestroy calls it before leaving the channel.
        MLog.i("createLocalSurfaceview:" + localSurface);
        RtcManager.getInstance().stopPreview();
        RtcManager.getInstance().setLocalView(null);
        if (localSurface != null) {
            localSurface.setVisibility(GONE);
        }
        if (beautyView != null) {
            beautyView.save();
        }
    }

    @Override
    public void onDestroy() {
        // The teardown order matters. destroyed is set and the timer stopped first. Agora logs are
        // reported and stopped while the presenter still knows the room id. The anchor
        // implementation is stopped before the engine is released, and views are cleared last.
        super.onDestroy();
        destroyed = true;
        stopTimer();
        releaseVideo();
        MLog.r("live reportAgoraLog start");
        presenter.reportAgoraLog(presenter.getRoomId());
        MLog.r("live reportAgoraLog end");
        presenter.stopAgoraLog(presenter.getRoomId());
        if (presenter.getAnchorImp() != null) {
            presenter.getAnchorImp().stop();
        }
        if (roomChatView != null) {
            roomChatView.release();
        }
        if (airDropView != null) {
            airDropView.dismissAll();
        }
        // Set before leaveChannel, so status callbacks caused by leaving, such as code 35, take
        // the early return in this class's leaveChannel instead of rejoining.
        finished = true;
        RtcManager.getInstance().leaveChannel();
        RtcManager.getInstance().setLocalView(null);
        // The RTC engine is released before the faceunity wait, and the wait blocks this thread
        // until the camera reports it can be released, or 3 s have passed.
        RtcManager.getInstance().release();
        waitFaceunityRelease();
        if (airDropView != null) {
            airDropView.dismissAll();
        }
        UserSession.getInstance().setLiveWidget(null);
        if (chatInput != null) {
            chatInput.releaseListeners();
        }

        if (giftView != null) {
            giftView.destroy();
        }

        if (pkView != null) {
            pkView.hide();
        }
        // Removes the widget's children; the lines below then drop the references to views that
        // are already detached.
        removeAllViews();

        if (roomChatView != null) {
            roomChatView.clear();
        }
        // Nulling roomChatView makes the posted runnables in onMessagesAdded and in the chat send
        // path skip their work if they run after destroy.
        chatCallback = null;
        roomChatView = null;

        if (videoContainer != null) {
            videoContainer.removeAllViews();
        }
        localSurface = null;
        // sliderLayout is released and then nulled, so onResume and setupBanners skip it
        // afterwards.
        if (sliderLayout != null) {
            sliderLayout.eC4();
            sliderLayout = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens a close dialog; returning true consumes the key, so the default back
        // handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressedAction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent refreshes the air-drop view and reloads air-drop data, the same as onResume
        // does.
        super.onNewIntent(intent);
        refreshAirDrop();
        presenter.loadAirDrop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The room is refreshed only when isBack is set; the slider and air drops are refreshed on
        // every resume.
        super.onResume();
        if (isBack) {
            presenter.refreshRoom();
        }
        if (sliderLayout != null) {
            sliderLayout.Uv12();
        }
        refreshAirDrop();
        presenter.loadAirDrop();
    }

    private void refreshAirDrop() {
        if (airDropView != null) {
            airDropView.refresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reach this method only when no child consumed them, so tapping empty space hides
        // the beauty panel; the event is still passed on.
        if (beautyView != null && beautyView.getVisibility() == VISIBLE) {
            beautyView.setVisibility(GONE);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is shown to chatInput before normal dispatch to children, so the input sees
        // touches anywhere in the widget.
        if (chatInput != null) {
            chatInput.handleTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    private void updatePkIcon(int phase) {
        // IDLE shows the normal icon, INVITING or INVITED the inviting icon, and FIGHTING,
        // PUNISHMENT or SETTLING the selected icon. Any other phase leaves the icon unchanged.
        if (phase == FightPhase.IDLE) {
            if (pkIcon != null) {
                pkIcon.setImageResource(R.mipmap.icon_bottom_pk_nomal);
            }
        } else if (phase == FightPhase.INVITING || phase == FightPhase.INVITED) {
            if (pkIcon != null) {
                pkIcon.setImageResource(R.mipmap.icon_bottom_pk_inviting);
            }
        } else if (phase == FightPhase.FIGHTING || phase == FightPhase.PUNISHMENT || phase == FightPhase.SETTLING) {
            if (pkIcon != null) {
                pkIcon.setImageResource(R.mipmap.icon_bottom_pk_select);
            }
        }
    }

    private void startChannelRelay() {
        // Relays this room's media into the opponent's channel using tokens from the current
        // fight's channel info; without a fight or channel info nothing happens.
        LiveFight fight = presenter.getCurrentFight();
        if (fight == null || fight.getFight_channel_info() == null) {
            return;
        }
        FightChannelInfo info = fight.getFight_channel_info();
        ChannelInfo src = new ChannelInfo();
        src.channelName = room.getChannel_no();
        // The source side uses uid 0 with the source token. The destination uses this room's id
        // parsed to int as its uid, which throws NumberFormatException for a non-numeric id.
        src.uid = 0;
        src.token = info.getSrc_token();

        ChannelInfo dest = new ChannelInfo();
        dest.channelName = info.getOther_channel_no();
        dest.uid = Integer.parseInt(presenter.getRoom().getId());
        dest.token = info.getDest_token();

        ChannelMediaRelayConfiguration configuration = new ChannelMediaRelayConfiguration();
        ChannelMediaInfo srcInfo = new ChannelMediaInfo(src.channelName, src.token, src.uid);
        ChannelMediaInfo destInfo = new ChannelMediaInfo(dest.channelName, dest.token, dest.uid);
        configuration.setSrcChannelInfo(srcInfo);
        configuration.setDestChannelInfo(dest.channelName, destInfo);
        RtcManager.getInstance().startChannelRelay(configuration);
    }

    @Override
    public void onVipRoomEnter(final Room enterRoom) {
        // Posting runs the enqueue on the VIP view's UI thread whatever thread delivers the event;
        // the view is made visible before each entry is queued.
        if (vipChatView == null) return;
        vipChatView.post(new Runnable() {
            @Override
            public void run() {
                vipChatView.setVisibility(VISIBLE);
                vipChatView.enqueue(enterRoom);
            }
        });
    }

    @Override
    public void onRoomUpdated(Room room) {
        // Uses the parameter, which shadows the room field. Status 4 shows the rectify notice with
        // the description and any other status hides it. Status 2 also marks the room closed
        // through the API and finishes.
        if (room != null) {
            showRectify(room.getStatus() == 4, room.getDescribe());
        }
        if (room != null && room.getStatus() == 2) {
            presenter.getApi().setRoomStatus(room.getId(), false);
            finish();
        }
    }

    @Override
    public void onStationGift(Gift gift) {
        // A non-null gift is queued, and showGift is then called because autoPlay was switched off
        // in onCreateContent.
        if (stationGiftView != null && gift != null) {
            stationGiftView.addGift(gift);
        }
        stationGiftView.showGift();
    }

    @Override
    public void onRoomClosed() {
        // Clears the VIP and notice views, stops the duration timer, marks the room closed,
        // releases the presenter and finishes the widget.
        if (vipChatView != null) {
            vipChatView.reset();
        }
        if (noticeView != null) {
            noticeView.dismiss();
        }
        stopTimer();
        presenter.getApi().setRoomStatus(presenter.getRoomId(), false);
        presenter.release();
        finish();
    }

    @Override
    public void onNoticeRoom(Room room) {
        if (noticeView == null) return;
        noticeView.setVisibility(VISIBLE);
        noticeView.bindRoom(room);
    }

    @Override
    public void onGiftCompleted(Gift gift) {
        // Hides the gift panel and passes the gift to DelayedRunner with this room's id, the live
        // scene and the owner id; giftCallback routes panel selections here.
        if (giftView == null) {
            return;
        }
        setVisibility(giftView, GONE);
        DelayedRunner.sendGift(gift, room.getId(), "live", room.getUser_id());
    }

    @Override
    public void onLiveClose() {
        presenter.closeLive();
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * widget. Message 0 from the timer thread updates the duration display on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                updateHeartAnimation();
            }
        }
    };

    /**
     * One background counter thread per startTimer call; a new call or stopTimer interrupts the
     * previous one.
     */
    private Thread timerThread = null;

    /**
     * Seconds counted by the timer thread; reset to 0 when that thread ends through an exception.
     */
    private int elapsedSeconds = 0;

    private void startTimer() {
        if (timerThread != null && timerThread.isAlive()) {
            timerThread.interrupt();
        }
        // The loop ends only through an exception, normally the InterruptedException from sleep
        // after interrupt(). Each pass posts a tick and then increments, so the tick after the
        // first second is sent while the count is still 0.
        timerThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(1000L);
                        sendTickMessage();
                        elapsedSeconds++;
                    }
                } catch (Exception e) {
                    elapsedSeconds = 0;
                    e.printStackTrace();
                }
            }
        };
        timerThread.start();
    }

    private void sendTickMessage() {
        Message msg = handler.obtainMessage();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    private void updateHeartAnimation() {
        // The elapsed seconds are turned into a level by LevelHelper and shown in the top view's
        // duration slot.
        topView.showDuration(LevelHelper.levelOf(elapsedSeconds));
    }

    private void stopTimer() {
        // Interrupts the thread and drops the reference. It then removes every pending message and
        // callback on the handler, so ticks already queued are not delivered.
        if (timerThread != null && timerThread.isAlive()) {
            timerThread.interrupt();
        }
        timerThread = null;
        handler.removeCallbacksAndMessages(null);
    }

    private void showClosePkDialog() {
        // Used when presenter.isAnchor() is true. The button set through setCancelText calls
        // closeListener.onCancelExit, which closes the live; the exit button leaves everything as
        // it is.
        ExitDialog dialog = new ExitDialog(getActivity(), room);
        dialog.setContentText("当前处于PK状态，请确认是否需要\n【关闭直播间】");
        dialog.setExitText("再想想");
        dialog.setExitTextColor(-12105913);

        dialog.setCancelText("关闭直播间");
        dialog.setCancelTextColor(-8618884);

        dialog.setFollowVisible(false);
        dialog.setListener(closeListener);
        dialog.show();
    }

    private void showCloseConfirm() {
        // Built once and recoloured on every show; confirming runs closeConfirmListener, which
        // closes the live.
        if (closeConfirmDialog == null) {
            closeConfirmDialog = new ConfirmDialog2(getContext(), "确定要关闭直播吗？", "", closeConfirmListener);
        }
        closeConfirmDialog.setConfirmTextColor(getResources().getColor(R.color.confirm_button_color));
        closeConfirmDialog.show();
    }

    /**
     * Confirming the revoke dialog opened from the PK icon while INVITING cancels the pending
     * invitation through the presenter.
     */
    private ConfirmDialog2.ConfirmDialogListener pkCancelListener = new ConfirmDialog2.ConfirmDialogListener() {
        @Override
        public void onConfirm(String dialogId, String type) {
            presenter.cancelPk();
        }
    };

    /**
     * Closes the live and drops keyboard focus; onExit does nothing.
     */
    private ExitDialog.ExitListener closeListener = new ExitDialog.ExitListener() {
        @Override
        public void onCancelExit() {
            MLog.r("live 主播主动关闭直播");
            presenter.closeLive();
            if (chatInput != null) {
                chatInput.hideSoftInputAndFocus();
            }
        }

        @Override
        public void onExit() {
        }
    };

    private ConfirmDialog2.ConfirmDialogListener closeConfirmListener = new ConfirmDialog2.ConfirmDialogListener() {
        @Override
        public void onConfirm(String dialogId, String type) {
            MLog.r("live 主播主动关闭直播");
            presenter.closeLive();
            if (chatInput != null) {
                chatInput.hideSoftInputAndFocus();
            }
        }

        @Override
        public void onCancel(String dialogId) {
        }
    };

    private void onBackPressedAction() {
        // Both branches end in presenter.closeLive on confirmation; only the dialog differs, the
        // PK-aware one when presenter.isAnchor() is true.
        if (presenter.isAnchor()) {
            showClosePkDialog();
        } else {
            showCloseConfirm();
        }
    }

    /**
     * The online count opens a reused online-user list searched for this room. Top info opens a
     * reused ranking dialog for the clicked room's id, and follow opens the user card. Close goes
     * through the same path as the back key.
     */
    private LiveTopViewKiwi.LiveTopCallback topCallback = new LiveTopViewKiwi.LiveTopCallback() {
        @Override
        public void onAnchorClick(Room room) {
        }

        @Override
        public void onOnlineNumClick() {
            if (onlineUserDialog == null) {
                onlineUserDialog = new LiveOnlineUserDialogKiwi(getActivity());
            }
            onlineUserDialog.searchUsers(presenter.getRoomId(), true);
            onlineUserDialog.show();
        }

        @Override
        public void onTopInfoClick(Room room) {
            if (room == null) {
                return;
            }
            if (rankingDialog == null) {
                rankingDialog = new LiveRankingDialogKiwi(getContext());
            }
            rankingDialog.reloadRanking("" + room.getId(), true);
            rankingDialog.show();
        }

        @Override
        public void onFollowClick(User user, String toUserId, boolean isFollowed) {
            if (user == null) {
                return;
            }
            showUserDialog(user, toUserId, isFollowed);
        }

        @Override
        public void onCloseClick() {
            MLog.r("手动关闭直播间");
            onBackPressedAction();
        }

        @Override
        public void onPositionClick(int position) {

        }
    };

    private LivePKViewKiwi.PkViewListener pkCallback = new LivePKViewKiwi.PkViewListener() {
        @Override
        public void onSurfaceRemoved(SurfaceView surfaceview) {
            // A surface handed back by the PK view becomes localSurface. Either way the surface is
            // reattached at index 0 of the video container, and one is created if none exists.
            if (surfaceview != null) {
                localSurface = surfaceview;
            }
            attachLocalSurface(videoContainer);
        }

        @Override
        public void onRankClick(boolean isCupShow) {
            // The ranking dialog is built once with a send-gift hook that prepares the gift panel.
            // The fight's room id is overwritten with this room's id before loading, the same id
            // onFightStatus compares against.
            if (pkRankingDialog == null) {
                pkRankingDialog = new LivePKRankingDialog(getContext());
                pkRankingDialog.setSendGiftListener(new LivePKRankingDialog.SendGiftListener() {
                    @Override
                    public void onSendGift() {
                        sendGift();
                    }
                });
            }
            if (presenter == null) return;
            LiveFight fight = presenter.getCurrentFight();
            if (fight == null) return;
            fight.setRoom_id(Integer.parseInt(presenter.getRoomId()));
            pkRankingDialog.loadRanking(presenter.getFightPhase(), fight, isCupShow, true);
            pkRankingDialog.show();
        }

        @Override
        public void onMuteClick(boolean isMute) {
            // Only an anchor with a current fight can toggle. The engine mute on the opponent's
            // uid is applied first, then a toast shows, and finally the presenter records the
            // choice.
            LiveFight fight = presenter.getCurrentFight();
            if (fight == null || !presenter.isAnchor()) {
                return;
            }
            int uid = fight.getOther_user_id();
            RtcManager.getInstance().setRemoteMuted(uid, isMute);
            showToast(isMute ? R.string.close_other_anchor_mic : R.string.open_other_anchor_mic);
            presenter.setOtherMic(isMute);
        }

        @Override
        public void onCoverClick() {
            // In anchor mode, builds a minimal User from the opponent's id and noble level so
            // showUserDialog can flag the card as the PK opponent.
            LiveFight fight = presenter.getCurrentFight();
            if (fight == null) return;
            if (presenter.isAnchor()) {
                User user = new User();
                user.setId(fight.getOther_user_id());
                user.setNoble_level(fight.getOther_noble_level());
                showUserDialog(user, presenter.getRoomId(), true);
            }
        }
    };

    //启动摄像头 加入频道
    private void startCameraPreview() {
        // If loadPlugin returns false, the method stops here. Its callback then starts over once a
        // non-null plugin arrives, unless the widget has been destroyed in between.
        if (!PluginManager.getInstance().loadPlugin(new RequestDataCallback<PluginB>() {
            @Override
            public void dataCallback(PluginB object) {
                if (destroyed)
                    return;
                if (object != null) {
                    startCameraPreview();
                }
            }
        })) {
            return;
        }

        // Registers this widget as the status callback, so engine events arrive in agoraStatus.
        // The steps after it must keep this order: audio, surface in container, local preview
        // binding, channel join, then room data and timer.
        RtcManager.getInstance().joinRoom(RuntimeData.getInstance().getAppConfig().agoraId, 1, this);

        RtcManager.getInstance().setupAudio(1, false);
        attachLocalSurface(videoContainer);
        setupLocalVideo();
        joinChannel(room);
        initRoomData();
    }

    private void shareRoom() {
        // Shares with type live, this room's id, and the owner id converted to a string.
        ShareParam shareParam = new ShareParam();
        shareParam.setType("live");
        shareParam.setId(presenter.getRoomId());
        shareParam.setRoom_user_id(String.valueOf(presenter.getRoom().getUser_id()));
        presenter.getApi().shareRoom(shareParam);
    }

    private void sendGift() {
        // Sends nothing itself: it points the gift panel at this room and refreshes it; actual
        // sending goes through giftCallback and onGiftCompleted.
        if (room != null && giftView != null) {
            giftView.setOptionId(room.getId());
            giftView.refresh();
        }
    }

    @Override
    public synchronized void onFightUpdated(LiveFight fight) {
        // In anchor mode the opponent's status is shown on the PK view. The mic update then
        // combines the current fight's opponent id with the incoming fight's live and mic status;
        // updateOtherAnchorMic repeats the anchor check itself.
        if (pkView == null || presenter.getCurrentFight() == null) {
            return;
        }
        if (presenter.isAnchor()) {
            pkView.updateOtherStatus(fight);
        }
        updateOtherAnchorMic(presenter.getCurrentFight().getOther_user_id(), fight);
    }

    @Override
    public synchronized void onFightSync() {
        // Anchor mode redraws the score bar from the presenter's current fight, not from any
        // argument.
        if (pkView == null || presenter.getCurrentFight() == null) {
            return;
        }
        if (presenter.isAnchor()) {
            pkView.updateScoreBar(presenter.getCurrentFight());
        }
    }

    private void adjustChatHeight() {
        // Example: with chatHeight 2000 px, width 1080 px and dp2px scaling by 3, the result is
        // 2000 - 618 - (int)(1080 * 1.4227 / 2.0) = 768 - 204, giving 410 px for the chat area
        // during a fight.
        if (chatHeight == 0) {
            chatHeight = DisplayHelper.getAppHeight(mActivity);
        }
        int width = DisplayHelper.getWidthPixels();
        int targetHeight = chatHeight - DisplayHelper.dp2px(206) - (int) (width * 1.4227 / 2.0) - DisplayHelper.dp2px(68);
        View chatLayout = findViewById(R.id.rl_chatview);
        ViewGroup.LayoutParams layoutParams = chatLayout.getLayoutParams();
        layoutParams.height = targetHeight;
        chatLayout.setLayoutParams(layoutParams);
    }

    private void resetChatHeight() {
        // Restores the 195 dp chat area used outside fights, and re-applies the params only when
        // the height differs.
        View chatLayout = findViewById(R.id.rl_chatview);
        ViewGroup.LayoutParams layoutParams = chatLayout.getLayoutParams();
        if (layoutParams.height != DisplayHelper.dp2px(195)) {
            layoutParams.height = DisplayHelper.dp2px(195);
            chatLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public synchronized void onFightStateChanged(int state) {
        // The icon always follows the phase. IDLE resets the chat area and PK view, drops the
        // ranking dialog, dismisses a pending invite confirmation, clears the fight and stops the
        // relay. INVITING changes nothing else. INVITED closes the invite picker and shows the
        // incoming invite.
        if (pkView == null) {
            return;
        }
        updatePkIcon(state);
        if (state == FightPhase.IDLE) {
            resetChatHeight();
            pkView.handleState(state, null);
            if (pkRankingDialog != null && pkRankingDialog.isShowing()) {
                pkRankingDialog.dismiss();
                pkRankingDialog = null;
            }
            if (inviteConfirmDialog != null && inviteConfirmDialog.isShowing()) {
                inviteConfirmDialog.dismiss();
            }
            presenter.setPkFight(null);
            stopMusic();
        } else if (state == FightPhase.INVITING) {
        } else if (state == FightPhase.INVITED) {
            if (pkInviteDialog != null && pkInviteDialog.isShowing()) {
                pkInviteDialog.dismiss();
            }
            showInviteConfirm(presenter.getCurrentFight());
        } else if (state == FightPhase.FIGHTING) {
            // FIGHTING shrinks the chat area and hands localSurface to the PK view, which may
            // later return a surface through pkCallback.onSurfaceRemoved. It then starts the media
            // relay and closes the revoke dialog.
            adjustChatHeight();
            pkView.handleState(state, localSurface);
            startChannelRelay();
            if (pkCancelDialog != null && pkCancelDialog.isShowing()) {
                pkCancelDialog.dismiss();
            }
        } else if (state == FightPhase.PUNISHMENT) {
            pkView.handleState(state, presenter.getCurrentFight());
        } else if (state == FightPhase.SETTLING) {
            pkView.handleState(state, presenter.getCurrentFight());
        }

        // An open ranking dialog refreshes after every phase except IDLE, where it was already
        // dismissed and nulled above.
        if (pkRankingDialog != null && pkRankingDialog.isShowing()) {
            pkRankingDialog.refreshRanking();
        }
    }

    @Override
    public synchronized void onInviteAgain(LiveFight fight) {
        // Only acts in anchor mode. The dialog is built once and rebinds the fight as a once-more
        // result or a once-more invitation. If neither flag is set, it is shown with whatever
        // fight it held before.
        if (pkView == null) {
            return;
        }
        if (presenter.isAnchor()) {
            if (inviteAgainDialog == null) {
                inviteAgainDialog = new InviteAgainDialog(getContext());
            }
            if (fight.isOnceMore()) {
                inviteAgainDialog.setOnceMoreInvite(false);
                inviteAgainDialog.bindFight(fight);
            } else if (fight.isOnceMoreInvite()) {
                inviteAgainDialog.setOnceMoreInvite(true);
                inviteAgainDialog.bindFight(fight);
            }
            inviteAgainDialog.setListener(inviteAgainListener);
            inviteAgainDialog.show();
        }
    }

    /**
     * A timeout sends a once_more invitation to the opponent's room; refuse and accept answer the
     * fight with 0 and 1.
     */
    private InviteAgainDialog.InviteAgainListener inviteAgainListener = new InviteAgainDialog.InviteAgainListener() {
        @Override
        public void onTimeout(LiveFight fight) {
            presenter.inviteAgain(fight.getOther_room_id(), "once_more");
        }

        @Override
        public void onRefuse(LiveFight fight) {
            presenter.respondInvite(fight.getFight_id(), 0);
        }

        @Override
        public void onAccept(LiveFight fight) {
            presenter.respondInvite(fight.getFight_id(), 1);
        }
    };

    public void showInviteConfirm(LiveFight fight) {
        // Ignores a null fight; one dialog is reused, with the fight and listener rebound on every
        // call.
        if (fight == null) return;
        if (inviteConfirmDialog == null) {
            inviteConfirmDialog = new LiveInviteConfirmDialog(getContext());
        }
        inviteConfirmDialog.bindFight(fight);
        inviteConfirmDialog.setListener(inviteConfirmListener);
        inviteConfirmDialog.show();
    }

    /**
     * Letting the incoming invite time out returns the local phase to IDLE without calling
     * respondInvite; refuse and accept send 0 and 1.
     */
    private LiveInviteConfirmDialog.InviteConfirmListener inviteConfirmListener = new LiveInviteConfirmDialog.InviteConfirmListener() {
        @Override
        public void onTimeout(LiveFight fight) {
            presenter.setFightPhase(FightPhase.IDLE);
        }

        @Override
        public void onRefuse(LiveFight fight) {
            presenter.respondInvite(fight.getFight_id(), 0);
        }

        @Override
        public void onAccept(LiveFight fight) {
            presenter.respondInvite(fight.getFight_id(), 1);
        }
    };

    @Override
    public void onUserStatus(LiveUser user) {
        // Keeps the room's fight_status current, so showGuide and the more menu see it, and shows
        // the PK icon only for status 1.
        if (room != null) {
            room.setFight_status(user.getFight_status());
            setVisibility(R.id.iv_pk, user.getFight_status() == 1);
        }
    }

    /**
     * Opens the slide's URL through the chat API; an empty or null URL is ignored.
     */
    private BannerSlide.OnSlideClickListener sliderListener = new BannerSlide.OnSlideClickListener() {
        @Override
        public void onSlideClick(BannerSlide slider) {
            String url = slider.getUrl();
            if (!TextUtils.isEmpty(url)) {
                presenter.getAppController().getChatApi().openUrl(url);
            }
        }
    };

    public void setupBanners(List<com.app.model.protocol.bean.Banner> banners, SliderLayout sliderLayout) {
        // Clears the slider, then adds one slide per banner with its image, redirect URL and
        // position, all sharing sliderListener. A null or empty list hides the slider, and exactly
        // one banner also hides the indicator.
        if (sliderLayout == null) return;
        sliderLayout.YI8();
        if (banners != null && banners.size() > 0) {
            sliderLayout.setVisibility(VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                BannerSlide slider = new DiscoverySliderView(BaseRuntimeData.getInstance().getContext());
                slider.setImageUrl(banners.get(i).getImage_url()).setScaleType(ImageView.ScaleType.FIT_XY);
                slider.setOnSliderClickListener(sliderListener);
                slider.setPosition(i);
                slider.setRedirectUrl(banners.get(i).getRedirect_url());
                sliderLayout.addSlider(slider);
            }
        } else {
            sliderLayout.setVisibility(GONE);
        }
        if (banners != null && banners.size() == 1) {
            sliderLayout.jm15();
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }

    private void setupAdvertising(Room room, boolean isTop, LinearLayout layout) {
        // Rebuilds the layout from scratch on each call. True selects the top list with 6 dp left
        // margins, and false the side list with 6 dp top margins. Each icon is 60 dp square and
        // opens its click URL through openWeex, and a null or empty list leaves the layout empty.
        layout.removeAllViews();
        List<TagInfo> infos = room.getSide_advertising_info();
        if (isTop) {
            infos = room.getTop_advertising_info();
        }
        if (infos != null && infos.size() > 0) {
            for (final TagInfo info : infos) {
                ImageView view = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayHelper.dp2px(60),
                        DisplayHelper.dp2px(60));
                if (isTop) {
                    params.leftMargin = DisplayHelper.dp2px(6);
                } else {
                    params.topMargin = DisplayHelper.dp2px(6);
                }
                imageLoader.loadImage(info.getIcon(), view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.openWeex(info.getClick_url());
                    }
                });
                layout.addView(view, params);
            }
        }
    }

    @Override
    public void showWishTip() {
        // Shown 500 ms later on the main thread, and skipped when getContext() returns null by
        // then.
        AppExecutors.getInstance().mainThread().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null)
                    return;

                WishTipDialog tipDialog = new WishTipDialog(getContext());
                tipDialog.show();
            }
        }, 500L);
    }

    @Override
    public void onWishBanners(final List<WishBanner> banners) {
        // Stores the banners. With at least one, it posts to the banner view: the first time it
        // creates the adapter, attaches it and ties the banner to the activity lifecycle, and
        // later it only swaps the data. A null or empty list hides the container.
        wishBanners = banners;
        if (heartBanner != null && banners != null && !banners.isEmpty()) {
            MLog.d("riley", "getWishBannerSuccess --> 进来了 : " + banners.get(0).getProgress_text());
            heartBanner.post(new Runnable() {
                // Any banner click opens one reused WishDialog for the room owner, but only when
                // the owner id is positive; the clicked banner and position are not used.
                private void onBannerClick(WishBanner banner, int position) {
                    if (wishDialog == null) {
                        wishDialog = new WishDialog(getContext(), true, (count, wish) -> sendWishGift(count, wish));
                    }
                    if (room.getUser_id() > 0) {
                        wishDialog.showForUser(String.valueOf(room.getUser_id()));
                    }
                }

                // Sends the chosen wish gift in the live scene to the room owner with the count
                // and room id; the callback result is always null.
                private ActionResult sendWishGift(Integer count, Wish wish) {
                    presenter.sendWishGift("live", "", String.valueOf(room.getUser_id()),
                            String.valueOf(wish.getGift_id()), count, room.getId());
                    return null;
                }

                @Override
                public void run() {
                    setVisibility(R.id.rl_wish_banner_cantainer, View.VISIBLE);
                    if (wishAdapter != null) {
                        wishAdapter.setDatas(banners);
                    } else {
                        wishAdapter = new WishAdapter(banners);
                        heartBanner.setAdapter(wishAdapter);
                        heartBanner.addBannerLifecycleObserver(getActivity());
                        wishAdapter.setOnBannerListener((data, position) -> onBannerClick(data, position));
                    }
                }
            });
            return;
        }
        setVisibility(R.id.rl_wish_banner_cantainer, View.GONE);
    }

    @Override
    public void onBannersLoaded(List<com.app.model.protocol.bean.Banner> banners) {
        // The banner container is hidden for a null or empty list; otherwise it is shown and the
        // slides are rebuilt.
        if (banners == null || banners.size() == 0) {
            setVisibility(R.id.fl_bannner, GONE);
        } else {
            setVisibility(R.id.fl_bannner, VISIBLE);
            setupBanners(banners, sliderLayout);
        }
    }

    @Override
    public void onRoomRankUpdated(final RoomRank rank) {
        if (topView != null) {
            // The rank update is applied 200 ms later on the top view's thread.
            topView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    topView.updateRank(rank, true);
                }
            }, 200L);
        }
    }

    @Override
    public void onBackStateRefresh() {
        // Copies the runtime back flag, which onResume checks before refreshing the room.
        isBack = BaseRuntimeData.getInstance().isBack();
    }

    @Override
    public void onBackStateChanged() {
        isBack = false;
    }

    /**
     * Every barrage row uses the same layout and a ChatViewHolder; data comes from onChatHistory.
     */
    public class BarrageAdapter extends BaseBarrageAdapter<RoomChat> {

        public BarrageAdapter(BarrageCallback<RoomChat> callback, Context context) {
            super(callback, context);
        }

        @Override
        public ChatViewHolder onCreateViewHolder(View v, int index) {
            return new ChatViewHolder(v);
        }

        @Override
        public int getItemLayoutId(RoomChat barrage) {
            return R.layout.item_barrage_normal_kiwi;
        }
    }

    private void showRectify(boolean isShow, String des) {
        // In anchor mode the rectify state goes to the PK view as a synthetic fight, with
        // live_status 2 for on and 0 for off, the same codes updateOtherAnchorMic handles.
        // Otherwise the plain notice layout is toggled.
        if (presenter.isAnchor() && pkView != null) {
            LiveFight fight = new LiveFight();
            fight.setLive_status(isShow == true ? 2 : 0);//整改状态
            fight.setLive_describe(des);
            pkView.updateMyStatus(fight);
            return;
        }
        setVisibility(rectifyLayout, isShow);
        setText(rectifyText, des);
    }

    @Override
    public void onRectifyStart(final RoomChat roomChat) {
        MLog.d("jordan", "主播端整改");
        showRectify(true, roomChat.getContent());
    }

    @Override
    public void onRectifyEnd(final RoomChat roomChat) {
        MLog.d("jordan", "主播端关闭了整改");
        showRectify(false, roomChat.getContent());
    }

    @Override
    public void onBarrage(final BarrageMessage barrage) {
    }

    @Override
    public void onMessageReceived(final RoomChat message) {
        if (roomChatView == null) {
            return;
        }
        roomChatView.addMessage(message);
    }

    @Override
    public void onMessagesAdded(final List<RoomChat> messages) {
        if (roomChatView == null) {
            return;
        }
        roomChatView.post(new Runnable() {
            @Override
            public void run() {
                if (roomChatView != null) {
                    roomChatView.addMessages(messages);
                }
            }
        });
    }

    @Override
    public void onChatMessage(RoomChat data) {
        showToast(data.getSender().getNickname() + data.getContent());
    }

    @Override
    public void onChatHistory(final List<RoomChat> data) {
        if (barrageAdapter != null) {
            barrageAdapter.setDatas(data);
        }
    }

    @Override
    public void onRoomLoaded(final Room tdata) {
        // topView is checked again when the posted task runs, since it may have been cleared by
        // then.
        DelayedRunner.post(topView, new Runnable() {
            @Override
            public void run() {
                if (topView == null) return;
                topView.bindRoom(tdata);
            }
        });
    }

    @Override
    public void onLevelUpgrade(LevelUpgradeInfo upgradeInfo) {
        // A new upgrade dialog is built for each event, unless getContext() returns null.
        if (getContext() == null) {
            return;
        }
        LiveUpgradeRemindDialog dialog = new LiveUpgradeRemindDialog(getContext());
        dialog.setUpgradeInfo(upgradeInfo);
        dialog.show();
    }

    /**
     * Accepting in the invite picker stores the fight and moves the local phase to INVITING, after
     * which the PK icon offers to revoke.
     */
    private LivePKInviteDialog.InviteAcceptListener pkInviteListener = new LivePKInviteDialog.InviteAcceptListener() {
        @Override
        public void onAccept(LiveFight fight) {
            if (fight == null) return;
            presenter.setPkFight(fight);
            presenter.setFightPhase(FightPhase.INVITING);
        }
    };

    private ChatInput2.ChatInputCallback chatInputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onSendMessage(int type, String text, String mentionedUsersStr) {
            // Sending is dropped while GuideHelper reports blocked, or when the text or input is
            // null. Type 0 is passed to sendChat as true; afterwards the input is cleared and the
            // chat list reset on its UI thread.
            if (GuideHelper.isBlocked()) return;
            if (text == null || chatInput == null) {
                return;
            }
            presenter.sendChat(type == 0, text);
            chatInput.setContent("");
            if (roomChatView != null) {
                roomChatView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (roomChatView != null) {
                            roomChatView.reset();
                        }
                    }
                });
            }
        }

        @Override
        public void onPanelClosed() {
            setVisibility(moreViewContainer, View.VISIBLE);
            chatInput.setVisibility(View.GONE);
        }

        @Override
        public void onInputReady() {
        }

        @Override
        public void onInputHidden() {
        }
    };

    public void showChatInput() {
        // Shows the input with its bottom state reset and hides the bottom bar; onPanelClosed
        // undoes this.
        chatInput.setVisibility(View.VISIBLE);
        chatInput.resetBottomState();
        moreViewContainer.setVisibility(View.GONE);
    }

    /**
     * A tap on the video adds a floating like and asks the presenter to switch video with 1. A tap
     * on the air-drop view opens it for this room.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.zhubo_live_video) {
                likeView.addFavor();
                presenter.switchVideo(1);
            } else if (v.getId() == R.id.air_drop_view && airDropView != null) {
                airDropView.setRoomId(presenter.getRoomId());
                airDropView.open();
            }
        }
    };

    private NormalClickListener controlClickListener = new NormalClickListener() {
        // Routes by view id. For the PK icon, IDLE or a null phase opens the invite picker for
        // this room, and INVITING offers to revoke. FIGHTING, PUNISHMENT or SETTLING only toast,
        // and INVITED does nothing.
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.item_inputbox_fake) {
                showChatInput();
            } else if (v.getId() == R.id.iv_share) {
                shareRoom();
            } else if (v.getId() == R.id.iv_menu) {
                if (room == null) {
                    return;
                }
                showMoreMenuDialog();
            } else if (v.getId() == R.id.beauty_control_view) {
                if (presenter.getAnchorImp() == null) return;
                if (beautyView != null && beautyView.getVisibility() == VISIBLE) {
                    beautyView.setVisibility(GONE);
                }
            } else if (v.getId() == R.id.iv_send_gift) {
                sendGift();
            } else if (v.getId() == R.id.iv_pk) {
                FightPhase state = presenter.getFightPhase();
                if (state != null && state.getPhase() != FightPhase.IDLE) {
                    if (state.getPhase() == FightPhase.INVITING) {
                        if (pkCancelDialog == null) {
                            pkCancelDialog = new ConfirmDialog2(mActivity, "撤销PK申请？", "", pkCancelListener);
                        }
                        pkCancelDialog.show();
                    } else if (state.getPhase() == FightPhase.FIGHTING || state.getPhase() == FightPhase.PUNISHMENT || state.getPhase() == FightPhase.SETTLING) {
                        showToast("您正在PK中");
                    }
                } else {
                    if (pkInviteDialog == null) {
                        pkInviteDialog = new LivePKInviteDialog(getContext());
                    }
                    pkInviteDialog.search(presenter.getRoomId());
                    pkInviteDialog.setInviteListener(pkInviteListener);
                    pkInviteDialog.show();
                }
            } else if (v.getId() == R.id.air_drop_view && airDropView != null) {
                airDropView.setRoomId(String.valueOf(presenter.getRoomId()));
                airDropView.open();
            }
        }
    };

    /**
     * SPManager key behind the red point on the more button.
     */
    private String getNewFunctionKey() {
        return "wish_gift";
    }

    /**
     * Holds one barrage row's views, looked up once in the constructor.
     */
    public class ChatViewHolder extends BaseBarrageAdapter.BaseViewHolder<RoomChat> {

        public View itemView;
        public AnsenImageView avatarView;
        public TextView nameView;
        public EmoticonTextView contentView;
        public View rootLayout;
        public AnsenImageView avatarBgView;
        public ImageView vipIcon;
        public ImageView bgView;

        public ChatViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatarView = (AnsenImageView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            contentView = (EmoticonTextView) itemView.findViewById(R.id.tv_content);
            rootLayout = itemView.findViewById(R.id.rootview);
            avatarBgView = (AnsenImageView) itemView.findViewById(R.id.iv_avatar_bg);
            vipIcon = (ImageView) itemView.findViewById(R.id.iv_vip);
            bgView = (ImageView) itemView.findViewById(R.id.iv_bg);
        }

        /**
         * Opens the sender's card for the chat's own room id, with isFollowed true.
         */
        private void openSender(RoomChat barrage, View v) {
            openUserDialogDefault(barrage.getSender(), barrage.getRoom_id());
        }

        private void bindSenderClick(RoomChat barrage, View v) {
            itemView.setOnClickListener(v1 -> openSender(barrage, v1));
        }

        /**
         * Fills the text with emoticons, the name and avatar, and a background chosen by the
         * sender's noble level. With a noble frame URL, the frame is shown over the avatar and
         * stroke, name colour and shadow are picked by level: 4, 5, 6, 7 and 8 or more each get
         * their own set, and anything else the default. Without a frame URL the defaults apply
         * with tighter padding.
         */
        @Override
        public void bind(final RoomChat barrage) {
            contentView.setEmoticonMap(emoticonMap);
            contentView.setContent(barrage.getContent());
            nameView.setText(barrage.getSender().getNickname());
            imageLoader.loadCircleImage(barrage.getSender().getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
            bgView.setImageResource(SvgaLoader.getNobleFrame(barrage.getSender().getNoble_level()));
            if (!TextUtils.isEmpty(barrage.getSender().getNoble_frame_url())) {
                avatarBgView.setVisibility(View.VISIBLE);
                imageLoader.loadImage(barrage.getSender().getNoble_frame_url(), avatarBgView);
                avatarView.setStrokeWidth(DisplayHelper.dp2px(1));
                if (barrage.getSender().getNoble_level() == 4) {
                    avatarView.setStrokeColor(-16729129);
                    nameView.setTextColor(-5774867);
                    contentView.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                } else if (barrage.getSender().getNoble_level() == 5) {
                    avatarView.setStrokeColor(-1941286);
                    nameView.setTextColor(-21763);
                    contentView.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                } else if (barrage.getSender().getNoble_level() == 6) {
                    avatarView.setStrokeColor(-3699);
                    nameView.setTextColor(-3204);
                    contentView.setShadowLayer(10, 2, 2, Color.parseColor("#E61111"));
                } else if (barrage.getSender().getNoble_level() == 7) {
                    avatarView.setStrokeColor(-1);
                    nameView.setTextColor(-3204);
                    contentView.setShadowLayer(10, 2, 2, Color.parseColor("#E61111"));
                } else if (barrage.getSender().getNoble_level() >= 8) {
                    avatarView.setStrokeColor(-1);
                    nameView.setTextColor(-6788);
                    contentView.setShadowLayer(10, 2, 2, Color.parseColor("#E61111"));
                } else {
                    avatarView.setStrokeColor(-7895351);
                    nameView.setTextColor(-5774867);
                    contentView.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                }
                rootLayout.setPadding(DisplayHelper.dp2px(50), DisplayHelper.dp2px(5), DisplayHelper.dp2px(15), DisplayHelper.dp2px(5));
            } else {
                contentView.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                avatarView.setStrokeWidth(DisplayHelper.dp2px(1));
                avatarView.setStrokeColor(-7895351);
                nameView.setTextColor(-5774867);
                rootLayout.setPadding(DisplayHelper.dp2px(40), DisplayHelper.dp2px(6), DisplayHelper.dp2px(15), DisplayHelper.dp2px(6));
                avatarBgView.setVisibility(View.GONE);
            }

            // The sub-noble icon is shown only when its URL is non-empty and hidden otherwise, so
            // reused rows never keep an old icon.
            if (!TextUtils.isEmpty(barrage.getSender().getSub_noble_icon_url())) {
                vipIcon.setVisibility(View.VISIBLE);
                imageLoader.loadImageFromUrl(barrage.getSender().getSub_noble_icon_url(), vipIcon);
            } else {
                vipIcon.setVisibility(View.GONE);
            }

            // The click listener is replaced on every bind, so a reused row opens the sender of
            // the message it currently shows.
            itemView.setOnClickListener(v -> openSender(barrage, v));
        }
    }

    /**
     * A tap in the chat list opens the sender's card for this room; a null message or sender is
     * ignored.
     */
    private RoomChatAdapter.SenderClickListener chatCallback = new RoomChatAdapter.SenderClickListener() {
        @Override
        public void onSenderClick(RoomChat message) {
            if (message == null) {
                return;
            }
            User sender = message.getSender();
            if (sender == null) {
                return;
            }
            openUserDialogDefault(sender, presenter.getRoomId());
        }
    };

    private GiftView.GiftCallback giftCallback = new GiftView.GiftCallback() {
        // A gift selected in the panel takes the same path as onGiftCompleted.
        @Override
        public void onGiftSelected(Gift gift) {
            onGiftCompleted(gift);
        }
    };

    private void openUserDialogDefault(User user, String roomid) {
        showUserDialog(user, roomid, true);
    }

    /**
     * A new dialog replaces userDialog on every call. The special flag is set only in anchor mode,
     * for a positive id equal to the current fight's opponent.
     */
    private void showUserDialog(User user, String roomid, boolean isFollowed) {
        userDialog = new UserInfoDialog(getContext(), user);
        LiveFight fight = presenter.getCurrentFight();
        if (fight != null && presenter.isAnchor() && user.getId() > 0 && user.getId() == fight.getOther_user_id()) {
            userDialog.setSpecialFlag(true);
        }
        userDialog.setup(user.getId(), roomid, isFollowed);
        userDialog.show();
    }

}
