/*
 * Builds the family voice-room screen from a Family param and works out which room to use. It then
 * enters that room, asks the presenter to find the family's room, or closes. The presenter pushes
 * room state into onRoomLoaded. That method redraws the seats, online rank, hot words and mic
 * button, and joins the RTC channel on the first load only. Later loads only reapply the audio
 * role and the mute state. onRoomLeft and onDestroy both leave the channel, and the joined flag
 * makes sure this happens once.
 */
package com.module.hy.voiceroom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ServiceLocator;
import app.image.BasePresenter;
import app.voice.agora.AgoraStatusCallback;
import app.voice.agora.ChannelInfo;

import com.app.activity.BaseWidget;
import com.app.dialog.ActionSheetDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.FastWord;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.braletia.chatinput.ChatInput2;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.SpecialEffectsManagementDialog;
import com.google.gson.Gson;
import com.module.hy.voiceroom.adapter.SeatAdapterHY;
import com.module.hy.voiceroom.dialog.setting.LantaRenDetailSettingDialogHY;
import com.torviren.livemessage.views.RoomChatView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dialog.DialogItem;
import k.i.w.i.lantaren.giftview.LantarenGiftUserView;
import kotlin.Unit;
import lantaren.adapter.HotWordAdapter;
import lantaren.adapter.TopOnlineAdapter;
import lantaren.hotword.WordSource;
import model.SettingItem;
import rtc.RtcManager;

/**
 * The family voice room: its seats (take, leave, mute the mic), who is inside, the room chat with
 * barrage and hot words, gifts to the users on the seats, the settings sheet and leaving. Audio goes
 * through the RTC engine: a user on a seat speaks (unless muted), the others listen.
 */
public class LantaRenWidgetHY extends BaseWidget implements LantaRenPresenter.LantaRenView, AgoraStatusCallback {
    private LantaRenPresenter presenter;
    private Family family;
    private int roomId;
    /**
     * The last loaded room, null until the first onRoomLoaded. Settings, the gift panel and
     * channel status all wait for it.
     */
    private VoiceRoom room;
    private SeatAdapterHY seatAdapter;
    private TopOnlineAdapter topOnlineAdapter;
    /**
     * The same list object is kept for the widget's lifetime. The hot-word adapter reads it
     * through WordSource, so reloads refill it in place.
     */
    private final List<FastWord> hotWords = new ArrayList<>();
    private HotWordAdapter hotWordAdapter;
    private RoomChatView roomChatView;
    private ChatInput2 chatInput;
    private GiftView giftView;
    private LinearLayout giftUsersView;
    /**
     * The gift receiver views currently in the panel, one per occupied seat other than the user's
     * own. They are rebuilt on each opening.
     */
    private final List<LantarenGiftUserView> giftUserViews = new ArrayList<>();
    /**
     * True from the first room load until leaveChannel, so the channel is joined once and left
     * once.
     */
    private boolean joined;
    /**
     * Local state of all remote audio. Only the "voice" setting flips it, and the settings dialog
     * shows it.
     */
    private boolean speakerMuted;
    /**
     * Set in onDestroy so that a later onRoomLeft skips opening the room-name screen.
     */
    private boolean destroyed;

    public LantaRenWidgetHY(Context context) {
        super(context);
    }

    public LantaRenWidgetHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LantaRenWidgetHY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on first request. The handlers below use the presenter field directly.
        if (presenter == null) {
            presenter = new LantaRenPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_lantaren_hy);
        if (getParam() instanceof Family) {
            family = (Family) getParam();
            FamilyVoiceRoomP voiceRoom = family.getVoice_room();
            // The nested voice_room id wins when it exists and is non-zero; otherwise the family's
            // own voice_room_id is used. Example: a nested id of 0 with a family id of 25 gives
            // 25.
            roomId = voiceRoom != null && voiceRoom.getVoice_room_id() != 0 ? voiceRoom.getVoice_room_id() : family.getVoice_room_id();
        }
        RecyclerView seatsView = findViewById(R.id.rv_seats);
        // Four seats per row.
        seatsView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        seatAdapter = new SeatAdapterHY(this::onSeatClick);
        seatsView.setAdapter(seatAdapter);
        RecyclerView onlineView = findViewById(R.id.rv_top_online);
        onlineView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        topOnlineAdapter = new TopOnlineAdapter();
        // Opens the room screen with a VoiceRoomBaseP built from JSON that carries only the id, as
        // a string.
        topOnlineAdapter.setListener(() -> ServiceLocator.getRouter().showLantaRen(new Gson().fromJson("{\"id\":\"" + roomId + "\"}", VoiceRoomBaseP.class)));
        onlineView.setAdapter(topOnlineAdapter);
        RecyclerView hotWordsView = findViewById(R.id.rv_hot_words);
        hotWordsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        hotWordAdapter = new HotWordAdapter(new WordSource() {
            @Override
            public List<FastWord> getWords() {
                return hotWords;
            }

            @Override
            public FastWord getWord(int position) {
                return hotWords.get(position);
            }
        });
        // Hot words are always sent as plain chat, never as barrage.
        hotWordAdapter.setListener(word -> presenter.sendMessage(word.getContent(), false));
        hotWordsView.setAdapter(hotWordAdapter);
        roomChatView = findViewById(R.id.room_chat_view);
        chatInput = findViewById(R.id.chat_input);
        chatInput.setHaveSwitchButton(true);
        chatInput.setCallback(new ChatInput2.ChatInputCallback() {
            @Override
            public void onSendMessage(int type, String content, String otherContent) {
                // Input type 1 is sent as barrage, and every other type as chat.
                presenter.sendMessage(content, type == 1);
            }
        });
        giftView = findViewById(R.id.giftview);
        giftUsersView = findViewById(R.id.ll_gift_users);
        giftView.setCallback(new GiftView.GiftCallback() {
            @Override
            public void onGiftSelected(Gift gift) {
                sendGiftToSelectedSeats(gift);
            }

            @Override
            public void onGiftPanelClose() {
                setVisibility(giftUsersView, GONE);
            }
        });
        // A known room id is entered directly. Failing that, a family id starts a server lookup.
        // With neither, the screen closes.
        if (roomId != 0) {
            enterRoom(roomId);
        } else if (family != null && family.getId() != 0) {
            presenter.findFamilyRoom(family.getId());
        } else {
            finish();
        }
    }

    @Override
    public void enterRoom(int id) {
        roomId = id;
        // The chat view is bound to a Room carrying only the id before the presenter starts
        // entering.
        roomChatView.setRoom(new Gson().fromJson("{\"id\":\"" + roomId + "\"}", Room.class));
        presenter.enterRoom(roomId);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_exit, v -> presenter.exitRoom());
        setViewOnClick(R.id.tv_setting, v -> showSettings());
        setViewOnClick(R.id.iv_mic, v -> toggleMic());
        setViewOnClick(R.id.iv_gift, v -> showGiftPanel());
        setViewOnClick(R.id.tv_input_fake, v -> {
            chatInput.setVisibility(VISIBLE);
            chatInput.resetBottomState();
        });
    }

    @Override
    public void onRoomLoaded(VoiceRoom loaded) {
        room = loaded;
        setText(R.id.tv_room_name, loaded.getName());
        setText(R.id.tv_room_mode, loaded.getMode_text());
        ImageView background = findViewById(R.id.iv_room_bg);
        if (TextUtils.isEmpty(loaded.getBackground_url())) {
            background.setImageDrawable(null);
        } else {
            imagePresenter.loadImageFromUrl(loaded.getBackground_url(), background);
        }
        // The online count is left blank when the room has no rank.
        setText(R.id.tv_online_num, loaded.getRank() == null ? "" : loaded.getRank().getOnline_user_num());
        seatAdapter.setSeats(loaded.getSeats());
        topOnlineAdapter.setRoomRank(loaded.getRank());
        topOnlineAdapter.notifyDataSetChanged();
        // Cleared first, so a room without hot words shows an empty row.
        hotWords.clear();
        if (loaded.getHot_words() != null) {
            hotWords.addAll(loaded.getHot_words());
        }
        hotWordAdapter.notifyDataSetChanged();
        SeatUser mySeat = presenter.getMySeat();
        // The mic button is shown only to a user on a seat. Its icon tells an open mic from a
        // closed one.
        setVisibility(R.id.iv_mic, mySeat != null);
        setImageResource(R.id.iv_mic, mySeat != null && mySeat.isMic_open() ? R.mipmap.icon_mic_vdc : R.mipmap.icon_mic_vdc_gray);
        // RtcManager gets role 1 when the user has a seat and 2 otherwise.
        int role = mySeat == null ? 2 : 1;
        if (!joined) {
            joined = true;
            // First load only: joins with the app's configured agoraId and the current role, sets
            // mode 3 with the room id, then joins the channel named by channel_no under the user's
            // numeric id.
            RtcManager.getInstance().joinRoom(RuntimeData.getInstance().getAppConfig().agoraId, role, this);
            RtcManager.getInstance().setMode(3, String.valueOf(roomId));
            ChannelInfo info = new ChannelInfo();
            info.channelName = loaded.getChannel_no();
            info.uid = Integer.parseInt(BaseRuntimeData.getInstance().getUserId());
            RtcManager.getInstance().joinChannel(info);
        }
        // Every load reapplies role and mute; audio is muted when there is no seat or the mic is
        // closed. Example: a user on a seat with a closed mic gives role 1 and muted true.
        RtcManager.getInstance().setupAudio(role, mySeat == null || !mySeat.isMic_open());
    }

    /** Someone joining or leaving the channel changes who sits where: the room is read again. */
    @Override
    public void agoraStatus(int status, int uid, String data) {
        // Status changes before the first load are ignored, since room is still null.
        if ((status == 3 || status == 4) && room != null) {
            presenter.loadRoom();
        }
    }

    @Override
    public void onMessagesAdded(List<RoomChat> messages) {
        roomChatView.addMessages(messages);
    }

    @Override
    public void onRoomLeft(VoiceRoom left) {
        // The channel is left before closing. A null room, which means entering or finding failed,
        // skips the room-name screen.
        leaveChannel();
        if (left != null && !destroyed) {
            ServiceLocator.getRouter().showRoomName(left.getName());
        }
        finish();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        leaveChannel();
        giftView.destroy();
        super.onDestroy();
    }

    private void leaveChannel() {
        // Guarded by joined, so calling this from both onRoomLeft and onDestroy leaves only once.
        if (joined) {
            joined = false;
            RtcManager.getInstance().leaveChannel();
            // The mode goes back to 0 with no room, undoing the mode set when joining.
            RtcManager.getInstance().setMode(0, null);
        }
    }

    private void onSeatClick(SeatUser seat) {
        SeatUser mySeat = presenter.getMySeat();
        // A user_id of 0 marks an empty seat, and tapping it takes it. Tapping the user's own
        // seat, matched by number, leaves it. Any other seat opens that user's profile.
        if (seat.getUser_id() == 0) {
            presenter.takeSeat(seat.getNumber());
        } else if (mySeat != null && mySeat.getNumber() == seat.getNumber()) {
            presenter.leaveSeat();
        } else {
            ServiceLocator.getRouter().openUserDetail(seat.getUser_id());
        }
    }

    private void toggleMic() {
        SeatUser mySeat = presenter.getMySeat();
        if (mySeat != null) {
            // The current mic_open value is passed as the muted flag, so an open mic is muted and
            // a closed one is opened. Without a seat nothing happens.
            presenter.setMicMuted(mySeat.isMic_open());
        }
    }

    private void showSettings() {
        // The sheet needs a loaded room that has an owner user.
        if (room == null || room.getUser() == null) {
            return;
        }
        final LantaRenDetailSettingDialogHY dialog = new LantaRenDetailSettingDialogHY(getContext());
        dialog.setMuted(speakerMuted);
        dialog.updateUser(room.getUser());
        // The dialog is closed before the action runs. Unit.INSTANCE satisfies the Kotlin listener
        // type.
        dialog.setItemClickListener(item -> {
            dialog.dismiss();
            onSettingClick(item);
            return Unit.INSTANCE;
        });
        dialog.show();
    }

    private void onSettingClick(SettingItem item) {
        switch (item.getKey()) {
            case "mic":
                toggleMic();
                break;
            case "voice":
                // Local only: no server call, it just mutes or unmutes every remote stream.
                speakerMuted = !speakerMuted;
                RtcManager.getInstance().muteAllRemoteAudio(speakerMuted);
                break;
            case "room_model":
                showModes();
                break;
            case "room_manage":
                ServiceLocator.getRouter().showManage(room.getUser());
                break;
            case "tourists_model":
                presenter.toggleTouristMode();
                break;
            case "red_package":
                ServiceLocator.getRouter().sendRedPacket(new RedPacket("send_redpacket", "voice_room", String.valueOf(roomId)));
                break;
            case "effects":
                new SpecialEffectsManagementDialog(getActivity()).show();
                break;
            case "share":
                ShareParam share = new ShareParam();
                share.setType("voice_room");
                share.setId(String.valueOf(roomId));
                ServiceLocator.getRouter().showShareDialog(share);
                break;
            case "room_bg":
                // Opens the background picker with a FamilyVoiceRoomP built from JSON that holds
                // the numeric voice_room_id.
                ServiceLocator.getRouter().showFamilyLantaRen(new Gson().fromJson("{\"voice_room_id\":" + roomId + "}", FamilyVoiceRoomP.class));
                break;
            default:
                break;
        }
    }

    private void showModes() {
        List<DialogItem> items = new ArrayList<>();
        // A room without modes gives an empty sheet. Each item carries the mode's title and uses
        // its code as the key.
        for (TabMenu mode : room.getModes() == null ? Collections.<TabMenu>emptyList() : room.getModes()) {
            items.add(new DialogItem(mode.getTitle(), mode.getCode(), -1));
        }
        ActionSheetDialog dialog = new ActionSheetDialog(getContext(), items);
        dialog.setHeader("房间模式");
        // The chosen code is saved under "mode". The label on screen changes only when a later
        // room load brings it back.
        dialog.setItemClickListener((position, item) -> presenter.saveSetting("mode", item.getKey()));
        dialog.show();
    }

    private void showGiftPanel() {
        if (room == null) {
            return;
        }
        // The receivers are rebuilt on each opening, from every occupied seat except the user's
        // own.
        giftUsersView.removeAllViews();
        giftUserViews.clear();
        int me = Integer.parseInt(BaseRuntimeData.getInstance().getUserId());
        for (SeatUser seat : room.getSeats()) {
            if (seat.getUser_id() != 0 && seat.getUser_id() != me) {
                LantarenGiftUserView userView = new LantarenGiftUserView(getContext());
                userView.setupSeat(seat.getNumber(), seat.getNumber() + "号麦");
                userView.bindUser(seat);
                // The callback does nothing on purpose. Selection is read from each seatUser's
                // isSelect flag when a gift is sent.
                userView.setCallBack(selected -> {
                });
                giftUsersView.addView(userView);
                giftUserViews.add(userView);
            }
        }
        giftView.init(getActivity(), 0, "full_voice_room", true);
        // The gift view gets the room id as its option id before it refreshes.
        giftView.setOptionId(String.valueOf(roomId));
        giftView.refresh();
        setVisibility(giftUsersView, VISIBLE);
    }

    private void sendGiftToSelectedSeats(Gift gift) {
        List<String> ids = new ArrayList<>();
        for (LantarenGiftUserView userView : giftUserViews) {
            if (userView.seatUser != null && userView.seatUser.isSelect()) {
                ids.add(String.valueOf(userView.seatUser.getUser_id()));
            }
        }
        // With no receiver selected, a toast is shown and the panel stays open. Otherwise the
        // panel closes and the ids are sent joined by commas.
        if (ids.isEmpty()) {
            showToast("请选择送礼对象");
            return;
        }
        giftView.closePanel();
        presenter.sendGift(gift, TextUtils.join(",", ids));
    }
}
