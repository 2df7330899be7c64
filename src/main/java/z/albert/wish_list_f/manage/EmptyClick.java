package z.albert.wish_list_f.manage;

import kotlin.jvm.functions.Function1;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

// Click handler that does nothing, so clicks on the content don't reach the root container
public final class EmptyClick extends Lambda<Unit> implements Function1<View, Unit> {

    /**
     * Stateless, so one shared instance serves every view.
     */
    public static final EmptyClick INSTANCE = new EmptyClick();

    public EmptyClick() {
        // 1 is the lambda's arity, since invoke takes one View.
        super(1);
    }

    @Override
    public Unit invoke(View it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }
}
