/*
 * Adds nothing to RequestDataCallback; LiveUpgradeRemindDialog passes one with its dismiss report.
 */
package k.i.w.i.m.upgrade_remind;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;

public final class LiveUpgradeCallback extends RequestDataCallback<GeneralResultP> {
}
