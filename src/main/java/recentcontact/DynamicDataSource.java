/*
 * Supplies the share-target picker with people from the local chat list. refreshData reads every
 * stored chat on the disk executor and keeps only those whose user id is above
 * ChatListDM.FAMILY_TOURIST_USER_ID. It then swaps the result into data on the main thread and
 * tells the view whether the list is empty. The position getters read that same list, so they see
 * new contacts only after the swap. Selection and sharing are run by the superclass, and its two
 * hooks are forwarded to the view as a count refresh and a delayed finish.
 */
package recentcontact;

import app.view.BaseView;

import com.app.model.dao.bean.ChatListDM;

import executor.AppExecutors;

import java.util.ArrayList;
import java.util.List;

import shareselect.ShareTargetPresenter;

/**
 * Share targets from the local chat list: the people chatted with lately, without the family and
 * system conversations.
 */
public class DynamicDataSource extends ShareTargetPresenter {
    private final TopicSquareAdapter view;
    /**
     * Cleared and refilled only inside the main-thread runnable of refreshData, so an adapter
     * reading it on the main thread never sees a half-built list.
     */
    private final List<ChatListDM> data = new ArrayList<>();

    public DynamicDataSource(TopicSquareAdapter view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public List<ChatListDM> getData() {
        return data;
    }

    public void refreshData() {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                final List<ChatListDM> contacts = new ArrayList<>();
                for (ChatListDM chat : ChatListDM.findAll()) {
                    if (chat.getUserId() > ChatListDM.FAMILY_TOURIST_USER_ID) {
                        contacts.add(chat);
                    }
                }
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        data.clear();
                        data.addAll(contacts);
                        view.showEmptyState(data.isEmpty());
                    }
                });
            }
        });
    }

    @Override
    public int getTargetCount() {
        return data.size();
    }

    @Override
    public int getTargetId(int position) {
        return data.get(position).getUserId();
    }

    @Override
    public String getTargetAvatar(int position) {
        return data.get(position).getAvatar_url();
    }

    @Override
    public String getTargetName(int position) {
        return data.get(position).getNickname();
    }

    /** The whole chat list is loaded at once. */
    public void loadMore() {
        view.requestDataFinish();
    }

    public void onConfirm() {
        shareSelected();
    }

    @Override
    protected void onSelectionChanged() {
        view.onSelectConfirm();
    }

    @Override
    protected void onShared() {
        view.finishDelayed();
    }
}
