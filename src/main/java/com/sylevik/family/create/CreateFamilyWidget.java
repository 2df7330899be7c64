/*
 * Creates a family from the name and declaration typed into the form. The create button sends both
 * to FamilyApi.createFamily. On success the router opens the new family and the form closes; on a
 * server error its reason is toasted and the form stays.
 */
package com.sylevik.family.create;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import app.api.ServiceLocator;

import com.app.activity.BaseWidget;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.sylevik.family.R;

import listener.NormalClickListener;

/** The form of FamilyApi.createFamily: the family's name and its declaration; the new family opens. */
public class CreateFamilyWidget extends BaseWidget {

    public CreateFamilyWidget(Context context) {
        super(context);
    }

    public CreateFamilyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateFamilyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_family_create);
        setViewOnClick(R.id.tv_family_create, new NormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                create();
            }
        });
    }

    private void create() {
        // Both texts go out exactly as typed; whether they are acceptable is left to the server's
        // reply.
        String name = ((EditText) findViewById(R.id.et_family_name)).getText().toString();
        String declaration = ((EditText) findViewById(R.id.et_family_declaration)).getText().toString();
        ServiceLocator.getFamilyApi().createFamily(name, declaration, new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family family) {
                if (family == null) {
                    // A null reply ends here silently, leaving the form open.
                    return;
                }
                // isErrorNone decides success; the error reason is the only feedback on failure.
                if (!family.isErrorNone()) {
                    showToast(family.getError_reason());
                    return;
                }
                ServiceLocator.getRouter().showFamily(family);
                finish();
            }
        });
    }
}
