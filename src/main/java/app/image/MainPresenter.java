/*
 * Presenter behind the main view. It turns tracker data pushed through DataChangeListener into
 * view calls, EventBus integer posts, router screens and temporary app data. It also builds a
 * code-keyed tab menu map from the client config for tab titles and icons. It opens dialog URLs
 * and closes speed-dating sessions through the chat dialog API. onCreate starts the tracker, and
 * onDestroy removes this class's registrations. The tracker's callbacks and the tab lookups both
 * depend on state set up by these lifecycle calls and by initTabMenus.
 */
package app.image;

import app.api.ChatDialogApi;
import app.api.MainApi;
import app.api.ServiceLocator;
import app.event.AppEventTracker;
import app.event.DataChangeListener;
import app.view.BaseView;
import app.view.MainView;

import android.content.Context;
import android.text.TextUtils;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MedalWS;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Reacts to the tracker actions "interaction", "chat", "order", "medal" and "notify", which are registered in the
 * constructor. onDestroy unregisters them by the same class key.
 */
public class MainPresenter extends BaseUserActivity implements DataChangeListener {

    /**
     * Null until initTabMenus runs; getTabTitle and getTabIcon return null until then.
     */
    public Map<String, TabMenu> tabMenus;
    public MainView view;
    public ChatDialogApi dialogModel;
    public MainApi userModel;

    /**
     * The listeners are registered before view is assigned, so a tracker callback arriving in
     * between would see a null view.
     */
    public MainPresenter(MainView view) {
        this.dialogModel = ServiceLocator.getChatDialogApi();
        this.userModel =ServiceLocator.getMainApi();
        AppEventTracker.getInstance().register(MainPresenter.class, "interaction", false, this);
        AppEventTracker.getInstance().register(MainPresenter.class, "chat", false, this);
        AppEventTracker.getInstance().register(MainPresenter.class, "order", false, this);
        AppEventTracker.getInstance().register(MainPresenter.class, "medal", false, this);
        AppEventTracker.getInstance().register(MainPresenter.class, "notify", false, this);
        this.view=view;
    }

    /**
     * A menu whose URL matches a listed value skips to the next item; any other URL is only
     * compared and dropped.
     */
    public void checkUserMenus(User user){
        // The results of these URL checks are not used.
        List<AppMenu> menus = user.getMenus();
        if(null!=menus){
            for (AppMenu item:menus){
                String url=item.getUrl();
                if(TextUtils.equals("url://m/products/bills",url) || TextUtils.equals("url://m/invitation",url)
                        || TextUtils.equals("url://m/tasks?refresh=1",url) || TextUtils.equals("url://m/products/mount",url)){
                    continue;
                }
                TextUtils.equals("url://m/users/my_noble",url);
            }
        }
        List<AppMenu> topMenus = user.getTop_menus();
        if(null!=topMenus){
            for (AppMenu item:topMenus){
                String url=item.getUrl();
                if(TextUtils.equals("url://m/products/bills",url) || TextUtils.equals("url://m/invitation",url)){
                    continue;
                }
                TextUtils.equals("url://m/tasks?refresh=1",url);
            }
        }
    }

    @Override
    public void onCountChanged(int count) {
    }

    /**
     * A null or empty list is ignored. Any exception inside, such as a ClassCastException from the
     * unchecked casts below, is caught, printed and logged, so one bad payload does not propagate.
     */
    @Override
    public void onDataChanged(String action, List data) {
        try {
            if( null==data || (data.size()==0)){
                return;
            }
            if(TextUtils.equals(action,"order")){
                // Only triggers a fetch; the callback passed in loadUserInfo ignores the user it
                // receives.
                loadUserInfo();
            }else if (TextUtils.equals(action,"interaction")) {
                // Each interaction is handled by the first flag that matches in this else-if
                // chain, so an item with several flags set acts only once.
                for (InterAction action1 : (List<InterAction>)data) {
                    if (action1.isFeedNotice()) {
                        this.getAppController().setTempData("show_dynamic_notice_count", action1.getNum());
                        EventBus.getDefault().post(16);
                    } else if (action1.isFollowFeedNotify()) {
                        this.getAppController().setTempData("show_follow_dynamic_notice", Boolean.TRUE);
                        EventBus.getDefault().post(28);
                    }else if(action1.isNewFans()){
                        // Updates the cached user in place; the follow-me count arrives as a
                        // number and is stored as a string.
                        User currentUser = this.getUser2();
                        currentUser.setNew_follow_me_num(action1.getNum());
                        currentUser.setFollow_me_num(String.valueOf(action1.getFollow_me_num()));
                        EventBus.getDefault().post(37);
                    }else if(action1.isGuideUpdateProfile()){
                        view.showUpdateProfileGuide(action1);
                    }else if(action1.isFollowLiveRemind()){
                        view.showFollowLiveRemind();
                    }else if(action1.isLiveFreeTag()) {
                        view.showLiveFreeTag(action1);
                    }else if(action1.isCloseThrowBall()){
                        EventBus.getDefault().post(21);
                    }else if(action1.isCloseNewbieTaskGuide()){
                        view.closeNewbieTaskGuide();
                    }else if (action1.isFeedGuide()) {
                        view.showFeedGuide(action1);
                    }else if (action1.getUpgrade_info() != null) {
                        ServiceLocator.getRouter().showInteractionUpgrade(action1);
                    }
                }
            }else if (TextUtils.equals(action,"medal")) {
                for (MedalWS medal : (List<MedalWS>) data) {
                    ServiceLocator.getRouter().showMedalUpgrade(medal);
                }
            }else if (TextUtils.equals(action,"notify")) {
                for (Object notify : data) {
                    getRouter().showChatTip((Notify) notify);
                }
            }else if (TextUtils.equals(action,"chat")) {
                for (int i=0;i<data.size();i++){
                    ChatMsgDM msgDB=(ChatMsgDM)data.get(i);
                    // Only messages that pass both checks reach the view; the debug log is written
                    // only when MLog.debug is set.
                    if(msgDB.isNormalUser() && msgDB.isNormalMessage()){//不是系统消息
                        if(MLog.debug){
                            MLog.d("alex","内容:"+msgDB.getContent()+" 内容类型:"+msgDB.getType());
                        }
                        view.onNewChatMessage(msgDB);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(e.getMessage());
        }
    }

    /**
     * The response is discarded; this only issues the request.
     */
    public void loadUserInfo() {
        userModel.fetchCurrentUser(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
            }
        });
    }

    public void openUrl(String url){
        if(TextUtils.isEmpty(url)) return;
        if(url.startsWith("app://dialogs/detail")){
            showDialogDetail(url);
        }else{
            openWeex(url);
        }
    }

    public Map<String, TabMenu> getTabMenus() {
        return this.tabMenus;
    }

    public final void showDialogDetail(String dialogUrl){
        ClientUrl clientUrl = new ClientUrl(dialogUrl);
        // The dialog id is the id query parameter; if it is absent, whatever getQuery returns is
        // sent as is.
        String dialogId = clientUrl.getQuery("id");
        dialogModel.getAgoraDialog(dialogId, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog dialog) {
                if (checkCallbackData(dialog, true)) {
                    // 如果请求状态正常
                    if (dialog.getError_code() == 0) {
                        MLog.d("robin","dialogDetail " + dialog.toString());
                        ServiceLocator.getRouter().showAgoraDialog(dialog);
                    } else { // 请求错误
                        view.showToast(dialog.getError_reason());
                    }
                }
            }
        });
    }

    public void initTabMenus(){
        try {
            // The map is created once and reused. Later calls add to it or overwrite entries, and
            // existing keys are never cleared.
            if(null==tabMenus){
                tabMenus=new Hashtable<>();
            }
            if(null==getMainMenuList() || getMainMenuList().isEmpty()) return;
            for (TabMenu item:getMainMenuList()) {
                // Items with an empty code are skipped. Duplicate codes keep the last item in list
                // order.
                if (!TextUtils.isEmpty(item.getCode())) {
                    tabMenus.put(item.getCode(),item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // Starts the tracker after the base setup, so the registrations from the constructor begin
        // receiving events.
        AppEventTracker.getInstance().start();
        this.getAppController().setAppExit(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering by class key removes every action this presenter registered.
        AppEventTracker.getInstance().unregister(MainPresenter.class);
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public List<TabMenu> getMainMenuList(){
        ClientConfigP clientConfig = this.getClientConfig();
        // Returns null when no client config is loaded; initTabMenus treats that the same as an
        // empty list.
        return clientConfig == null ? null : clientConfig.getMain_menus();
    }

    public String getTabTitle(String code){
        if(tabMenus ==null) return null;
        TabMenu menu=tabMenus.get(code);
        // A missing home entry falls back to the yuanfen entry, for both titles and icons.
        if(menu==null && TextUtils.equals("home",code) ){
            menu=tabMenus.get("yuanfen");
        }
        return menu==null?null:menu.getTitle();
    }

    public String getTabIcon(String code,boolean isActive){
        if(tabMenus ==null) return null;
        TabMenu menu=tabMenus.get(code);
        if(menu == null && TextUtils.equals("home",code)){
            menu=tabMenus.get("yuanfen");
        }
        // isActive selects the select icon URL; otherwise the normal icon URL is returned.
        return menu==null?null:isActive?menu.getSelect_icon_url():menu.getIcon_url();
    }

    public void closeSpeedDating(String speedDatingId){
        dialogModel.getSpeedDating(speedDatingId, "close", new RequestDataCallback<SpeedDating>(false, true) {
            public void dataCallback(SpeedDating speedDating) {
                // requestDataFinish runs for every response, before the result is checked.
                view.requestDataFinish();
                boolean r=checkCallbackData(speedDating,true);
                if(r){
                    // A successful close stays silent; only an error other than ERROR_NONE shows a
                    // toast.
                    if(speedDating.getError() !=CoreProtocol.ERROR_NONE){
                        view.showToast(speedDating.getError_reason());
                    }
                }
            }
        });
    }
}
