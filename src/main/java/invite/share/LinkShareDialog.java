/*
 * Share sheet for the current user's invitation, with the user id as the item id. When load's
 * request succeeds, the share url goes into tv_link. On a null or failed reply only load's toast
 * appears and the link stays empty.
 */
package invite.share;

import android.app.Activity;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.InviteShareP;
import com.bravatro.kiwi.R;

/**
 * Invites friends with the user's invitation link, shown in the sheet above the targets.
 */
public class LinkShareDialog extends ShareDialog {

    public LinkShareDialog(Activity activity, String type) {
        super(activity, String.valueOf(RuntimeData.getInstance().getUserId()), type, R.layout.dialog_share_link);
        final TextView linkView = findViewById(R.id.tv_link);
        load(type, new RequestDataCallback<InviteShareP>() {
            @Override
            public void dataCallback(InviteShareP share) {
                linkView.setText(share.getUrl());
            }
        });
    }
}
