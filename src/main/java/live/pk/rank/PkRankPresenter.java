/*
 * Holds one side of a PK fight: the fight, which side's room to query, the fetched users and the
 * fight phase. setFightData must come before loadRankList, which does nothing while the fight is
 * null. A successful response replaces the user list and tells the view whether it is empty. The
 * adapter reads that list through getUserCount and getUser, and uses the phase queries to decide
 * the first-place highlight.
 */
package live.pk.rank;

import app.api.LiveRoomApi;
import app.api.ServiceLocator;
import app.image.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import fight.FightPhase;
import app.view.BaseView;

/**
 * 直播间PK排行用户列表的Presenter
 */
public class PkRankPresenter extends BasePresenter {

    private PkRankView view;
    private LiveRoomApi api;

    private LiveFight fight;
    private List<User> users;
    private FightPhase phase;

    /**
     * Defaults to true. When true, the fight's room_id is queried; when false, other_room_id is
     * queried.
     */
    private boolean selfSide = true;


    public void selectUser(User user) {
        view.showUser(user);
    }

    public boolean isSelfSide() {
        return selfSide;
    }

    public PkRankPresenter(PkRankView view) {
        this.view = view;
        users = new ArrayList<>();
        api = ServiceLocator.getLiveRoomApi();
    }

    public int getUserCount() {
        return users == null ? 0 : users.size();
    }

    public User getUser(int position) {
        // Positions at or past the end of the list yield null rather than throwing.
        if (users != null && position < users.size()) {
            return users.get(position);
        }
        return null;
    }

    public void setFightData(LiveFight fight, boolean selfSide) {
        this.fight = fight;
        this.selfSide = selfSide;
    }

    public void loadRankList() {
        if (fight == null)
            return;
        // The fight id and the chosen room id are both sent as strings.
        api.getRoomUsers(String.valueOf(fight.getFight_id()),
                String.valueOf(selfSide ? fight.getRoom_id() : fight.getOther_room_id()),
                new RequestDataCallback<UserListP>(this) {
                    @Override
                    public void dataCallback(UserListP userListP) {
                        if (PkRankPresenter.this.checkCallbackData(userListP, true)) {
                            if (userListP.isSuccess()) {
                                // The list is cleared before adding, so each load replaces it
                                // rather than appending. A null user list leaves it empty.
                                PkRankPresenter.this.users.clear();
                                if (userListP.getUsers() != null)
                                    PkRankPresenter.this.users.addAll(userListP.getUsers());
                                view.showEmpty(PkRankPresenter.this.users.isEmpty());
                            } else {
                                // On failure the view shows the empty state and the error reason
                                // as a toast, but previously loaded users stay in the list.
                                view.showEmpty(true);
                                view.showToast(userListP.getError_reason());
                            }
                        }
                    }
                });
    }

    public void setPhase(FightPhase phase) {
        this.phase = phase;
    }

    public boolean isInProgress() {
        // With no phase set, isInProgress, isActive and isEnded all return false.
        if (phase == null)
            return false;
        return phase.getState() == FightPhase.IN_PROGRESS;
    }

    public boolean isActive() {
        if (phase == null)
            return false;
        // Both the ended and the in-progress states count as active.
        return phase.getState() == FightPhase.ENDED || phase.getState() == FightPhase.IN_PROGRESS;
    }

    public boolean isEnded() {
        if (phase == null)
            return false;
        return phase.getState() == FightPhase.ENDED;
    }

    public String getRoomId() {
        // This is always the fight's own room id, whatever selfSide is.
        return String.valueOf(fight.getRoom_id());
    }

    public LiveFight getFight() {
        return fight;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * Only changes the side; it takes effect on the next loadRankList.
     */
    public void setSelfSide(boolean b) {
        this.selfSide = b;
    }
}
