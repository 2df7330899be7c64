/*
 * Binds the rows of a profile-editing list whose items come from a DynamicDataSource, choosing a
 * layout and a binding branch from each item's numeric type. Audio rows reflect the user's audio
 * status. When tapped, they download the audio through DownloadUtil into an AudioDownloadCallback,
 * which toggles one AudioPlayer shared by all rows. That player is created lazily and dropped by
 * releaseAudioPlayer. Album rows host a nested horizontal TopicSquareAdapter, and taps on editable
 * rows go to the data source's onItemClick.
 */
package app.editinfo2;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.AudioPlayer;
import app.image.ImageLoader;
import app.listener.NormalClickListener;
import session.UserSession;

import com.braletia.shape.AnsenRelativeLayout;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserTag;
import com.app.util.BaseUtil;
import com.app.util.DownloadUtil;
import com.app.views.HtmlTextView;
import com.sylevik.editinfo.R;
import com.bravatro.kiwi.view.TagGroup;

public class EditInfoAdapter extends BaseRecyclerAdapter {
    /**
     * Source of the rows and the user; counts, types and binds all read it at call time, so
     * changes show on the next refresh.
     */
    public DynamicDataSource presenter;
    public ImageLoader placeholderOptions ;
    /**
     * Null until the first audio tap and again after releaseAudioPlayer; otherwise reused across
     * taps.
     */
    public AudioPlayer audioPlayer;

    public EditInfoAdapter(DynamicDataSource presenter) {
        this.presenter=presenter;
        placeholderOptions = new ImageLoader(R.mipmap.icon_default_avatar);
    }

    /**
     * Types 1 to 7 each have their own layout; any other value, including the 0 returned for a
     * missing item, falls back to the normal row layout.
     */
    @Override
    public int getCustomLayoutId(int viewType) {
        if (viewType==1) {
            return R.layout.item_editinfo_subtitle_hy;
        }
        if (viewType==2) {
            return R.layout.item_editinfo_audio_hy;
        }
        else if (viewType==3) {
            return R.layout.item_editinfo_normal_hy;
        }
        else if (viewType==4) {
            return R.layout.item_editinfo_tag_hy;
        }
        else if (viewType==5) {
            return R.layout.item_editinfo_avatar_hy;
        }
        else if (viewType==6) {
            return R.layout.item_editinfo_album_hy;
        }else if (viewType==7) {
            return R.layout.item_editinfo_cover_video_hy;
        }
        return R.layout.item_editinfo_normal_hy;
    }

    /**
     * The background color also serves as border and pressed color, so tags look the same in every
     * state. Color.parseColor throws IllegalArgumentException on an unparseable color string, so
     * both tag colors must be valid.
     */
    public final void applyTagColors(TagGroup tagGroup, UserTag userTag) {
        if (tagGroup == null || userTag == null) {
            return;
        }
        int textColor = Color.parseColor(userTag.getText_color());
        int backColor = Color.parseColor(userTag.getBack_color());

        tagGroup.setTextColor(textColor);
        tagGroup.setBorderColor(backColor);
        tagGroup.setBackgroundColor(backColor);
        tagGroup.setPressedBackgroundColor(backColor);
    }

    @Override
    public int getItemCount() {
        return presenter.getEditInfoList().size();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * A missing item maps to type 0, which gets the normal layout and is left unbound by bindItem.
     */
    @Override
    public int getItemViewType(int position) {
        EditInfoB editInfoB = presenter.getEditInfo(position);
        if (editInfoB == null) {
            return 0;
        }
        return editInfoB.getType();
    }
    @Override
    public void bindItem(final BaseViewHolder holder, int position) {
        final EditInfoB edit = (EditInfoB) presenter.getEditInfo(position);
        if (edit == null) {
            return;
        }
        // The duration text is set before the status branches, so it appears in every audio state.
        if (2 == edit.getType()) {
            holder.setText(R.id.tv_duration, formatAudioDuration());
            // 语音段落
            if (presenter.getUser().getAudio_status() == -1 || presenter.getUser().getAudio_status() == 2) {
                // 未录制
                holder.setVisibility(R.id.tv_no_audio, View.VISIBLE);
                // Statuses -1 and 2 show only the no-audio prompt; 0 shows the player with the
                // state label, 1 shows the player with the refresh icon; any other status leaves a
                // recycled row's previous visibility in place.
                holder.setVisibility(R.id.rl_has_audio, View.GONE);
                holder.setVisibility(R.id.iv_audio_refresh, View.GONE);
                holder.setVisibility(R.id.tv_state, View.GONE);
            }
            else if (presenter.getUser().getAudio_status() == 0) {
                holder.setVisibility(R.id.tv_no_audio, View.GONE);
                holder.setVisibility(R.id.rl_has_audio, View.VISIBLE);
                holder.setVisibility(R.id.tv_state, View.VISIBLE);
                holder.setVisibility(R.id.iv_audio_refresh, View.GONE);
                // Only statuses 0 and 1, where audio exists, pass the row's key to updateKey.
                presenter.updateKey(edit.getKey());
            }
            else if (presenter.getUser().getAudio_status() == 1) {
                holder.setVisibility(R.id.tv_no_audio, View.GONE);
                holder.setVisibility(R.id.rl_has_audio, View.VISIBLE);
                holder.setVisibility(R.id.iv_audio_refresh, View.VISIBLE);
                holder.setVisibility(R.id.tv_state, View.GONE);
                presenter.updateKey(edit.getKey());
            }

            holder.setOnClickListener(R.id.rl_has_audio, new NormalClickListener() {
                @Override
                public void onNormalClick(View v) {
                    // Taps are ignored while the session is busy; otherwise each tap starts a
                    // fresh download whose callback toggles playback.
                    if(UserSession.getInstance().isBusy()){
                        return;
                    }
                    downloadAudio(holder);
                }
            });
        }
        else if (6 == edit.getType()) {
            RecyclerView recyclerview = (RecyclerView) holder.findView(R.id.recyclerview);
            // A new horizontal layout manager and a new TopicSquareAdapter are attached on every
            // bind, carrying this row's position so album taps report it.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerview.setLayoutManager(linearLayoutManager);
            recyclerview.setAdapter(new TopicSquareAdapter(presenter,position));
        }
        else if (7 == edit.getType()) {
            /** 封面视频 */
            final User user = presenter.getUser() ;
            // An empty cover URL shows the upload prompt and unselects the play indicator; a
            // present one loads the cover, selects the indicator and passes the key to updateKey.
            if (TextUtils.isEmpty(user.getCover_url())){
                /** 还没上传 */
                holder.setVisibility(R.id.iv_cover_video , View.GONE);
                holder.setVisibility(R.id.tv_corver_upload , View.VISIBLE);
                holder.setSelected(R.id.iv_cover_video_play , false);
            }else{
                holder.setVisibility(R.id.iv_cover_video , View.VISIBLE);
                holder.loadImageUrl(R.id.iv_cover_video , user.getCover_url());
                holder.setVisibility(R.id.tv_corver_upload , View.GONE);
                holder.setSelected(R.id.iv_cover_video_play , true);
                presenter.updateKey(edit.getKey());
            }
            holder.setText(R.id.tv_content , user.getCover_tips());

        }
        else if(1 == edit.getType()){
            // 编辑资料标题
            holder.setText(R.id.tv_title, edit.getTitle());

            if (!TextUtils.isEmpty(edit.getContent()))   {
                HtmlTextView tv = (HtmlTextView) holder.findView(R.id.tv_task_des);
                if (!TextUtils.isEmpty(edit.getContent())) {
                    // The content's URL gives the inline image size; when no size comes back, 9 by
                    // 12 is used before the content is rendered as HTML.
                    Size size = BaseUtil.getImageSizeByUrl(edit.getContent());
                    if(size!=null){
                        tv.setImageSize(size.getWidth(), size.getHeight());
                    }else{
                        tv.setImageSize(9, 12);
                    }

                }
                tv.setHtmlText(edit.getContent());
                tv.setVisibility(View.VISIBLE);
            } else {
                // Empty content hides the description, so a recycled row does not keep old text.
                holder.setVisibility(R.id.tv_task_des, View.GONE);
            }
        }
        else if(5 == edit.getType()){
            ImageView iv = (ImageView) holder.getImageView(R.id.iv_avatar);
            placeholderOptions.loadImageFromUrl(edit.getContent(), iv);
            // The tip is shown only for real-authenticated users.
            if(presenter.getUser().isRealAuthPerson()){
                holder.setText(R.id.tv_title_tips, Html.fromHtml(getString3(R.string.edit_avatar_tips)));
                holder.setVisibility(R.id.tv_title_tips, View.VISIBLE);
            }else{
                holder.setVisibility(R.id.tv_title_tips, View.GONE);
            }
        }
        else if(3 == edit.getType()){
            holder.setText(R.id.tv_title, edit.getTitle());

            // Content that is empty or a single space counts as unset and shows the placeholder
            // string.
            if (!TextUtils.isEmpty(edit.getContent()) && !TextUtils.equals(" ", edit.getContent()))   {
                holder.setText(R.id.tv_content, edit.getContent());
            } else {
                holder.setText(R.id.tv_content, getString3(R.string.has_not_setted));
            }
            holder.setSelected(R.id.tv_content, edit.isHasValue());

            // For the nickname row whose content still equals the user's nickname, a non-empty
            // nickname guide replaces the text and the row is shown unselected; an empty guide
            // keeps the nickname.
            if (TextUtils.equals(edit.getKey(), "nickname") && TextUtils.equals(presenter.getUser().getNickname(), edit.getContent())) {
                if(!TextUtils.isEmpty(presenter.getUser().getNickname_guide())){
                    holder.setSelected(R.id.tv_content, false);
                    holder.setText(R.id.tv_content, presenter.getUser().getNickname_guide());
                }
            }

            holder.setVisibleOrInvisible(R.id.iv_arrow, edit.isEnableEdit());
            holder.setVisibility(R.id.view_top_gap, edit.isTopTap()?View.VISIBLE:View.GONE);
            holder.setVisibility(R.id.view_bottom, edit.isBottomLine()?View.VISIBLE:View.GONE);

            AnsenRelativeLayout ansenRelativeLayout = (AnsenRelativeLayout) holder.findView(R.id.view_item_root);
            // Editable rows get the default pressed color; other rows get the white color.
            if(edit.isEnableEdit()){
                ansenRelativeLayout.setPressedSolidColor(context.getResources().getColor(R.color.default_pressed_solid_color));
            }else{
                ansenRelativeLayout.setPressedSolidColor(context.getResources().getColor(R.color.white_normal));
            }
            ansenRelativeLayout.uZ0();
        }
        else if (4 == edit.getType()) {
            // A tag icon URL is preferred; without tag data or with an empty URL, the item's
            // resource id is shown.
            if(edit.getTagData() != null && !TextUtils.isEmpty(edit.getTagData().getTag_url())){
                placeholderOptions.loadImageFromUrl(edit.getTagData().getTag_url(), holder.getImageView(R.id.iv_tag_icon));
            }else{
                holder.setImageResource(R.id.iv_tag_icon,edit.getResId());
            }

            TagGroup tagGroup = (TagGroup) holder.itemView.findViewById(R.id.tag_grop);
            // applyTagColors returns early when the tag data is null, so the group keeps its
            // previous colors.
            applyTagColors(tagGroup, edit.getTagData());
            // Without tags, the plain content text is shown in place of the tag group.
            if (edit.isTagDataEmpty()) {
                holder.setText(R.id.tv_content, edit.getContent());
                holder.setVisibility(R.id.tv_content, View.VISIBLE);
                holder.setVisibility(R.id.tag_grop, View.GONE);
            } else {
                tagGroup.setTags(edit.getTagData().getList());
                holder.setVisibility(R.id.tv_content, View.GONE);
                holder.setVisibility(R.id.tag_grop, View.VISIBLE);
            }
            holder.setVisibleOrInvisible(R.id.iv_arrow, edit.isEnableEdit());
            holder.setVisibility(R.id.view_bottom, edit.isBottomLine()?View.VISIBLE:View.GONE);
            AnsenRelativeLayout ansenRelativeLayout = (AnsenRelativeLayout) holder.findView(R.id.view_item_root);
            if(edit.isEnableEdit()){
                ansenRelativeLayout.setPressedSolidColor(context.getResources().getColor(R.color.default_pressed_solid_color));
            }else{
                ansenRelativeLayout.setPressedSolidColor(context.getResources().getColor(R.color.white_normal));
            }
            ansenRelativeLayout.uZ0();
        }
        // Set for every non-null item; the position is captured at bind time, and only editable
        // items forward the tap to onItemClick.
        holder.itemView.setOnClickListener(new NormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                if(edit.isEnableEdit()){
                    presenter.onItemClick(position);
                }
            }
        });
    }

    /**
     * Values up to 60 give a single figure, e.g. 45 gives 45″. Values up to 3600 are split by 60,
     * e.g. 125 gives 2′5″ since 125/60 is 2 and 125%60 is 5. Anything larger yields an empty
     * string.
     */
    public final String formatAudioDuration(){
        String  dur = "" ;
        int duration = presenter.getUser().getAudio_duration() ;
        if(duration <= 60){
            dur =  duration + "\u2033";
        }else if (duration <= 3600) {
            dur = duration / 60 + "\u2032" + duration % 60 + "\u2033";
        }
        return dur ;
    }

    /**
     * Does nothing when the user has no audio URL; otherwise it makes sure the shared player
     * exists and starts a download whose callback toggles that player.
     */
    public final void downloadAudio(BaseViewHolder holder){
        if(TextUtils.isEmpty(presenter.getUser().getAudio_url())){
            return ;
        }
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer();
        }
       startDownload(presenter.getUser().getAudio_url(), audioPlayer,holder);
    }

    public final void startDownload(String url, final AudioPlayer audioPlayer, BaseViewHolder holder) {
        DownloadUtil.load(url, new AudioDownloadCallback(this,holder,audioPlayer));
    }
    /**
     * Stops and drops the shared player; the next audio tap creates a new one.
     */
    public void releaseAudioPlayer(){
        if(audioPlayer!=null){
            audioPlayer.stop();
            audioPlayer = null;
        }
    }
}
