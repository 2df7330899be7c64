/*
 * A bottom sheet that lists products as rows and starts a store purchase when one is tapped. show
 * either uses products set beforehand or fetches the list for the current channel. A purchase
 * result only produces a toast, and a paid purchase also closes the dialog.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ServiceLocator;

import billing.Billing;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.Product;
import com.app.model.protocol.bean.Recharge;
import com.bravatro.kiwi.R;

import java.util.List;

/**
 * In-app diamond recharge: lists the server's diamond products for the recharge type; tapping one
 * buys it through the store's billing. The diamonds are credited by the server once it sees the
 * payment, so the dialog only reports paid or not paid.
 */
public class RechargeDialog extends BaseDialog {
    private final LinearLayout productsView;
    /**
     * The payment list type requested by show; setRecharge replaces it when the recharge has a
     * non-null type.
     */
    private String channel = "android_diamond";
    private List<Product> products;

    public RechargeDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_recharge);
        // Makes the window full width and pins it to the bottom of the screen.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        productsView = findViewById(R.id.ll_products);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }

    public void setRecharge(Recharge recharge) {
        if (recharge.getType() != null) {
            channel = recharge.getType();
        }
    }

    /** Products the server already answered (a purchase such as a red packet): shown instead of the recharge list. */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    @Override
    public void show() {
        super.show();
        // Products set in advance skip the server request entirely.
        if (products != null) {
            showProducts(products);
            return;
        }
        ServiceLocator.getApiService().fetchPaymentList(channel, new RequestDataCallback<PaymentsP>() {
            @Override
            public void dataCallback(PaymentsP payments) {
                if (payments == null || !payments.isSuccess()) {
                    // A null answer shows the app's load-failed text and an unsuccessful one shows
                    // the server's reason; the rows are left unchanged.
                    showToast(payments == null ? getContext().getString(R.string.recharge_load_failed) : payments.getError_reason());
                    return;
                }
                showProducts(payments.getProducts());
            }
        });
    }

    void showProducts(List<Product> products) {
        // Clearing earlier rows keeps a repeated show from duplicating them; a null list leaves
        // the view empty.
        productsView.removeAllViews();
        if (products == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final Product product : products) {
            View item = inflater.inflate(R.layout.item_recharge_product, productsView, false);
            ((TextView) item.findViewById(R.id.tv_product_title)).setText(product.getTitle());
            ((TextView) item.findViewById(R.id.tv_product_price)).setText(product.getPrice_text());
            // Each row captures its own product for the purchase.
            item.setOnClickListener(v -> buy(product));
            productsView.addView(item);
        }
    }

    private void buy(Product product) {
        // The purchase runs against the dialog's owner activity. The callback only shows a toast,
        // and also dismisses the dialog when the product was paid.
        Billing.purchase(getOwnerActivity(), product.getId(), (productId, paid) -> {
            if (paid) {
                showToast(getContext().getString(R.string.recharge_paid));
                dismiss();
            } else {
                showToast(getContext().getString(R.string.recharge_unpaid));
            }
        });
    }
}
