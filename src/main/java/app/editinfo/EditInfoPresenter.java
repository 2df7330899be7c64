/*
 * Loads a user's profile, turns it into an ordered list of rows, and keeps edits until they are
 * sent. loadUser fetches the user and rebuilds the rows. onItemClick makes a row current and opens
 * its editor. An editor's answer goes through onEdited into both the row and the pending edit
 * params, and saveInfo sends those params and removes what the server accepted. otherUserId has to
 * be set before loadUser, since both the request and the rows built depend on it.
 */
package app.editinfo;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

/**
 * The rows of the edit-profile list, built from the user the server gives; edited values wait in
 * the edit params until saveInfo sends them.
 */
public class EditInfoPresenter extends BaseUserActivity {
    protected final EditInfoView view;
    private final List<EditInfoB> editInfos = new ArrayList<>();
    /**
     * Pending edits by field key; a later edit of the same key overwrites the earlier value.
     */
    private final HashMap<String, String> editParams = new HashMap<>();
    /**
     * Per-key marks set by markCompleted (value 1) or setCompletion; filled for type 3 rows that
     * have content and for every edited key.
     */
    private final Map<String, Integer> completion = new HashMap<>();
    private User user;
    private int otherUserId;
    /**
     * Index into editInfos of the row last clicked; it is 0 until a click, which
     * getCurrentEditInfo reads as the first row.
     */
    private int currentPosition;

    public EditInfoPresenter(EditInfoView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /** Another user's profile, shown read-only; 0 for one's own. */
    public void setOtherUserId(int otherUserId) {
        this.otherUserId = otherUserId;
    }

    public void loadUser() {
        // One's own profile sends an empty id, and another user's profile sends its number as
        // text.
        ServiceLocator.getMainApi().updateUserProfile(otherUserId == 0 ? "" : String.valueOf(otherUserId), "edit_info",
                new RequestDataCallback<User>(this) {
                    @Override
                    public void dataCallback(User result) {
                        // A null answer has already been reported to the screen by
                        // checkCallbackData.
                        if (!checkCallbackData(result, true)) {
                            return;
                        }
                        if (result.isErrorNone()) {
                            user = result;
                            buildEditInfos();
                            view.showEditInfos();
                        } else {
                            // On a server error the previous user and rows stay as they were.
                            view.showToast(result.getError_reason());
                        }
                    }
                });
    }

    /**
     * Row type of the monologue row; a subclass returns 3, which also lets a filled monologue be
     * marked in the completion pass of buildEditInfos.
     */
    protected int monologueType() {
        return 8;
    }

    private void buildEditInfos() {
        boolean own = otherUserId == 0;
        // Cleared first so that a reload replaces the rows instead of appending to them.
        editInfos.clear();
        // The last argument follows own on the album, audio, monologue, nickname, occupation and
        // tag rows, is false on avatar, base_info, sex and age, and is true on the cover video
        // row.
        editInfos.add(new EditInfoB(5, "avatar", "头像", user.getAvatar_url(), false));
        editInfos.add(new EditInfoB(6, "album", "相册", "", own));
        editInfos.add(new EditInfoB(2, "audio", "语音介绍", user.getAudio_url(), own));
        editInfos.add(new EditInfoB(monologueType(), "monologue", "内心独白", user.getMonologue(), own));
        // The cover video row exists only on one's own profile with video status 1, so every row
        // after it moves down by one position.
        if (own && user.getVideo_goddess_status() == 1) {
            editInfos.add(new EditInfoB(7, "cover_video", "封面视频", user.getCover_url(), true));
        }
        editInfos.add(new EditInfoB(1, "base_info", "基本资料", "", false));
        editInfos.add(new EditInfoB(3, "nickname", "昵称", user.getNickname(), own));
        editInfos.add(new EditInfoB(3, "sex", "性别", user.getSex_text(), false));
        editInfos.add(new EditInfoB(3, "age", "年龄", user.getAge(), false));
        editInfos.add(new EditInfoB(3, "occupation", "职业", user.getOccupation(), own));
        EditInfoB tags = new EditInfoB(4, "personal_tags", "个性标签", "添加标签", own);
        tags.setTagData(user.getPersonal_tags());
        editInfos.add(tags);
        // Only type 3 rows with text are marked, so an empty nickname or occupation stays
        // unmarked.
        for (EditInfoB info : editInfos) {
            if (info.getType() == 3 && !TextUtils.isEmpty(info.getContent())) {
                markCompleted(info.getKey());
            }
        }
    }

    public User getUser() {
        return user;
    }

    public List<EditInfoB> getEditInfos() {
        return editInfos;
    }

    public EditInfoB getEditInfo(int position) {
        // Out of range, including -1, gives null instead of throwing.
        return position >= 0 && position < editInfos.size() ? editInfos.get(position) : null;
    }

    public List<Album> getAlbums() {
        // Null until loadUser has succeeded.
        return user == null ? null : user.getAlbums();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public EditInfoB getCurrentEditInfo() {
        return getEditInfo(currentPosition);
    }

    public HashMap<String, String> getEditParams() {
        return editParams;
    }

    public void markCompleted(String key) {
        setCompletion(key, 1);
    }

    public void setCompletion(String key, int value) {
        completion.put(key, value);
    }

    /** Opens the editor of the row's field; its answer comes back through onEdited or a reload. */
    public void onItemClick(int position) {
        // Stored before the null check, so a bad position still becomes current and
        // getCurrentEditInfo then returns null.
        setCurrentPosition(position);
        EditInfoB info = getEditInfo(position);
        if (info == null) {
            return;
        }
        // Keys that are not listed here (avatar, base_info, sex, age) open nothing.
        switch (info.getKey()) {
            case "nickname":
                openNicknameEditor(info.getContent());
                break;
            case "monologue":
                getRouter().showLockStatus(info.getContent());
                break;
            case "audio":
                getRouter().showProfile();
                break;
            case "occupation":
                getRouter().showOccupation();
                break;
            case "album":
                getRouter().showNoNetwork();
                break;
            case "personal_tags":
                getRouter().showTag2();
                break;
            case "cover_video":
                getRouter().showCancel();
                break;
        }
    }

    /** The nickname editor takes its length limit from the server's options. */
    private void openNicknameEditor(final String nickname) {
        ServiceLocator.getMainApi().fetchUserOptions("nickname", new RequestDataCallback<UserOptionP>(this) {
            @Override
            public void dataCallback(UserOptionP options) {
                // On a failed request or a server error no editor opens.
                if (checkCallbackData(options, true) && options.isErrorNone()) {
                    getRouter().showNickName(options, nickname);
                }
            }
        });
    }

    /** A value an editor gave back for the row's field. */
    public void onEdited(String key, String value) {
        // Every row with the key gets the value; buildEditInfos adds each key once.
        for (EditInfoB info : editInfos) {
            if (TextUtils.equals(key, info.getKey())) {
                info.setContent(value);
            }
        }
        // The value waits here until saveInfo, and repeated edits of a key keep the last one.
        editParams.put(key, value);
        markCompleted(key);
        view.showEditInfos();
    }

    public void saveInfo() {
        // When nothing was edited, the screen is told the save finished without any request.
        if (editParams.isEmpty()) {
            view.onInfoSaved();
            return;
        }
        // A snapshot of what is sent, so edits made while the request runs are not lost.
        final HashMap<String, String> sent = new HashMap<>(editParams);
        ServiceLocator.getMainApi().registerByMap(sent, new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    // Removes only entries whose key and value both match what was sent; a key
                    // edited again meanwhile keeps its newer value for the next save.
                    editParams.entrySet().removeAll(sent.entrySet());
                    view.onInfoSaved();
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }
}
