package k.i.w.i.m.assemble;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {
    @Test
    public void generatedIdsResolve() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Sylevik", context.getString(R.string.app_name));
    }
}
