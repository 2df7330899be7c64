/*
 * Teen-mode screen that sets its layout and ignores the back key. The only way out it offers is
 * the logout text view, which calls the inherited logout().
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.sylevik.teenages.HYTeenagersBaseActivity;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.R;

/**
 * @Description: 青少年模式
 */
public class KiwiTeenagersActivity extends HYTeenagersBaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_teenagers);
        super.onCreateContent(savedInstanceState);
    }

    /**
     * An empty body with no super call means the system back key does nothing here.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void addViewAction() {
        findViewById(R.id.tv_logout_teenagers).setOnClickListener(logoutClickListener);
    }

    public View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id check keeps logout() to the logout text view, even if the listener is
            // attached elsewhere.
            if (v.getId() == R.id.tv_logout_teenagers) {
                logout();
            }
        }
    };
}
