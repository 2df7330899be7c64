package recentcontact;

import shareusers.SelectUsersAdapter;

/** The recent contacts, shown as any page of share targets. */
public class RecentContactAdapter extends SelectUsersAdapter {
    public RecentContactAdapter(DynamicDataSource presenter) {
        super(presenter);
    }
}
