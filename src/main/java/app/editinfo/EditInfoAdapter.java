/*
 * Builds the profile-edit list from the EditInfoPresenter. Each EditInfoB entry's type chooses
 * both the row layout and the branch of bindItem that fills it, mostly from the presenter's User.
 * Binding reports progress back through markCompleted and setCompletion, and clicks on editable
 * rows go to presenter.onItemClick with the row position. The album row nests an AlbumAdapter. The
 * voice row downloads its clip through DownloadUtil into an AudioDownloadCallback, whose
 * AudioPlayRunnable toggles the single lazily created AudioPlayer; releaseAudio stops and drops
 * that player.
 */
package app.editinfo;

import app.adapter.BaseViewHolder;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;

import audio.AudioPlayer;

import app.image.ImageLoader;

import listener.NormalClickListener;

import session.UserSession;

import com.braletia.shape.AnsenEditText;
import com.braletia.shape.AnsenRelativeLayout;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserTag;
import com.app.util.DownloadUtil;
import com.sylevik.editinfo.auth.R;
import com.bravatro.kiwi.view.TagGroup;

public class EditInfoAdapter extends BaseRecyclerAdapter {
    private EditInfoPresenter presenter;
    private ImageLoader avatarLoader;
    /**
     * Created on first play and shared by every voice download; it is null again after
     * releaseAudio.
     */
    private AudioPlayer audioPlayer;//语音播放器

    public EditInfoAdapter(EditInfoPresenter presenter) {
        this.presenter = presenter;
        // Avatar images and tag icons share this loader, with the default avatar as its
        // placeholder.
        avatarLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * 播放语音
     */
    private void loadAudio(BaseViewHolder holder) {
        // With no clip URL, no download starts and no player is created.
        if (TextUtils.isEmpty(presenter.getUser().getAudio_url())) {
            return;
        }
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer();
        }
        downloadAudio(presenter.getUser().getAudio_url(), audioPlayer, holder);
    }

    private void downloadAudio(String url, AudioPlayer audioPlayer, BaseViewHolder holder) {
        // A new callback is made per tap and carries this row's holder, so the svga view found
        // after the download is the one in this row.
        DownloadUtil.load(url, new AudioDownloadCallback(this,holder, audioPlayer));
    }

    /**
     * Stops playback and drops the player, so the next play creates a fresh one.
     */
    public void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
    }
    @Override
    public int getCustomLayoutId(int viewType) {
        // View types: 1 subtitle, 2 voice, 3 normal field, 4 tags, 5 avatar, 6 album, 7 cover
        // video, 8 monologue. Anything else, including the 0 returned for a missing entry, falls
        // back to the normal-field layout.
        if (viewType == 6) {
            return R.layout.item_editinfo_album_sylevik;
        } else if (viewType == 1) {
            return R.layout.item_editinfo_subtitle_sylevik;
        } else if (viewType == 3) {
            return R.layout.item_editinfo_nomal_hunyou;
        } else if (viewType == 4) {
            return R.layout.item_editinfo_tag_sylevik;
        }else if(viewType == 5){
            return R.layout.item_editinfo_avatar_sylevik;
        }else if(viewType == 2){
            return R.layout.item_editinfo_audio_sylevik;
        }else if(viewType == 7){
            return  R.layout.item_editinfo_cover_video_hunayou;
        }else if(viewType == 8){
            return R.layout.item_editinfo_monologue;
        }
        return R.layout.item_editinfo_nomal_hunyou;
    }


    @Override
    public int getItemCount() {
        return presenter.getEditInfos().size();
    }

    @Override
    public int getItemViewType(int position) {
        EditInfoB info = presenter.getEditInfo(position);
        // A null entry yields type 0, which gets the normal-field layout; bindItem then returns
        // without filling it.
        return info == null ? 0 : info.getType();
    }

    private void applyTagColors( TagGroup tagGroup,UserTag tagData) {

        if (tagGroup != null&&tagData!=null) {

            // Color.parseColor throws IllegalArgumentException for a malformed color string, so
            // both tag colors must be valid strings such as #RRGGBB.
            int textColor = Color.parseColor(tagData.getText_color());
            int backGroundColor= Color.parseColor(tagData.getBack_color());

            tagGroup.setTextColor(textColor);
            // The background color is also used for the border and the pressed state, so tags draw
            // as flat chips of one color.
            tagGroup.setBorderColor(backGroundColor);
            tagGroup.setBackgroundColor(backGroundColor);
            tagGroup.setPressedBackgroundColor(backGroundColor);

        }
    }
    /**
     * Formats the voice length in seconds with prime marks: 45 gives 45″, 60 gives 60″, 125 gives
     * 2′5″ with unpadded seconds, and anything over 3600 gives an empty string.
     */
    private String formatDuration(){
        int audio_duration=presenter.getUser().getAudio_duration();
        String length;
        if(audio_duration <= 60){
            length=audio_duration + "\u2033";
        }else if(audio_duration <= 3600) {
            length = audio_duration / 60+ "\u2032" + audio_duration%60 + "\u2033";
        }else{
            length="";
        }
        return  length;
    }
    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
           // With no entry at this position, the row is left exactly as it was.
           final EditInfoB info = presenter.getEditInfo(position);
           if (info == null) {
               return;
           }
           int type=info.getType();
           if (2 == type) {

               holder.setText(R.id.tv_duration, formatDuration());
               // Status -1 or 2 shows the no-audio prompt, 0 shows the clip with its state label,
               // and 1 shows the clip with the refresh icon. Only 0 and 1 mark the field
               // completed.
               if (presenter.getUser().getAudio_status() == -1 || presenter.getUser().getAudio_status() == 2) {
                   holder.setVisibility(R.id.tv_no_audio, View.VISIBLE);
                   holder.setVisibility(R.id.rl_has_audio, View.GONE);
                   holder.setVisibility(R.id.iv_audio_refresh, View.GONE);
                   holder.setVisibility(R.id.tv_state, View.GONE);
               } else if (presenter.getUser().getAudio_status() == 0) {
                   holder.setVisibility(R.id.tv_no_audio, View.GONE);
                   holder.setVisibility(R.id.rl_has_audio, View.VISIBLE);
                   holder.setVisibility(R.id.tv_state, View.VISIBLE);
                   holder.setVisibility(R.id.iv_audio_refresh, View.GONE);
                   presenter.markCompleted(info.getKey());

               } else if (presenter.getUser().getAudio_status() == 1) {
                   holder.setVisibility(R.id.tv_no_audio, View.GONE);
                   holder.setVisibility(R.id.rl_has_audio, View.VISIBLE);
                   holder.setVisibility(R.id.iv_audio_refresh, View.VISIBLE);
                   holder.setVisibility(R.id.tv_state, View.GONE);
                   presenter.markCompleted(info.getKey());

               }
               holder.setOnClickListener(R.id.rl_has_audio, new NormalClickListener() {
                   @Override
                   public void onNormalClick(View v) {
                       // While the session reports audio as busy, taps are ignored and no download
                       // starts.
                       if (UserSession.getInstance().isAudioBusy()) {
                           return;
                       }
                       loadAudio(holder);
                   }
               });
           }else if (6 == info.getType()) {//相册
               // A new horizontal layout manager and a new AlbumAdapter are set on every bind. The
               // adapter receives this row's position, so any thumbnail click reports the album
               // row.
               final RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.recyclerview);
               LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
               linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
               recyclerView.setLayoutManager(linearLayoutManager);
               AlbumAdapter adapter = new AlbumAdapter(presenter, position);
               recyclerView.setAdapter(adapter);
            } else if (1 == info.getType()) {//小标题
                holder.setText(R.id.tv_title, info.getTitle());
                holder.setVisibility(R.id.tv_task_des, View.GONE);
            } else if (5 == info.getType()) {
                avatarLoader.loadImageFromUrl(info.getContent(), holder.getImageView(R.id.iv_avatar));

                // The avatar tip is shown only for users who passed real-person authentication,
                // and it is rendered from the HTML in the string resource.
                if(presenter.getUser().isRealAuthPerson()){
                    //实人认证用户展示头像提示
                    holder.setText(R.id.tv_title_tips,Html.fromHtml(getString3(R.string.edit_avatar_tips)));
                    holder.setVisibility(R.id.tv_title_tips,View.VISIBLE);
                }else{
                    holder.setVisibility(R.id.tv_title_tips,View.GONE);
                }
            } else if (3 == type) {//普通item
                holder.setText(R.id.tv_title, info.getTitle());

                // Empty content, or content that is a single space, counts as unset and shows the
                // not-set text instead.
                if (!TextUtils.isEmpty(info.getContent()) && !TextUtils.equals(" ", info.getContent())) {
                    holder.setText(R.id.tv_content, info.getContent());
                } else {
                    holder.setText(R.id.tv_content, getString3(R.string.has_not_setted));
                }
                // 默认颜色
                holder.setSelected(R.id.tv_content, info.isHasValue());
                //昵称特殊处理
                if(TextUtils.equals(info.getKey(),"nickname")
                        &&TextUtils.equals(presenter.getUser().getNickname(),info.getContent())
                        &&!TextUtils.isEmpty(presenter.getUser().getNickname_guide())){
                    // When the shown content still equals the user's nickname and a nickname guide
                    // exists, the guide text replaces it in the unselected style.
                    holder.setSelected(R.id.tv_content,false);
                    holder.setText(R.id.tv_content,presenter.getUser().getNickname_guide());
                }
                holder.setVisibleOrInvisible(R.id.iv_arrow, info.isEnableEdit());
                holder.setVisibility(R.id.view_top_gap, info.isTopTap() ? View.VISIBLE : View.GONE);
                holder.setVisibility(R.id.view_bottom, info.isBottomLine() ? View.VISIBLE : View.GONE);
                AnsenRelativeLayout viewItemRoot=(AnsenRelativeLayout) holder.findView(R.id.view_item_root);
                // Editable rows get the pressed highlight, while other rows press to plain white
                // and so show no feedback.
                if(info.isEnableEdit()){
                    viewItemRoot.setPressedSolidColor(context.getResources().getColor(R.color.default_pressed_solid_color));
                }else {
                    viewItemRoot.setPressedSolidColor(context.getResources().getColor(R.color.white_normal));
                }
                viewItemRoot.uZ0();
            } else if (4 == info.getType()) {
                // A tag icon URL from the tag data wins; otherwise the entry's local resource icon
                // is used.
                if(info.getTagData()!=null&&!TextUtils.isEmpty(info.getTagData().getTag_url())){
                    avatarLoader.loadImageFromUrl(info.getTagData().getTag_url(), holder.getImageView(R.id.iv_tag_icon));
                }else {
                    holder.setImageResource(R.id.iv_tag_icon, info.getResId());
                }

                TagGroup tagGroup=(TagGroup) holder.itemView.findViewById(R.id.tag_grop);
                applyTagColors(tagGroup,info.getTagData());

                // When there are no tags, the plain content text takes the place of the tag group.
                if (info.isTagDataEmpty()) {
                    holder.setText(R.id.tv_content, info.getContent());
                    holder.setVisibility(R.id.tv_content, View.VISIBLE);
                    holder.setVisibility(R.id.tag_grop, View.GONE);
                } else {
                    tagGroup.setTags(info.getTagData().getList());
                    holder.setVisibility(R.id.tv_content, View.GONE);
                    holder.setVisibility(R.id.tag_grop, View.VISIBLE);
                }
                holder.setVisibleOrInvisible(R.id.iv_arrow, info.isEnableEdit());
                holder.setVisibility(R.id.view_bottom, info.isBottomLine() ? View.VISIBLE : View.GONE);
                AnsenRelativeLayout viewItemRoot=(AnsenRelativeLayout) holder.findView(R.id.view_item_root);
                if(info.isEnableEdit()){
                    viewItemRoot.setPressedSolidColor(context.getResources().getColor(R.color.default_pressed_solid_color));
                }else {
                    viewItemRoot.setPressedSolidColor(context.getResources().getColor(R.color.white_normal));
                }
                viewItemRoot.uZ0();

            }else if(info.getType() == 7){
               User user=presenter.getUser();
               // With no cover URL, the upload prompt shows and the play icon is unselected. With
               // a cover URL, the cover image shows, the play icon is selected and the field
               // counts as completed.
               if(TextUtils.isEmpty(user.getCover_url())){
                   holder.setVisibility(R.id.iv_cover_video,View.GONE);
                   holder.setVisibility(R.id.tv_corver_upload,View.VISIBLE);
                   holder.setSelected(R.id.iv_cover_video_play,false);
               }else{
                   holder.setVisibility(R.id.iv_cover_video,View.VISIBLE);
                   holder.loadImageUrl(R.id.iv_cover_video,user.getCover_url());
                   holder.setVisibility(R.id.tv_corver_upload,View.GONE);
                   holder.setSelected(R.id.iv_cover_video_play,true);
                   presenter.markCompleted(info.getKey());

               }
               holder.setText(R.id.tv_content,user.getCover_tips());
            }else if(info.getType() == 8){
                User user=presenter.getUser();
                AnsenEditText editText=(AnsenEditText) holder.findView(R.id.et_monologue);
                // The previous watcher is kept in the view's tag under R.id.et_monologue. Removing
                // it first stops a recycled holder from writing edits under an old position, and
                // keeps the setText below from firing it.
                Object oldWatcher=editText.getTag(R.id.et_monologue);
                if(oldWatcher instanceof TextWatcher){
                    editText.removeTextChangedListener((TextWatcher) oldWatcher);
                }
                // The text is filled only when the user has a monologue.
                if(!TextUtils.isEmpty(user.getMonologue())) {
                    holder.setText(R.id.et_monologue, user.getMonologue());
                }
                TextWatcher watcher=new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Marks this row as current, then stores the full text in the edit params
                        // under the current entry's key. Empty text sets that key's completion to
                        // 0, and any other text marks it completed.
                        presenter.setCurrentPosition(position);
                        presenter.getEditParams().put(presenter.getCurrentEditInfo().getKey(),s.toString());
                        if(TextUtils.isEmpty(s.toString())){
                            presenter.setCompletion(presenter.getCurrentEditInfo().getKey(),0);
                        }else{
                            presenter.markCompleted(presenter.getCurrentEditInfo().getKey());
                        }
                    }
                };
                editText.addTextChangedListener(watcher);
                // The watcher is saved in the tag so the next bind of this holder can remove it.
                editText.setTag(R.id.et_monologue, watcher);
            }
           // Every row gets a click listener, but only editable entries forward the click to the
           // presenter.
           holder.itemView.setOnClickListener(new NormalClickListener() {
               @Override
               public void onNormalClick(View v) {
                   if (info.isEnableEdit()) {
                       presenter.onItemClick(position);
                   }
               }
           });
    }
}
