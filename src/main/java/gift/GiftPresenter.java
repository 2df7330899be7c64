/*
 * Handles gift sending for a GiftView. It loads gift tabs and their data through one shared
 * callback, loads the quantity options, and fills the shown gift list from whichever tab
 * setGiftPack selects. seatMap holds every seat, and seats holds the chosen receivers keyed by
 * seat number; selectAllSeats, addSeatUser and removeSeatUser keep the two in step. The three send
 * methods call GiftApi and report the result back to the view. The constructor registers for
 * "order" events and onDestroy unregisters them, then nulls the view, which is why every callback
 * checks the view first.
 */
package gift;

import app.event.AppEventTracker;

import app.event.DataChangeListener;

import app.api.GiftApi;

import app.api.ServiceLocator;

import app.image.BaseUserActivity;

import android.text.TextUtils;

import com.app.base.R;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RechargeOrder;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SelectNumber;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.view.BaseView;
import ui.GiftView;

/**
 * 礼物Presenter
 */
public class GiftPresenter extends BaseUserActivity implements DataChangeListener {

    /**
     * Set to null by onDestroy; every callback checks for null before touching it.
     */
    public GiftView view;

    public GiftApi giftService;

    public List<Gift> gifts; // 当前展示的礼物列表，通过setGiftPack()方法赋值

    public GiftP currentGiftPack; // 当前礼物底栏，通过setGiftPack()方法赋值

    public List<SelectNumber> selectNumbers;// 数值选择列表，通过loadSelectNumbers()方法加载

    public GiftListP giftList; // 礼物列表信息，通过loadGifts()方法加载

    public List<GiftP> giftPacks;// 礼物底栏标签列表，通过loadGifts()方法加载

    /**
     * Every seat keyed by seat index, as given by setSeatList or putSeat; seats below keeps only
     * the chosen receivers.
     */
    public Map<Integer,SeatUser> seatMap;//包含麦位信息

    /**
     * Set by setUser or setUserId. It is sent as the receiver in sendGiftToUser and as a key in
     * loadGifts.
     */
    public int userId;

    public Map<Integer, SeatUser> seats = new HashMap<Integer,SeatUser>(); // 当前可赠送用户位置

    public String optionId = "";
    /**
     * Stored as given; only sendGift maps it to a server scene name, and the other requests pass
     * it unchanged.
     */
    public String scene = "normal";
    public String source;
    public User user;
    public Recharge recharge;

    public GiftPresenter(GiftView view) {
        this.view = view;
        this.giftService = ServiceLocator.getGiftApi();
        gifts = new ArrayList<Gift>();
        selectNumbers = new ArrayList<SelectNumber>();
        giftPacks = new ArrayList<GiftP>();
        seatMap = new HashMap<Integer, SeatUser>();

        // Registers this presenter for the "order" key, so recharge orders arrive in
        // onDataChanged; onDestroy removes the registration.
        AppEventTracker.getInstance().register(GiftPresenter.class,"order",false,this);
    }

    /**
     * 获取赠送礼物接收者IDs
     * @return 赠送礼物接收者IDs
     */
    public String joinSeatUserIds() {
        // Seats with user ids 5 and 9 give "5,9," with a trailing comma, and no valid seats give
        // an empty string. The order follows HashMap iteration, not seat number.
        StringBuilder sb = new StringBuilder("");
        for (SeatUser seat : seats.values()) {
            if (seat != null && seat.getUser_id() > 0) {
                sb.append(seat.getUser_id()).append(",");
            }
        }
        return sb.toString();
    }

    public Map<Integer, SeatUser> getSeatMap() {
        return seatMap;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Shared by both branches of loadGifts. It ends the view's loading state before checking the
     * data, so that state ends even on a failed response.
     */
    public RequestDataCallback<GiftListP> giftListCallback = new RequestDataCallback<GiftListP>(false, false, this) {
        @Override
        public void dataCallback(GiftListP giftListP) {
            if (view != null) {
                view.requestDataFinish();
            }
            if (checkCallbackData(giftListP, false)) {
                if (giftListP.getError() == CoreProtocol.ERROR_NONE) {
                    recharge = giftListP.getRecharge();
                    giftList = giftListP;

                    // The tabs are replaced only when ranks is non-empty, so an empty ranks keeps
                    // the previous tabs, while giftList and recharge are replaced on every
                    // successful response.
                    if (giftListP.getRanks() != null && giftListP.getRanks().size() > 0) {
                        giftPacks.clear();
                        giftPacks.addAll(giftListP.getRanks());
                    }
                    if (view != null) {
                        view.updateDiamondAmount(giftListP.getDiamond_amount());
                    }
                } else {
                    if (view != null) {
                        view.showToast(giftListP.getError_reason());
                    }
                }
            }
        }
    };

    public void showMessage(String message) {
        if (view != null) {
            view.showToast(message);
        }
    }

    public List<SelectNumber> getSelectNumbers() { return selectNumbers; }

    public void setOptionId(String optionId) {
        MLog.i("shizhe", " optionId setOptionId " + optionId);
        this.optionId = optionId;
    }

    public void addSeatUser(SeatUser seatUser) {
        if (seatUser == null || seatUser.getUser_id() <= 0) {
            return;
        }
        // Keyed by seat number, so adding the same seat again replaces the earlier entry; users
        // with id ≤ 0 are never stored.
        seats.put(seatUser.getNumber(), seatUser);
    }

    public void clearSeats() {
        seats.clear();
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getOptionId() {
        return optionId;
    }

    /**
     * 加载数值选择列表
     */
    public void loadSelectNumbers() {
        giftService.fetchSelectNumbers(new RequestDataCallback<SelectNumberP>(false, false, this) {
            @Override
            public void dataCallback(SelectNumberP selectNumberP) {
                if (checkCallbackData(selectNumberP, true)) {
                    // The list is cleared as soon as the data passes the check, so a server error
                    // leaves it empty rather than holding the old values.
                    selectNumbers.clear();
                    if (selectNumberP.getError() == CoreProtocol.ERROR_NONE) {
                        if (selectNumberP.getList() != null) {
                            selectNumbers.addAll(selectNumberP.getList());
                        }
                    } else {
                        if (view != null) {
                            view.showToast(selectNumberP.getError_reason());
                        }
                    }
                }
            }
        });
    }

    public List<GiftP> getGiftPacks() {
        return giftPacks;
    }


    /**
     * 赠送礼物
     * @param gift 礼物信息
     * @param count 赠送数量
     * @param optionId 礼物赠送选项
     * @param sendType 礼物赠送类型
     */
    public void sendGift(Gift gift, int count, String optionId, String sendType) {
        if (view != null) {
            view.showProgress(R.string.loading, false, true);
        }

        // Maps the stored scene to the one sent: "live"→"room", "groupchat" or
        // "groupmember"→"group", "familychat"→"family", "full_voice_room"→"voice_room", and
        // anything else →"normal".
        String scene_ = "normal";
        if (TextUtils.equals("live", scene)) {
            scene_ = "room";
        } else if (TextUtils.equals("groupchat", this.scene) || TextUtils.equals("groupmember", this.scene)) {
            scene_ = "group";
        } else if (TextUtils.equals("familychat", scene)) {
            scene_ = "family";
        }else if (TextUtils.equals("full_voice_room", scene)) {
           scene_ = "voice_room";
        }
        // Both the field this.optionId and the optionId parameter are sent; inside this method the
        // plain name refers to the parameter.
        giftService.sendGiftCombo(scene_, this.optionId, optionId, gift.getId(), count, sendType, source, new RequestDataCallback<Gift>() {
            @Override
            public void dataCallback(Gift giftSent) {
                if(view!=null) {
                    view.hideProgress();
                }
                if (checkCallbackData(giftSent, false)) {
                    if (giftSent.isSuccess()) {
                        // The receiver is overwritten only when a user id above zero has been set;
                        // otherwise the server's value stays.
                        if (userId > 0) {
                            giftSent.setReceiver_id(userId);
                        }
                        if (view != null) {
                            view.onGiftSent(giftSent);
                        }
                    } else {

                        if (view != null) {
                            view.showToast(giftSent.getError_reason());
                        }
                    }
                }
            }
        });
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public User getUser() {
        return user;
    }

    @Override
    public void onDataChanged(String key, List dataList) {
        if (TextUtils.equals(key,"order")){
            // Assumes the first element of an "order" list is a RechargeOrder. The balance is
            // shown only when it is present and its account type is 1.
            RechargeOrder rechargeOrder= (RechargeOrder) dataList.get(0);

            if (null!=view&&rechargeOrder.getBalance()!=null&&rechargeOrder.getBalance().getAccount_type()==1){
                view.showBalance(rechargeOrder.getBalance());
            }
        }
    }

    @Override
    public void onUserChanged(int userHashCode) {

    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * 赠送给已选用户的礼物
     */
    public void sendGiftToSelected(String type, String selectUserIds, Gift gift,
                                   int selectNumber) {
        MLog.d("songjun","selectIds:"+selectUserIds+"--type:"+type);
        // Sends the raw scene string, unlike sendGift. The progress is hidden only when the
        // response passes checkCallbackData.
        giftService.sendGift(scene, selectUserIds, gift.getId(), selectNumber, optionId, type, source, new RequestDataCallback<Gift>() {
            @Override
            public void dataCallback(Gift giftGive) {
                if (checkCallbackData(giftGive, false)) {
                 if(view!=null){
                     view.hideProgress();
                 }
                    if (giftGive.isSuccess()) {
                        if (view != null) {
                            // setProgressVisible does nothing in this class.
                            setProgressVisible(false);
                            view.onGiftSent(giftGive);
                        }
                    } else {
                        if (view != null) {
                            view.showToast(giftGive.getError_reason());
                        }
                    }
                }
            }
        });
    }

    public SeatUser getSeat(int index) {
        if (seatMap==null){
            return null;
        }
        // Returns null for an unknown index, as it does when seatMap is null.
        return  seatMap.get(index);
    }

    public GiftListP getGiftList() {
        return giftList;
    }

    public void loadGifts(String tag) {
        // A "familychat" scene fetches by optionId alone. Other scenes send the scene, optionId,
        // tag and userId as a string. Both results go to giftListCallback.
        if (TextUtils.equals("familychat",scene)){
            giftService.fetchGiftListByName(optionId,giftListCallback);
        }else {
            MLog.i("shizhe", " optionId gifts " + optionId);

            giftService.fetchGiftListByKeys(scene, optionId, tag,
                    String.valueOf(userId), giftListCallback);
        }
    }

    public Gift getGift(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index < 0 || index >= gifts.size()) {
            return null;
        }
        return gifts.get(index);
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGiftPack(GiftP giftPack) {
        if (giftPack == null) {
            return;
        }
        currentGiftPack = giftPack;
        // The list is filled in place, so a list already obtained from getGifts shows the new tab.
        // Normal and noble tabs use getGifts, bag tabs use getProps, and any other type leaves the
        // list empty. A null pack changes nothing.
        gifts.clear();
        if (giftPack.isNormal()) { // 普通礼物
            if (giftPack.getGifts() != null) {
                gifts.addAll(giftPack.getGifts());
            }
        } else if (giftPack.isNoble()) { // 贵族礼物
            if (giftPack.getGifts() != null) {
                gifts.addAll(giftPack.getGifts());
            }
        } else if (giftPack.isBag()) { // 礼包
            if (giftPack.getProps() != null) {
                gifts.addAll(giftPack.getProps());
            }
        }
    }


    /**
     * 将选中用户IDs和赠送礼物ID发送给服务端
     * @param gift
     */
    public void sendGiftToUser(Gift gift, String optionId, int selectNumber) {
        if (view != null) {
            view.showProgress(R.string.loading, false, true);
        }
        // The parameter optionId goes second and the field this.optionId goes sixth, and the
        // receiver is userId as a string.
        giftService.sendGiftBatch(scene, optionId,
                String.valueOf(userId), gift.getId(),
                selectNumber, this.optionId, new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift response) {
                        if(view!=null){
                            view.hideProgress();
                        }
                        if (checkCallbackData(response, false)) {
                            if (response.isSuccess()) {
                                // 收礼者设为当前用户ID
                                response.setReceiver_id(userId);
                                if (view != null) {
                                    view.onGiftSent(response);
                                }
                            } else {
                                if (view != null) {
                                    view.showToast(response.getError_reason());
                                }
                            }
                        }
                    }
                });
    }

    public void showMessageId(int messageId) {
        if (this.view != null) {
            this.view.showToast(messageId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppEventTracker.getInstance().unregister(GiftPresenter.class);
        if (gifts != null) {
            gifts.clear();
        }
        // Clears the list the current pack's getGifts returns, in addition to this presenter's own
        // gifts list.
        if (currentGiftPack != null && currentGiftPack.getGifts() != null) {
            currentGiftPack.getGifts().clear();
        }
        if (giftPacks != null) {
            giftPacks.clear();
        }
        // Later network callbacks see a null view and skip all UI work.
        view = null;
        MLog.d("ansen","GiftPresenter 销毁");
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUser(User user) {
        this.user=user;
        // user must not be null; userId is taken from it here.
        userId=user.getId();
    }

    /**
     * 设置用户列表
     * @param seatUserList 麦位列表
     */
    public void setSeatList(Map<Integer,SeatUser> seatUserList) {
        if (seatMap==null){
            return;
        }
        // The map passed in is stored as is. If null is passed, seatMap becomes null, after which
        // this method ignores further calls, getSeat returns null and isAllSelected returns false.
        seatMap = seatUserList;
    }

    /**
     * 移除选中用户
     * @param seatUser 用户
     */
    public void removeSeatUser(SeatUser seatUser) {
        if (seatUser == null) {
            return;
        }
        // Removal is by seat number, so any user on that seat is dropped from the receivers.
        seats.remove(seatUser.getNumber());
    }

    public void putSeat(int index, SeatUser seatUser) {
        if (seatMap != null && seatUser != null) {
             seatMap.put(index,seatUser);
        }
    }

    /**
     * 设置全部麦位用户的选中状态
     */
    public void selectAllSeats(boolean b) {
        if (seatMap==null){
            return;
        }
        Set<Map.Entry<Integer,SeatUser>> mapentry=seatMap.entrySet();
        for (Map.Entry<Integer,SeatUser> entry:mapentry){
            if(entry.getValue()==null){
                continue;
            }
            // The flag is set even for users with id ≤ 0, but addSeatUser does not add them to
            // seats.
            entry.getValue().setSelect(b);

            if(b){
                addSeatUser(entry.getValue());
            }else {
                removeSeatUser(entry.getValue());
            }
        }
    }


    /**
     * 是否全选
     */
    public boolean isAllSelected(){
        if (seatMap==null){
            return false;
        }
        Set<Map.Entry<Integer,SeatUser>> mapentry=seatMap.entrySet();
        for (Map.Entry<Integer,SeatUser> entry:mapentry){
            SeatUser seatUser= entry.getValue();
            // Null entries are skipped, so a map that is empty or all null counts as fully
            // selected.
            if(seatUser==null){
                continue;
            }
            if (!seatUser.isSelect()){
                return false;
            }
        }
        return true;
    }
    
    @Override
    public BaseView getIView() {
        return view;
    }

    public void setProgressVisible(boolean visible) {
    }

    /**
     * Does nothing in this class.
     */
    public void setExtra(String extra) {
    }
}
