/*
 * Fills a user profile's detail section and routes taps on its sections to other screens through
 * the presenter's router. The section covers info chips, hobby tags, UID, monologue, gifts, live
 * status, noble badge, medals and family card. onCreateContent must run first, because it inflates
 * the layout and caches the views that bindUser writes to. getPresenter lazily creates the
 * presenter and the image loader, and bindUser calls it when needed. bindUser stores the user and
 * whether it is the signed-in user, and the shared click listener reads both, so taps before a
 * bind are ignored. Most sections are switched to visible only when the user has data for them.
 */
package com.sylevik.userdetail.userdata;

import getRewardGuideLayout.UserDataView;
import getRewardGuideLayout.UserDataPresenter;
import getRewardGuideLayout.GiftAdapter;

import app.helper.SvgaLoader;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.BasePresenter;
import app.image.ImageLoader;
import app.listener.NormalClickListener;

import com.app.activity.BaseFragment;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.Medals;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserTag;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.views.FrameAvatarView;
import com.app.views.LevelView;
import com.sylevik.userdetail.R;
import com.bravatro.kiwi.view.TagGroup;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.live.dialog.LivePrepareDialogKiwi;

import app.popup.MedalAdapter;

public class HYUserDataFragment extends BaseFragment implements UserDataView{

    private UserDataPresenter presenter;
    private RecyclerView giftRecycler;
    private RecyclerView medalRecycler;
    private GiftAdapter giftAdapter;
    private ImageLoader imageLoader;
    private SVGAImageView liveStatusSvga;
    private LivePrepareDialogKiwi livePrepareDialog;
    private User user;
    private boolean isSelf;
    /**
     * One listener serves every id registered in addViewAction and branches on the clicked view's
     * id.
     */
    protected NormalClickListener itemClickListener = new NormalClickListener() {

        @Override
        public void onNormalClick(View v) {
            int resId = v.getId();
            // user is only set by bindUser, so any click before the first bind does nothing.
            if (user == null) {
                return;
            }
            // On the user's own profile these three sections open the profile editor. On someone
            // else's they open the personal info page.
            if (resId == R.id.rl_personal_info ||
                    resId == R.id.rl_personal_tag || resId == R.id.rl_hobbies) {
                if (isSelf) {
                    presenter.getRouter().openEditProfile();
                } else {
                    if (resId == R.id.rl_personal_tag
                            || resId == R.id.rl_hobbies) {
                        // Stores true under this key before opening the info page. Only the tag
                        // and hobby sections do this; the info section does not.
                        presenter.getAppController().putValue("AutoScroolPosition", true);
                    }
                    presenter.getRouter().openPersonalInfo(user);
                }
            } else if (resId == R.id.rl_live) {
                // Tapping live on your own profile does nothing. For another user, a one-room list
                // is built from that user and the live room opens on it.
                if (isSelf) {
                    return;
                }
                if (!isSelf) {
                    List<Room> rooms = new ArrayList<>();
                    Room room = user.toRoom();
                    rooms.add(room);
                    LiveRoomP liveRoomP = new LiveRoomP();
                    liveRoomP.setRooms(rooms);
                    presenter.getRouter().openLiveRoom(liveRoomP);
                } else {
                    if (null != livePrepareDialog) {
                        livePrepareDialog.close();
                        livePrepareDialog = null;
                    }
                    livePrepareDialog = new LivePrepareDialogKiwi(getContext());
                    livePrepareDialog.show();
                }
            } else if (resId == R.id.rl_authentication) {
                // Real-person verification opens only on your own profile and only when the status
                // is -1 or 2. Any other status ignores the tap.
                if (isSelf &&
                        (user.getReal_person_status() == -1 || user.getReal_person_status() == 2)) {
                    presenter.getRouter().openRealPersonAuth();
                }
            } else if (resId == R.id.rl_noble) {
                // For another user the noble link opens only when it is non-empty. Your own
                // profile always opens a fixed in-app route.
                if (!isSelf) {
                    if (!TextUtils.isEmpty(user.getNoble_client_url())) {
                        presenter.getRouter().openUrl(user.getNoble_client_url());
                    }
                } else {
                    presenter.getRouter().openUrl("url://m/users/my_noble");
                }
            } else if (resId == R.id.tv_copy_uid) {
                // The id is copied as decimal text, the same form tv_uid shows.
                String data = user.getId() + "";
                SvgaLoader.copyToClipboard(data);
                showToast(R.string.copy_success);
            } else if (resId == R.id.rl_family) {
                // Does nothing without a family. The family id is passed as a string.
                if (user.getFamily() != null) {
                    presenter.getRouter().openFamily(user.getFamily().getId() + "");
                }
            } else if (v.getId() == R.id.view_medal_top_click) {
                // The medal wall gets a form built from the bound user's id, sex, nickname and
                // avatar.
                UserForm userForm = new UserForm();
                userForm.setUserid(user.getId());
                userForm.setSex(user.getSex());
                userForm.setNickName(user.getNickname());
                userForm.setAvatar_url(user.getAvatar_url());
                presenter.getRouter().openMedalWall(userForm);
            }
        }
    };

    @Override
    protected void addViewAction() {
        // Each id wired here must have a branch in itemClickListener; an id without one is
        // accepted but does nothing on tap.
        super.addViewAction();
        setViewClickListener(R.id.rl_personal_info, itemClickListener);
        setViewClickListener(R.id.rl_personal_tag, itemClickListener);
        setViewClickListener(R.id.rl_hobbies, itemClickListener);
        setViewClickListener(R.id.rl_live, itemClickListener);
        setViewClickListener(R.id.rl_authentication, itemClickListener);
        setViewClickListener(R.id.rl_noble, itemClickListener);
        setViewClickListener(R.id.tv_copy_uid, itemClickListener);
        setViewClickListener(R.id.rl_family, itemClickListener);
        setViewClickListener(R.id.view_medal_top_click, itemClickListener);
    }

    /**
     * Being protected, this can be overridden to supply a different gift adapter. It uses the
     * app-wide context from RuntimeData, not the fragment's.
     */
    protected GiftAdapter createGiftAdapter(User user) {
        return new GiftAdapter(RuntimeData.getInstance().getContext(), user.getUser_gifts());
    }

    public void bindUser(User user, UserForm userForm) {
        // bindUser can run before getPresenter has been called. Calling it creates the presenter
        // and the image loader, and if the presenter is still null the bind stops with nothing
        // filled in.
        if (presenter == null) {
            getPresenter();
        }
        if (presenter == null) {
            return;
        }
        this.user = user;
        // Compares ids with the current user. The result decides both what this method shows and
        // how taps behave.
        isSelf = user.getId() == presenter.getCurrentUser().getId();
        //个人资料
        List<SpannableStringBuilder> list = new ArrayList<>();
        // Each call adds a chip only when its value is non-blank, so call order is display order.
        // Age always yields a chip, even when it is 0, because the appended suffix makes the value
        // non-empty.
        appendInfo(list, "", user.getAge()+"岁");
        appendInfo(list, "", user.getHeight_text());
        appendInfo(list, "", user.getWeight_text());
        appendInfo(list, "体型: ", user.getPhysique());
        appendInfo(list, "魅力部位: ", user.getAttractive_part());
        appendInfo(list, "家乡: ", user.getHome_province_name());
        appendInfo(list, "所在地: ", user.getCity_name());
        appendInfo(list, "学历: ", user.getEducation());
        appendInfo(list, "职业: ", user.getOccupation());
        appendInfo(list, "年收入: ", user.getIncome());
        appendInfo(list, "情感: ", user.getMarriage());
        personalInfoTags.setTextColor(Color.parseColor("#645873"));
        personalInfoTags.setBorderColor(Color.parseColor("#F6F6FA"));
        personalInfoTags.setBackgroundColor(Color.parseColor("#F6F6FA"));
        personalInfoTags.setPressedBackgroundColor(Color.parseColor("#F6F6FA"));
        personalInfoTags.setSpannedTags(list, 0);
        //兴趣爱好
        List<TagGroup.TagStyle> tagSpecifications = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        // Each category contributes at most its first two entries. The tag and style lists grow in
        // step, so index i in one matches index i in the other.
        appendTags(tags, tagSpecifications,user.getPersonal_tags());
        appendTags(tags, tagSpecifications, user.getSports());
        appendTags(tags, tagSpecifications, user.getMusics());
        appendTags(tags, tagSpecifications, user.getFoots());
        appendTags(tags, tagSpecifications, user.getMovies());
        appendTags(tags, tagSpecifications, user.getBooks());
        appendTags(tags, tagSpecifications, user.getTours());
        hobbiesTags.setTags(tags, tagSpecifications);
        // The hobbies section is shown only when at least one tag was collected.
        if(!tags.isEmpty()){
            setVisibility(R.id.rl_hobbies, View.VISIBLE);
        }
        setText(R.id.tv_uid, String.valueOf(user.getId()));
        //贵族
        setVisibility(R.id.rl_personal_info, View.VISIBLE);
        setVisibility(R.id.rl_noble, View.VISIBLE);
        if (!TextUtils.isEmpty(user.getMonologue())) {
            setVisibility(R.id.rl_monologue, View.VISIBLE);
            setText(R.id.tv_monologue, user.getMonologue());
        }
        // A four-column gift grid is given a new adapter on each bind, but only when the user has
        // gifts.
        if (user.getUser_gifts() != null && user.getUser_gifts().size() > 0) {
            giftRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
            giftAdapter = createGiftAdapter(user);
            giftRecycler.setAdapter(giftAdapter);
            giftAdapter.notifyDataSetChanged();
            setVisibility(R.id.rl_gift, View.VISIBLE);
        }
        // The live section appears when there is a level text or the user is live. The animation
        // plays only while the user is live.
        if (!TextUtils.isEmpty(user.getLive_level_text()) || user.isLiving()) {
            setVisibility(R.id.rl_live, View.VISIBLE);
            setText(R.id.tv_live_text, user.getLive_level_text());
            if (user.isLiving()) {
                liveStatusSvga.playAsset("svga_liveing.svga");
            }
        }
        if (isSelf) {
            setVisibility(R.id.iv_right_noble,View.VISIBLE);
        }
        // A noble user gets the badge, using the SVGA URL when it is non-empty and the static icon
        // URL otherwise. For a non-noble user, your own profile shows the prompt text and other
        // profiles hide the whole section.
        if (user.isNoble()) {
            setVisibility(R.id.tv_noble_content, View.GONE);
            setVisibility(R.id.iv_noble, View.VISIBLE);
            //有SVGA的时候走SVGA，没有的时候走图片
            String url = TextUtils.isEmpty(user.getNoble_icon_svga_url()) ?
                    user.getNoble_icon_url() : user.getNoble_icon_svga_url();
            displayImageWithCacheable(R.id.iv_noble, url, -1);
        } else {
            if (isSelf) {
                setVisibility(R.id.tv_noble_content, View.VISIBLE);
                setVisibility(R.id.iv_noble, View.GONE);
            } else {
                setVisibility(R.id.rl_noble, View.GONE);
            }
        }
        setVisibility(R.id.arl_medal,View.VISIBLE);

        String text="荣耀殿堂";
        // The medal count goes on a second line. The title and count get separate colors and the
        // sizes 14 and 11.
        String subText="\n" + "已收集"+user.getMedal_num()+"枚";
        setText(R.id.tv_medal_title, SvgaLoader.buildDoubleStyledText(text,subText,"#E68B20","#C09C69",14,11,true,false));

        List<Medals> medals=user.getMedals();
        // The medal row is set up only when the user has medals, on a reversed horizontal layout
        // with stack-from-end set.
        if(medals!=null&&medals.size()>0){
            MedalAdapter medalAdapter=new MedalAdapter(getContext(),medals);
            LinearLayoutManager layoutManager=new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,true);
            layoutManager.setStackFromEnd(true);
            medalRecycler.setLayoutManager(layoutManager);
            medalRecycler.setAdapter(medalAdapter);
        }


        //家族信息
        Family family=user.getFamily();
        if(family!=null){
            setVisibility(R.id.rl_family,View.VISIBLE);
            setText(R.id.tv_family_name,family.getName());
            String numLeft="人数 ";
            String numRight=String.valueOf(family.getUser_num());
            setText(R.id.tv_family_num, SvgaLoader.buildStyledText(numLeft,numRight,"#999999","#333333",11,12));
            //总排名
            String rankLeft="总排名 ";
            String rankRight=family.getRank();
            setText(R.id.tv_family_ranking, SvgaLoader.buildStyledText(rankLeft,rankRight,"#999999","#333333",11,12));
            //family level
            Level level=new Level();
            level.setLevel(family.getLevel());
            level.setLevel_icon_url(family.getLevel_icon_url());
            levelView.setLevel(level);
            FrameAvatarView frameAvatarView=(FrameAvatarView)findViewById(R.id.iv_family_avatar);
            frameAvatarView.setAvatar(family.getAvatar_url(),-1,family.getAvatar_frame_url(),false);
            //tag
            TagInfo tagInfo=family.getTag();
            // The tag view is first made invisible, keeping its space, and is shown again only
            // when the family has a tag.
            setVisibility(R.id.svga_tag, View.INVISIBLE);
            if(tagInfo!=null) {
                setVisibility(R.id.svga_tag, View.VISIBLE);
                // SVGA tags play from their URL. Any other tag is shown as an image, first sized
                // in dp from the dimensions BaseUtil reads from the URL, when it returns one.
                if (tagInfo.isSvga()) {
                    tagSvga.playUrl(tagInfo.getTag_url());
                } else {
                    Size size = BaseUtil.getImageSizeByUrl(tagInfo.getTag_url());
                    if (size != null) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagSvga.getLayoutParams();
                        params.width = DisplayHelper.dp2px(size.getWidth());
                        params.height = DisplayHelper.dp2px(size.getHeight());
                        tagSvga.setLayoutParams(params);
                    }
                    displayImageWithCacheable(R.id.svga_tag, tagInfo.getTag_url(), -1);
                }
            }
            //语音房状态图标
            if(family.getVoice_room_status()==1) {
                imageLoader.loadCircleResource(R.mipmap.iocn_voice_room_status, lantaRenStatus);
                setVisibility(lantaRenStatus, View.VISIBLE);
            }else {
                setVisibility(lantaRenStatus, View.GONE);
            }
            //动态显示family昵称长度
            if(tagInfo!=null&&family.getVoice_room_status()==1){
                familyName.setMaxEms(3);
            }else if(tagInfo!=null){
                familyName.setMaxEms(5);
            }else{
                familyName.setMaxEms(7);
            }
        }else {
            setVisibility(R.id.rl_family,View.GONE);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Both objects are created at most once. bindUser relies on this call to create the
        // imageLoader used for the voice room icon.
        if (presenter == null) {
            presenter = new UserDataPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    private TextView familyName;
    private TagGroup personalInfoTags;
    private TagGroup hobbiesTags;
    private LevelView levelView;
    private ImageView lantaRenStatus;
    private AutoSvgaImageView tagSvga;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before these lookups. bindUser dereferences the cached views, so
        // this method has to run before it.
        setContentView(R.layout.fragment_user_data_hy);
        familyName=(TextView)findViewById(R.id.tv_family_name);
        personalInfoTags = (TagGroup) findViewById(R.id.personal_info_tags);
        hobbiesTags = (TagGroup) findViewById(R.id.tag_hobbies);
        giftRecycler = (RecyclerView) findViewById(R.id.gift_recyclerview);
        liveStatusSvga = (SVGAImageView) findViewById(R.id.svga_live_status);
        levelView=(LevelView)findViewById(R.id.iv_family_level);
        tagSvga = (AutoSvgaImageView)findViewById(R.id.svga_tag);
        SVGAImageView uid_tag=(SVGAImageView)findViewById(R.id.svga_uid_tag);
        lantaRenStatus=(ImageView)findViewById(R.id.iv_voice_room_status);
        medalRecycler=(RecyclerView)findViewById(R.id.rv_medal);
    }

    public void appendTags(List<String> list, List<TagGroup.TagStyle> tagSpecifications, UserTag tag){
        // tag must be non-null. A null list adds nothing, and the loop returns once i exceeds 1,
        // so only indices 0 and 1 are added.
        if(tag.getList()!=null){
            for(int i=0;i<tag.getList().size();i++){
                if(i>1){
                    return;
                }
                list.add(tag.getList().get(i));
                tagSpecifications.add(new TagGroup.TagStyle(
                        tag.getBack_color(),tag.getText_color(),tag.getBack_color(),tag.getBack_color()));
            }
        }
    }

    private void appendInfo(List<SpannableStringBuilder> list, String title, String content) {
        // Null, empty and whitespace-only content is skipped. The title may be empty, as it is for
        // age, height and weight.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            list.add(SvgaLoader.buildStyledText(title, content, "#645873", "#645873", 11, 12));
        }
    }
}
