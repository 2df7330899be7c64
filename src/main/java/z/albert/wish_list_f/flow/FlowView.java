/*
 * ConstraintLayout that inflates layout_flow_view into itself and keeps a reference to the Flow
 * helper in that layout. The Kotlin-style mask constructor and the one-argument constructor both
 * route to the two-argument constructor, which does the inflation.
 */
package z.albert.wish_list_f.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import z.albert.wish_list_f.R;

public final class FlowView extends ConstraintLayout {

    public Flow flow;

    // Default-argument constructor: bit 2 of mask means attrs falls back to null
    public FlowView(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        // With mask 2 set, attrs is replaced by null; the one-argument constructor always passes
        // 2.
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    public FlowView(Context context) {
        this(context, null, 2, null);
    }

    public FlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        // attachToRoot is true, so the inflated children become direct children of this view,
        // which lets the Flow helper find them by id.
        LayoutInflater.from(context).inflate(R.layout.layout_flow_view, this, true);
        View view = this.findViewById(R.id.flow);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.flow)");
        this.flow = (Flow) view;
        flow.getReferencedIds();
    }
}
