/*
 * Bottom-anchored dialog with a close button and a button that opens the wish screen through the
 * app router. onCreate turns off cancelling by back press and by touching outside, so only the two
 * buttons dismiss it. getWindowParams returns the base class parameters unchanged.
 */
package z.albert.wish_list_f;

import app.api.ServiceLocator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import com.app.dialog.BaseDialog;

import kotlin.Unit;

public final class WishTipDialog extends BaseDialog {

    public WishTipDialog(Context context) {
        super(context, R.style.bottom_dialog, Gravity.BOTTOM, -1, -2);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_wish_tip;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        setOnClickListener(R.id.iv_close, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                dismiss();
                return Unit.INSTANCE;
            }
        });
        // Routing happens before dismiss, so the wish screen is requested while this dialog is
        // still showing.
        setOnClickListener(R.id.tv_goto_wish, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                ServiceLocator.getRouter().gotoWish();
                dismiss();
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public WindowManager.LayoutParams getWindowParams() {
        final WindowManager.LayoutParams windowParams = super.getWindowParams();
        return windowParams;
    }
}
