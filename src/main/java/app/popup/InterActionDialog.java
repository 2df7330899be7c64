package app.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.InterAction;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.view.html.HtmlText;

/**
 * Shows an interaction pushed by the server: its title and content, closed by its one button or
 * by touching outside.
 */
public class InterActionDialog extends BaseDialog {
    protected final InterAction interaction;
    protected final TextView confirmView;

    public InterActionDialog(Context context, InterAction interaction) {
        super(context, R.style.base_dialog);
        this.interaction = interaction;
        setContentView(R.layout.dialog_interaction);
        setText(R.id.tv_title, interaction.getTitle());
        setText(R.id.tv_content, interaction.getContent());
        confirmView = findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(v -> dismiss());
        setCanceledOnTouchOutside(true);
    }

    protected void setText(int id, String html) {
        HtmlText view = findViewById(id);
        view.setVisibility(TextUtils.isEmpty(html) ? View.GONE : View.VISIBLE);
        view.setHtmlText(html);
    }
}
