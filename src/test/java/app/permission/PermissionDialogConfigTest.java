/*
 * Checks that PermissionDialogConfig survives a round trip through toBundle and its Bundle
 * constructor, field by field, and that an empty Bundle yields null strings and arrays and a zero
 * theme.
 */
package app.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionDialogConfigTest {

  @Test
  public void bundleRoundTripKeepsEveryField() {
    String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    Bundle bundle = new PermissionDialogConfig("Allow", "Deny", "Needed for calls", 7, 42, permissions).toBundle();
    // Pins the bundle key under which the rationale message is stored, in addition to checking the
    // round trip.
    assertEquals("Needed for calls", bundle.getString("rationaleMsg"));

    PermissionDialogConfig copy = new PermissionDialogConfig(bundle);
    assertEquals("Allow", copy.positiveButton);
    assertEquals("Deny", copy.negativeButton);
    assertEquals("Needed for calls", copy.rationaleMessage);
    assertEquals(7, copy.theme);
    assertEquals(42, copy.requestCode);
    assertArrayEquals(permissions, copy.permissions);

    // Missing keys fall back to the Bundle defaults of null and zero rather than throwing.
    PermissionDialogConfig empty = new PermissionDialogConfig(new Bundle());
    assertNull(empty.positiveButton);
    assertNull(empty.permissions);
    assertEquals(0, empty.theme);
  }
}
