/*
 * Shows the presenter's menu list as rows, one per ChatProfileMenu. Rows for the three toggle keys
 * get a switch icon, and all others get an arrow. A row tap goes back through the presenter's
 * selectMenu to the view.
 */
package chatmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.ChatProfileMenu;

import k.i.w.i.m.chatmenu.R;

/** Rows of the chat partner's menu; switch rows show their on/off state. */
public class ChatMenuAdapter extends RecyclerView.Adapter<ChatMenuAdapter.Holder> {
    private final ChatMenuPresenter presenter;

    public ChatMenuAdapter(ChatMenuPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_menu_kiwi, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ChatProfileMenu menu = presenter.getMenu(position);
        holder.title.setText(menu.getName());
        // Only these three keys are switches, and every other key shows an arrow.
        boolean isSwitch = "setting_top".equals(menu.getKey()) || "feed_forbidden".equals(menu.getKey())
                || "change_black".equals(menu.getKey());
        holder.state.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
        // The switch is on only when the status equals statusOn (1), and any other value shows
        // off.
        holder.state.setSelected(menu.getStatus() == presenter.statusOn);
        holder.arrow.setVisibility(isSwitch ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than bind time, since rows may have moved.
            // NO_POSITION, for a row being removed, is ignored.
            int current = holder.getBindingAdapterPosition();
            if (current != RecyclerView.NO_POSITION) {
                presenter.selectMenu(current);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the presenter's list, which requestMenus refills in place.
        return presenter.getMenus().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView state;
        final ImageView arrow;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            state = itemView.findViewById(R.id.iv_switch);
            arrow = itemView.findViewById(R.id.iv_arrow);
        }
    }
}
