/*
 * Runs a viewer's room screen. onCreateContent takes the room from the cached room list, wires the
 * views and asks the presenter to enter, and the presenter's callbacks then decide what shows.
 * When the room is live and the viewer is not put out, the screen joins the RTC channel and adds
 * the anchor's video when status 2 arrives. Otherwise it shows the exit overlay or the close
 * overlay. Leaving the presenter and the RTC channel always goes through leave, which runs at most
 * once, and manual exits and room closes also finish the screen.
 */
package k.i.w.i.m.live.seelive;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.api.ApiLocator;
import app.api.ServiceLocator;
import app.image.BasePresenter;
import app.live.room.ExitDialog;
import app.voice.agora.AgoraStatusCallback;
import app.voice.agora.AgoraStatusInfo;
import app.voice.agora.ChannelInfo;

import com.app.activity.BaseWidget;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.braletia.chatinput.ChatInput2;
import com.bravatro.giftview.GiftView;
import com.torviren.livemessage.views.RoomChatView;

import java.util.List;

import k.i.w.i.m.live.R;
import k.i.w.i.m.live.views.ExitRoomLiveView;
import k.i.w.i.m.live.views.LiveCloseViewKiwi;
import k.i.w.i.m.live.views.LiveTopViewKiwi;
import k.i.w.i.m.live.views.SeeLivePKViewKiwi;
import k.i.w.i.m.live.views.StationGiftViewKiwi;
import livehelper.DelayedRunner;
import pk.FightPhase;
import rtc.RtcManager;

/**
 * A viewer's live room: the anchor's video from the RTC channel (as audience), the top bar with
 * follow, room chat, station gifts, the PK overlay, and the gift panel. A kicked or blocked viewer
 * gets the exit overlay, a room already ended the close overlay; when the anchor ends the
 * broadcast the viewer's end screen opens.
 */
public class SeeLiveWidgetKiwi extends BaseWidget implements SeeLivePresenter.SeeLiveView, AgoraStatusCallback {
    /**
     * Created lazily by getPresenter. onCreateContent and the callbacks use the field directly, so
     * it must exist before they run.
     */
    private SeeLivePresenter presenter;
    /**
     * The room on screen: first the cached one, then the server's copy from onRoomEntered.
     */
    private Room room;
    private FrameLayout videoContainer;
    private LiveTopViewKiwi topView;
    private RoomChatView roomChatView;
    private StationGiftViewKiwi stationGiftView;
    private SeeLivePKViewKiwi pkView;
    private ChatInput2 chatInput;
    private GiftView giftView;
    private View moreViewContainer;
    private LiveCloseViewKiwi closeView;
    private ExitRoomLiveView exitRoomView;
    /**
     * Set by leave, so the presenter and RTC teardown happens at most once and later close events
     * are ignored.
     */
    private boolean left;

    public SeeLiveWidgetKiwi(Context context) {
        super(context);
    }

    public SeeLiveWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeeLiveWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SeeLivePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.layout_see_live_widget_kiwi);
        // The cached live_rooms list supplies the room. With no list, or an empty one, the screen
        // closes at once and nothing is entered.
        LiveRoomP rooms = ApiLocator.getAppFacade().readCachedValue("live_rooms", true);
        if (rooms == null || rooms.getRooms() == null || rooms.getRooms().isEmpty()) {
            finish();
            return;
        }
        // The selected index is clamped to the list: index 5 with 3 rooms picks index 2, and -1
        // picks 0.
        room = rooms.getRooms().get(Math.max(0, Math.min(rooms.getSelectIndex(), rooms.getRooms().size() - 1)));
        videoContainer = findViewById(R.id.see_live_video);
        topView = findViewById(R.id.live_top_view);
        topView.setCallBack(topCallback);
        roomChatView = findViewById(R.id.roomChatView);
        roomChatView.setRoom(room);
        stationGiftView = findViewById(R.id.station_giftView);
        pkView = findViewById(R.id.see_live_pk_view);
        chatInput = findViewById(R.id.chat_input);
        chatInput.setCallback(chatInputCallback);
        chatInput.setHint("和大家聊聊天～");
        moreViewContainer = findViewById(R.id.more_view_container);
        giftView = findViewById(R.id.giftview);
        giftView.setCallback(new GiftView.GiftCallback() {
            @Override
            public void onGiftSelected(Gift gift) {
                // The panel hides first. The gift then goes to DelayedRunner.sendGift with the
                // room id, "live" and the anchor's user id.
                setVisibility(giftView, GONE);
                DelayedRunner.sendGift(gift, room.getId(), "live", room.getUser_id());
            }
        });
        closeView = findViewById(R.id.live_close_view);
        exitRoomView = findViewById(R.id.exit_room_view);
        closeView.setCallBack(new LiveCloseViewKiwi.LiveCloseCallback() {
            // Unfollow from the close overlay does nothing. Follow goes through the presenter, and
            // closing counts as a manual exit.
            @Override
            public void unfollow(int userId) {
            }

            @Override
            public void follow(int userId) {
                presenter.follow();
            }

            @Override
            public void openUserProfile(int userId) {
                ServiceLocator.getRouter().openUserDetail(userId);
            }

            @Override
            public void finish() {
                onManualExit();
            }
        });
        exitRoomView.setCallBack(this::onManualExit);
        // The cached room fills the top bar at once. onRoomEntered binds it again with the
        // server's room.
        topView.bindAnchor(room, false);
        // The reply comes back through onRoomEntered.
        presenter.enterRoom(room);
    }

    @Override
    public void addViewAction() {
        // The fake input box gives way to the real chat input and hides the bottom bar.
        // onPanelClosed swaps them back.
        setViewOnClick(R.id.item_inputbox_fake, v -> {
            chatInput.setVisibility(VISIBLE);
            chatInput.resetBottomState();
            setVisibility(moreViewContainer, GONE);
        });
        setViewOnClick(R.id.iv_send_gift, v -> {
            // The gift panel is set up again on every open, so it always targets the current room
            // and anchor, even after onRoomEntered has replaced the room.
            giftView.init(getActivity(), room.getUser_id(), "live", true);
            giftView.setOptionId(room.getId());
            giftView.refresh();
            setVisibility(giftView, VISIBLE);
        });
    }

    @Override
    public void onRoomEntered(Room entered) {
        room = entered;
        topView.bindAnchor(entered, false);
        topView.bindRoom(entered);
        // This check comes before the status check, so a viewer who is put out sees the exit
        // overlay even in an ended room and never joins the channel.
        if (entered.getWatch_status() != 0) {
            exitRoomView.bindRoom(entered);
            exitRoomView.show();
            return;
        }
        // Any status other than 1 shows the close overlay instead of video.
        if (entered.getStatus() != 1) {
            closeView.bindRoom(entered);
            closeView.show();
            return;
        }
        // The engine is joined and audio is set up, both passing 2, before the channel join. The
        // channel gets the room's channel number and token and the viewer's user id, which must
        // parse as an int.
        RtcManager.getInstance().joinRoom(RuntimeData.getInstance().getAppConfig().agoraId, 2, this);
        RtcManager.getInstance().setupAudio(2, true);
        ChannelInfo info = new ChannelInfo();
        info.channelName = entered.getChannel_no();
        info.uid = Integer.parseInt(BaseRuntimeData.getInstance().getUserId());
        info.token = entered.getToken();
        RtcManager.getInstance().joinChannel(info);
    }

    /** Once in the channel the anchor's stream is shown full screen. */
    @Override
    public void agoraStatus(int status, int uid, String data) {
        // Only status 2 into an empty container adds a full-size surface bound to the anchor's
        // user id. The child count check keeps repeated status events from stacking surfaces.
        if (status == 2 && room != null && videoContainer.getChildCount() == 0) {
            SurfaceView surface = RtcManager.getInstance().createSurfaceView();
            // When no surface is created there is no video until another status 2 arrives.
            if (surface != null) {
                videoContainer.addView(surface, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                RtcManager.getInstance().setupRemoteVideo(surface, room.getUser_id());
            }
        }
    }

    @Override
    public void agoraStatus(int status, int uid, String data, AgoraStatusInfo info) {
        // The extra info is ignored, and the call is handled like the shorter form.
        agoraStatus(status, uid, data);
    }

    @Override
    public void onChatHistory(List<RoomChat> messages) {
        roomChatView.addMessages(messages);
    }

    @Override
    public void onMessagesAdded(List<RoomChat> messages) {
        roomChatView.addMessages(messages);
    }

    @Override
    public void onStationGift(Gift gift) {
        // showGift runs even when the gift is null.
        if (gift != null) {
            stationGiftView.addGift(gift);
        }
        stationGiftView.showGift();
    }

    @Override
    public void onRoomRankUpdated(RoomRank rank) {
        topView.updateRank(rank, false);
    }

    @Override
    public void onLiveClosed() {
        // A close that arrives after leaving, for example after being put out, is ignored.
        if (left) {
            return;
        }
        // The id is read before leave and passed to the router's setSwitch with true, and then the
        // screen finishes.
        String roomId = presenter.getRoomId();
        leave();
        ServiceLocator.getRouter().setSwitch(roomId, true);
        finish();
    }

    @Override
    public void onPutOut(Room out) {
        // Being put out tears down the room and the video but keeps the screen open under the exit
        // overlay, whose callback exits manually.
        leave();
        videoContainer.removeAllViews();
        exitRoomView.bindRoom(out);
        exitRoomView.show();
    }

    @Override
    public void onFollowed(boolean following) {
        // The presenter calls this only after a successful follow, with true.
        topView.hideFollow();
        closeView.setFollowState(following);
    }

    @Override
    public void onFight(String action, LiveFight fight) {
        // Maps fight actions to PK phases. "end" and "cancel" also hide the PK view, and any other
        // action, the empty one included, is ignored.
        switch (action) {
            case "accept":
                pkView.onPkMessage(FightPhase.SHOW, fight);
                break;
            case "start":
                pkView.onPkMessage(FightPhase.FIGHTING, fight);
                break;
            case "punish":
                pkView.onPkMessage(FightPhase.PUNISH, fight);
                break;
            case "score":
                pkView.updateScore(fight);
                break;
            case "rank":
                // Room ids are compared as strings: a fight room_id of 12 matches a room id of
                // "12".
                pkView.updateRanks(fight, TextUtils.equals(String.valueOf(fight.getRoom_id()), presenter.getRoomId()));
                break;
            case "end":
            case "cancel":
                pkView.onPkMessage(FightPhase.END, fight);
                pkView.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back is consumed and opens the exit dialog instead of closing directly.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        ExitDialog dialog = new ExitDialog(getActivity(), room);
        dialog.setListener(new ExitDialog.ExitListener() {
            @Override
            public void onExit() {
                onManualExit();
            }

            @Override
            public void onFollowExit() {
                // The follow request is sent, and leaving follows at once without waiting for its
                // reply.
                presenter.follow();
                onManualExit();
            }

            @Override
            public void onCancelExit() {
            }
        });
        dialog.show();
    }

    private void leave() {
        if (left) {
            return;
        }
        left = true;
        // The presenter leaves the room and stops events first, then the RTC channel is left and
        // the engine is released.
        presenter.leaveRoom();
        RtcManager.getInstance().leaveChannel();
        RtcManager.getInstance().release();
    }

    @Override
    public void onDestroy() {
        // Leaves if nothing else has done so yet, before the base teardown.
        leave();
        super.onDestroy();
    }

    /**
     * The viewer leaves the room on purpose (another room or screen takes over), so the screen
     * closes.
     */
    public void onManualExit() {
        leave();
        // With no activity, only the leave happens.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    private final ChatInput2.ChatInputCallback chatInputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onSendMessage(int type, String text, String mentionedUsersStr) {
            // Empty text is dropped. Type 0 is sent as text and anything else as an emoticon, and
            // the input clears without waiting for the reply.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            presenter.sendChat(type == 0, text);
            chatInput.setContent("");
        }

        @Override
        public void onPanelClosed() {
            // Reverses the fake input box tap: the bottom bar returns and the chat input hides.
            setVisibility(moreViewContainer, VISIBLE);
            chatInput.setVisibility(GONE);
        }
    };

    private final LiveTopViewKiwi.LiveTopCallback topCallback = new LiveTopViewKiwi.LiveTopCallback() {
        @Override
        public void onAnchorClick(Room anchorRoom) {
            // Tapping the anchor opens its profile. Taps on the online count, the top info and the
            // follow button do nothing here.
            ServiceLocator.getRouter().openUserDetail(anchorRoom.getUser_id());
        }

        @Override
        public void onOnlineNumClick() {
        }

        @Override
        public void onTopInfoClick(Room infoRoom) {
        }

        @Override
        public void onFollowClick(User user, String toUserId, boolean isFollowed) {
        }

        @Override
        public void onCloseClick() {
            // Closing from the top bar asks through the same exit dialog as the back key.
            showExitDialog();
        }

        @Override
        public void onPositionClick(int uid) {
            // A position tap follows the room's anchor, whatever uid it carries.
            presenter.follow();
        }
    };
}
