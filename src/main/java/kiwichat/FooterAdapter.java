/*
 * Supplies blank rows after a chat list, reading the row count from ChatPresenter each time
 * RecyclerView asks.
 */
package kiwichat;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Rows below the messages; the presenter's footer count says how many (blank spacers). */
public class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ChatPresenter presenter;

    public FooterAdapter(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        // Read on every call, so the adapter must be notified whenever the presenter's count
        // changes.
        return presenter.getFooterCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View spacer = new View(parent.getContext());
        // Each row is full width and one pixel tall, so it adds height but no content.
        spacer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return new RecyclerView.ViewHolder(spacer) {
        };
    }

    /**
     * Nothing to bind, since every spacer is identical.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }
}
