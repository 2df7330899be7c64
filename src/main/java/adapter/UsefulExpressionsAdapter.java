/*
 * Shows each expression string in an inflated row and gives every row's text view the same click
 * listener, which tells rows apart by the clicked view.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.R;

import java.util.List;

/** The horizontal strip of useful expressions; a tap on one reaches the click listener with tv_item. */
public class UsefulExpressionsAdapter extends RecyclerView.Adapter<UsefulExpressionsAdapter.Holder> {

    private final List<String> expressions;
    private final Context context;
    private View.OnClickListener clickListener;

    public UsefulExpressionsAdapter(List<String> expressions, Context context) {
        // The list is kept, not copied, and a null list shows no rows.
        this.expressions = expressions;
        this.context = context;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // Rebinding all rows hands the new listener to rows already on screen.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the constructor's context rather than the parent's.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_useful_expressions_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.textView.setText(expressions.get(position));
        // The listener receives the tapped TextView, whose text is the expression.
        holder.textView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return expressions == null ? 0 : expressions.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView textView;

        Holder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_item);
        }
    }
}
