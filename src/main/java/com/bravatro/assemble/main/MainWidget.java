/*
 * onAfterCreate builds the tab bar from the presenter's menu codes. select then switches pages,
 * keeping one fragment per code tagged with that code and, after first creation, only hiding or
 * showing it. Each tab view carries its code as a tag, so selection, icon loading and showBadge
 * all find tabs by code. New chat messages and family-chat events both end in showNewMessage,
 * which badges the message tab and asks its page to refresh.
 */
package com.bravatro.assemble.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.image.BasePresenter;
import app.image.MainPresenter;
import app.view.MainView;

import com.app.activity.BaseWidget;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.TabMenu;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import kiwichat.ChatMessageStore;

/**
 * The main screen: a bottom tab per main menu of the client config (in the server's order; the
 * four default codes without one) and the page of the selected tab above it. The presenter gives
 * each tab's title and icons and reports the badges shown on the tabs.
 */
public class MainWidget extends BaseWidget implements MainView {
    static final String HOME = "home";
    static final String FEED = "feed";
    static final String LIVE = "live";
    static final String ME = "me";
    static final String MESSAGE = "message";
    /**
     * Used only when the presenter gives no usable menu code. MESSAGE is not among these codes.
     */
    static final String[] DEFAULT_CODES = {HOME, FEED, LIVE, ME};

    /**
     * The page of each menu code, one line per screen. A code without a page shows an empty one.
     */
    public static final Map<String, Supplier<Fragment>> PAGES = new HashMap<>();

    static {
        // One line per page once its screen builds:
        PAGES.put("yuanfen", com.sylevik.yuanfen.YuanFenTabFragmentHY::new);
        PAGES.put(FEED, com.sylevik.m.DynamicTabFragmentHY::new);
        PAGES.put(LIVE, k.i.w.i.m.live.tab.LiveTabsFragmentKiwi::new);
        PAGES.put(MESSAGE, com.module.chatlist.MessageTabFragment::new);
        // The ME page type is chosen from the router's isAuthBlockDistrict flag each time the
        // supplier runs, which is on the tab's first selection, not at class load.
        PAGES.put(ME, () -> app.api.ServiceLocator.getRouter().isAuthBlockDistrict()
                ? new k.i.w.i.m.person.HYPersonFragmentViewAuth() : new k.i.w.i.m.person.HYPersonFragment());
    }

    /**
     * Created lazily by getPresenter. onAfterCreate uses it without a null check, so it relies on
     * getPresenter having run earlier.
     */
    public MainPresenter presenter;
    /**
     * Distinct, non-empty menu codes in tab order.
     */
    public final List<String> codes = new ArrayList<>();
    /**
     * Code of the page now shown. showBadge will not show a badge on this tab.
     */
    public String currentCode;
    private LinearLayout tabsView;

    public MainWidget(Context context) {
        super(context);
    }

    public MainWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new MainPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        // tabsView must be set here, before onAfterCreate adds tabs to it.
        loadLayout(R.layout.widget_main);
        tabsView = findViewById(R.id.ll_main_tabs);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        presenter.initTabMenus();
        List<TabMenu> menus = presenter.getMainMenuList();
        if (menus != null) {
            for (TabMenu menu : menus) {
                // Empty codes and duplicates are dropped, so menus home, home, feed give two tabs.
                if (!TextUtils.isEmpty(menu.getCode()) && !codes.contains(menu.getCode())) {
                    codes.add(menu.getCode());
                }
            }
        }
        // Fallback for when the config gives no usable code, which keeps codes.get(0) below from
        // failing.
        if (codes.isEmpty()) {
            for (String code : DEFAULT_CODES) {
                codes.add(code);
            }
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final String code : codes) {
            View tab = inflater.inflate(R.layout.item_main_tab, tabsView, false);
            tab.setTag(code);
            // A blank presenter title falls back to defaultTitle.
            String title = presenter.getTabTitle(code);
            ((TextView) tab.findViewById(R.id.tv_tab_title)).setText(TextUtils.isEmpty(title) ? defaultTitle(code) : title);
            tab.setOnClickListener(v -> select(code));
            tabsView.addView(tab);
        }
        // Only the first page is created at start; each other page is created on its first
        // selection.
        select(codes.get(0));
        // Each item must be a Chat, or the cast throws. Chats for a family other than
        // ChatPresenter.currentFamilyId are stored through ChatListDM with a mention flag for the
        // current user's id, and each one raises the message badge.
        app.event.AppEventTracker.getInstance().register(MainWidget.class, "family_chat", false, (action, data) -> {
            for (Object item : data) {
                com.app.model.protocol.bean.Chat chat = (com.app.model.protocol.bean.Chat) item;
                if (chat.getFamily_id() != app.chatroom.ChatPresenter.currentFamilyId) {
                    ChatListDM.receiveFamily(chat, chat.isMentioned(com.app.model.BaseRuntimeData.getInstance().getUser().getId()));
                    showNewMessage();
                }
            }
        });
    }

    /**
     * Titles for codes the presenter has no title for. HOME and yuanfen share the home string, and
     * any other code shows as its raw text.
     */
    private String defaultTitle(String code) {
        switch (code) {
            case HOME:
            case "yuanfen":
                return getString(R.string.main_tab_home);
            case FEED:
                return getString(R.string.main_tab_feed);
            case LIVE:
                return getString(R.string.main_tab_live);
            case ME:
                return getString(R.string.main_tab_me);
            default:
                return code;
        }
    }

    /**
     * A code without a supplier gets an empty Fragment. HOME borrows the yuanfen page, so
     * createPage("home") returns a YuanFenTabFragmentHY.
     */
    public static Fragment createPage(String code) {
        Supplier<Fragment> page = PAGES.get(code);
        if (page == null && HOME.equals(code)) {
            page = PAGES.get("yuanfen");
        }
        return page == null ? new Fragment() : page.get();
    }

    public void select(String code) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Hides every other known page in the same transaction, so only the target shows.
        for (String other : codes) {
            Fragment current = manager.findFragmentByTag(other);
            if (current != null && !other.equals(code)) {
                transaction.hide(current);
            }
        }
        Fragment target = manager.findFragmentByTag(code);
        // Pages are created once and then only shown or hidden, so their state survives tab
        // switches.
        if (target == null) {
            transaction.add(R.id.fl_main_content, createPage(code), code);
        } else {
            transaction.show(target);
        }
        // Allowing state loss keeps a switch made after the activity saved its state from
        // throwing, though that transaction may be lost on restore.
        transaction.commitAllowingStateLoss();
        currentCode = code;
        for (int i = 0; i < tabsView.getChildCount(); i++) {
            View tab = tabsView.getChildAt(i);
            String tabCode = (String) tab.getTag();
            boolean selected = tabCode.equals(code);
            tab.setSelected(selected);
            // Every tab's icon is reloaded on each select, in its selected or unselected variant.
            // A blank URL leaves the current image in place.
            String icon = presenter.getTabIcon(tabCode, selected);
            if (!TextUtils.isEmpty(icon)) {
                imagePresenter.loadImageFromUrl(icon, (ImageView) tab.findViewById(R.id.iv_tab_icon));
            }
        }
        // Selecting a tab clears its own badge, both the dot and the tag.
        showBadge(code, false, null);
    }

    /**
     * HOME falls back to the yuanfen tab, as in createPage, so HOME badges reach a yuanfen tab.
     */
    View findTab(String code) {
        View tab = tabsView.findViewWithTag(code);
        if (tab == null && HOME.equals(code)) {
            tab = tabsView.findViewWithTag("yuanfen");
        }
        return tab;
    }

    /**
     * A dot, or a small tag when a text is given, on the tab of the code; nothing when the tab is
     * absent or already selected.
     */
    public void showBadge(String code, boolean show, String text) {
        View tab = findTab(code);
        // Hiding is allowed on the selected tab; only showing is blocked there.
        if (tab == null || (show && code.equals(currentCode))) {
            return;
        }
        TextView tag = tab.findViewById(R.id.tv_tab_tag);
        // Text takes priority over the dot. Show with text gives only the tag, show without text
        // gives only the dot, and show false hides both.
        boolean hasText = show && !TextUtils.isEmpty(text);
        tag.setText(text);
        tag.setVisibility(hasText ? View.VISIBLE : View.GONE);
        tab.findViewById(R.id.v_tab_dot).setVisibility(show && !hasText ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showUpdateProfileGuide(InterAction action) {
        showBadge(ME, true, action.getContent());
    }

    @Override
    public void closeNewbieTaskGuide() {
        showBadge(ME, false, null);
    }

    @Override
    public void showFollowLiveRemind() {
        showBadge(LIVE, true, null);
    }

    @Override
    public void showLiveFreeTag(InterAction action) {
        showBadge(LIVE, true, action.getContent());
    }

    @Override
    public void showFeedGuide(InterAction action) {
        showBadge(FEED, true, action.getContent());
    }

    @Override
    public void onNewChatMessage(ChatMsgDM message) {
        // Messages the user sent, and messages from the user whose chat is open, are not passed to
        // ChatMessageStore. The badge is raised either way. Math.abs drops the sign of the stored
        // chat id before the comparison.
        if (!message.isSelfSend() && message.getSender_id() != Math.abs(ChatListDM.getCurrentChatUserId())) {
            ChatMessageStore.receive(message, null);
        }
        showNewMessage();
    }

    /**
     * Badges the message tab, which showBadge skips while that tab is selected, and refreshes the
     * message page if it has already been created.
     */
    private void showNewMessage() {
        showBadge(MESSAGE, true, null);
        Fragment page = getActivity().getSupportFragmentManager().findFragmentByTag(MESSAGE);
        if (page instanceof com.module.chatlist.MessageTabFragment) {
            ((com.module.chatlist.MessageTabFragment) page).refresh();
        }
    }
}
