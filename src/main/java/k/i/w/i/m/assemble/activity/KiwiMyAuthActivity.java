/*
 * Shows the user's authentication widget under the title "我的认证", with a back icon that finishes
 * the activity. The widget is found, started with this activity and returned, and it is not kept
 * in a field.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.sylevik.myauth.HYMyAuthWidget;

import k.i.w.i.m.assemble.R;

import listener.NormalClickListener;

public class KiwiMyAuthActivity extends BaseActivity {

	@Override
	public void onAfterCreate(@Nullable Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		setTitle("我的认证");
		setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
			@Override
			public void onNormalClick(View v) {
				KiwiMyAuthActivity.this.finish();

			}
		});
	}

	@Override
	public void onCreateContent(@Nullable Bundle savedInstanceState) {
		// The layout is set before super so the base class works on the inflated views.
		setContentView(R.layout.activity_my_auth);
		super.onCreateContent(savedInstanceState);
	}

	@Override
	public CoreWidget onCreateWidget() {
		HYMyAuthWidget myAuthWidget = (HYMyAuthWidget) findViewById(R.id.widget);
		myAuthWidget.start(this);
		return myAuthWidget;
	}


}
