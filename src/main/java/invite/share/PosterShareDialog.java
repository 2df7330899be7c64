/*
 * Share sheet for the current user's invitation poster, with the user id as the item id. On a
 * successful reply the image at image_url is loaded into iv_poster. On a null or failed reply only
 * load's toast appears and the image stays empty.
 */
package invite.share;

import android.app.Activity;
import android.widget.ImageView;

import app.image.ImageLoader;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.InviteShareP;
import com.bravatro.kiwi.R;

/**
 * Invites friends with the user's invitation poster, shown in the sheet above the targets.
 */
public class PosterShareDialog extends ShareDialog {

    public PosterShareDialog(Activity activity, String type) {
        super(activity, String.valueOf(RuntimeData.getInstance().getUserId()), type, R.layout.dialog_share_poster);
        final ImageView posterView = findViewById(R.id.iv_poster);
        load(type, new RequestDataCallback<InviteShareP>() {
            @Override
            public void dataCallback(InviteShareP share) {
                new ImageLoader(-1).loadImageFromUrl(share.getImage_url(), posterView);
            }
        });
    }
}
