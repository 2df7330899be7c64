/*
 * Fills the reward dialog once from the guide: it loads the picture, sets the bar and the
 * molecule/denominator text, and closes when confirm is tapped.
 */
package popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.image.ImageLoader;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.ChatRewardGuide;

import k.i.w.i.m.chat.R;

/** Shows the chat reward: its picture and the progress towards it (molecule of denominator). */
public class ChatRewardGuideDialog extends BaseDialog {

    public ChatRewardGuideDialog(Context context, ChatRewardGuide guide) {
        super(context);
        setContentView(R.layout.dialog_chat_reward_guide_kiwi);
        ImageView image = findViewById(R.id.iv_reward_guide);
        new ImageLoader().load(guide.getImage_url(), image);
        ProgressBar progress = findViewById(R.id.pb_reward_guide);
        // The max is kept at least 1 so that a zero denominator still gives a usable bar. For
        // example, molecule 3 and denominator 10 show 3 of 10 with the text "3/10", while
        // denominator 0 gives max 1 and the text "3/0".
        progress.setMax(Math.max(guide.getDenominator(), 1));
        progress.setProgress(guide.getMolecule());
        TextView text = findViewById(R.id.tv_reward_progress);
        text.setText(guide.getMolecule() + "/" + guide.getDenominator());
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
