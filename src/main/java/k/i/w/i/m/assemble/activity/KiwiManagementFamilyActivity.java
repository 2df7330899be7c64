/*
 * Hosts a family-management widget under a title bar whose back icon finishes the activity. The
 * widget is cast only to the generic BaseWidget type, then started and returned.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;

import listener.NormalClickListener;

public class KiwiManagementFamilyActivity extends BaseActivity {
	@Override
	public void onAfterCreate(@Nullable Bundle savedInstanceState) {
		// className is set before super.onAfterCreate, so anything the base class reads during
		// that call already sees this value.
		className = "ManagementFamilyActivity";
		super.onAfterCreate(savedInstanceState);
		setTitle("管理家族");
		setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
			@Override
			public void onNormalClick(View v) {
				KiwiManagementFamilyActivity.this.finish();
			}
		});
	}

	@Override
	public void onCreateContent(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.activity_kiwi_management_family);
		super.onCreateContent(savedInstanceState);
	}

	@Override
	public CoreWidget onCreateWidget() {
		// Only the BaseWidget type is needed here, because start is the only call made on the
		// widget.
		BaseWidget widget = (BaseWidget) findViewById(R.id.widget);
		widget.start(this);
		return widget;
	}

}
