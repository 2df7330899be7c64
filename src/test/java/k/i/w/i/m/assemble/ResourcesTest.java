/*
 * Inflates the launcher layout through its generated resource id and checks that the first child
 * shows the app name string, so layouts and strings both resolve under Robolectric.
 */
package k.i.w.i.m.assemble;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {
    @Test
    public void inflatesLayoutByGeneratedId() {
        Context context = RuntimeEnvironment.getApplication();
        // A null parent inflates the layout detached and returns its root view.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.activity_launcher, null);
        assertEquals(context.getString(R.string.app_name), ((TextView) root.getChildAt(0)).getText().toString());
    }
}
