/*
 * Search screen for live rooms: the user types a keyword, presses Enter or the search button, and
 * the presenter's searchRoom call answers through showRoom or showEmptyState. showRoom keeps the
 * result in the shared room field and shows the result card only when nickname, avatar URL and
 * user count are all non-empty; otherwise an empty message takes its place. The text watcher
 * switches the button between two labels, and the click listener reads that label to choose
 * between searching and closing. Tapping the card opens the stored room through the presenter's
 * router, then closes this screen.
 */
package k.i.w.i.m.liveroomsearch;

import liveroom.LiveRoomSearchPresenter;
import liveroom.LiveRoomSearchView;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.image.ImageLoader;
import app.image.BasePresenter;

import com.app.activity.BaseWidget;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;
import k.i.w.i.m.liveroomsearch.R;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomSearchWidget extends BaseWidget implements LiveRoomSearchView{
    public EditText roomEdit;
    public TextView searchButton;
    public TextView nameView;
    public TextView idView;
    public TextView numView;
    public ImageView avatarView;
    public ImageView clearButton;
    public ConstraintLayout userLayout;
    public LiveRoomSearchPresenter presenter;
    public ImageLoader imageLoader;
    public Room room;
    public TextView emptyView;

    public LiveRoomSearchWidget(Context context) {
        super(context);
    }

    public LiveRoomSearchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomSearchWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_live_room_search_kiwi);
        findViews();
    }

    /**
     * Attaches the text watcher here, after the views are found, so the button label tracks the
     * field from the first edit.
     */
    public final void findViews() {
        this.roomEdit = this.findViewById(R.id.edit_live_room);
        this.searchButton = this.findViewById(R.id.tv_search);
        this.nameView = this.findViewById(R.id.tv_live_user_name);
        this.idView = this.findViewById(R.id.tv_live_id);
        this.numView = this.findViewById(R.id.tv_live_num);
        this.userLayout = this.findViewById(R.id.cl_live_user);
        this.avatarView = this.findViewById(R.id.iv_avatar);
        this.clearButton = this.findViewById(R.id.iv_clear);
        this.roomEdit.addTextChangedListener(textWatcher);
        emptyView = this.findViewById(R.id.tv_empty);
    }

    @Override
    public void showRoom(Room room) {
        this.room = room;
        // The room is stored before this check, so an incomplete room is still kept in the field
        // even though the card is hidden and the empty message is shown.
        if(null != room && !TextUtils.isEmpty(room.getNickname()) && !TextUtils.isEmpty(this.room.getAvatar_url()) && !TextUtils.isEmpty(this.room.getUser_num())){
            this.nameView.setText(this.room.getNickname());
            this.numView.setText(this.room.getUser_num());
            this.imageLoader.loadImageFromUrl(this.room.getAvatar_url(),this.avatarView);
            // Called only in the complete branch, after room is set, because showRoomId reads
            // this.room without a null check.
            showRoomId();
            this.userLayout.setVisibility(View.VISIBLE);
            setVisibility(emptyView,View.GONE);
        }else{
            setVisibility(emptyView,View.VISIBLE);
            emptyView.setText("你搜索的用户暂未开播");
            setVisibility(userLayout,View.GONE);
        }

    }

    /**
     * Prefers the super number and falls back to the user id; e.g. an empty super number and user
     * id 123 give the grey "ID:" prefix followed by 123.
     */
    public final void showRoomId() {
        if (!TextUtils.isEmpty(this.room.getSuper_number())) {
            String idHtml = "<font color='#A6A6A6'>ID:</font>"
                    + this.room.getSuper_number();
            this.idView.setText(Html.fromHtml(idHtml));
        } else {
            String idHtml = "<font color='#A6A6A6'>ID:</font>"
                    + this.room.getUser_id();
            this.idView.setText(Html.fromHtml(idHtml));
        }

    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(this.searchButton, this.clickListener);
        setViewOnClick(this.userLayout, this.clickListener);
        setViewOnClick(this.clearButton, this.clickListener);
        // Returning false from the handler lets the edit text still process the key itself after a
        // search is sent.
        this.roomEdit.setOnKeyListener((v, keyCode, event) -> onEditKey(v, keyCode, event));
    }

    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text hides the clear icon and sets the close label; any text shows the icon
            // and sets the search label that the click handler compares against.
            if (TextUtils.isEmpty(s)) {
                setVisibility(R.id.iv_clear,View.GONE);
                searchButton.setText("取消");
            } else {
                setVisibility(R.id.iv_clear,View.VISIBLE);
                searchButton.setText("搜索");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private boolean onEditKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            String keyWord = this.roomEdit.getText().toString();
            // Emptiness is tested before trimming, so a field holding only spaces sends an empty
            // keyword here.
            if (!TextUtils.isEmpty(keyWord)) {
                this.presenter.searchRoom(keyWord.trim());
            }
        }
        return false;
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Trimmed before any branch, so spaces-only input counts as empty and the search
            // button closes the screen instead of searching.
            final String keyWord = roomEdit.getText().toString().trim();
            if (v.getId() == R.id.tv_search){
                // The label is the search text only while the field is non-empty, so the other
                // label means the user wants to leave.
                if(searchButton.getText().equals("搜索")){
                    if (!TextUtils.isEmpty(keyWord)) {
                        presenter.searchRoom(keyWord);
                    } else {
                        finish();
                    }
                }else{
                    finish();
                }

            } else if (v.getId() == R.id.cl_live_user){
                if(room!=null){
                    // openLiveRoom takes a LiveRoomP, so the single stored room is wrapped as a
                    // one-element rooms list.
                    List<Room> list = new ArrayList<>();
                    list.add(room);
                    LiveRoomP liveRoomP = new LiveRoomP();
                    liveRoomP.setRooms(list);
                    presenter.getRouter().openLiveRoom(liveRoomP);
                    finish();
                }
            }else if (v.getId() == R.id.iv_clear){
                if (!TextUtils.isEmpty(keyWord)) {
                    // Emptying the field fires the watcher, which hides the clear icon and
                    // switches the button back to its closing label.
                    roomEdit.setText("");
                    userLayout.setVisibility(GONE);
                }
            }
        }
    };

    @Override
    public void showEmptyState() {
        setVisibility(emptyView,View.VISIBLE);
        emptyView.setText("你搜索的用户暂未开播");
        // Like the incomplete-room branch of showRoom, this also hides the result card.
        setVisibility(userLayout,View.GONE);
    }

    @Override
    public BasePresenter getPresenter() {
        // Lazily creates the presenter and, alongside it, the image loader that showRoom needs
        // before it can load an avatar.
        if(this.presenter == null){
            this.presenter = new LiveRoomSearchPresenter(this);
        }
        if(this.imageLoader == null)
            this.imageLoader = new ImageLoader(-1);
        return this.presenter;
    }

}
