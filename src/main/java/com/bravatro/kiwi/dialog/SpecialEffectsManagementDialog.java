/*
 * Shows two switches for mount and gift effects in a full-width bottom sheet. show() sets them
 * from the signed-in User each time the dialog opens. A user's toggle calls save, which sends a
 * special_effects action to the main API and, on success, stores the new status on that User. On
 * refusal or no reply the switch is flipped back, and the binding flag marks these code-made
 * setChecked calls so they never reach the server.
 */
package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import app.api.ServiceLocator;

import com.app.dialog.BaseDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

/**
 * The user's choice of room effects: mount entrances and gift animations, each on or off. A
 * change is saved with the server and, once it agrees, kept on the signed-in user.
 */
public class SpecialEffectsManagementDialog extends BaseDialog {
    private final SwitchCompat mountSwitch;
    private final SwitchCompat giftSwitch;
    /**
     * True only while code sets the switches itself; save returns at once during that time.
     */
    private boolean binding;

    public SpecialEffectsManagementDialog(Activity activity) {
        super(activity, R.style.bottom_dialog);
        setContentView(R.layout.dialog_special_effects);
        // Full width and bottom gravity turn the dialog into a bottom sheet.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        mountSwitch = findViewById(R.id.sw_mount_effects);
        giftSwitch = findViewById(R.id.sw_gift_effects);
        mountSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                save("mount", button, checked);
            }
        });
        giftSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                save("gift", button, checked);
            }
        });
    }

    @Override
    public void show() {
        // The user is read on every show, so the switches follow the last stored status; with no
        // user both switches start off.
        User user = BaseRuntimeData.getInstance().getUser();
        binding = true;
        // A switch is on when the user's matching ShieldingClose check returns false.
        mountSwitch.setChecked(user != null && !user.isMountSpecialEffectShieldingClose());
        giftSwitch.setChecked(user != null && !user.isGiftSpecialEffectShieldingClose());
        binding = false;
        super.show();
    }

    private void save(final String type, final CompoundButton button, final boolean on) {
        if (binding) {
            return;
        }
        // Example: turning gifts on sends "special_effects", "gift", "1"; turning mounts off sends
        // "special_effects", "mount", "0".
        ServiceLocator.getMainApi().sendTripleAction("special_effects", type, on ? "1" : "0", new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (result != null && result.isSuccess()) {
                    User user = BaseRuntimeData.getInstance().getUser();
                    if (user != null) {
                        // Any type other than "mount" updates the gift status.
                        if ("mount".equals(type)) {
                            user.setMount_svga_status(on ? 1 : 0);
                        } else {
                            user.setGift_svga_status(on ? 1 : 0);
                        }
                    }
                    // On success the switch keeps the state the user gave it.
                    return;
                }
                // A null result shows no toast but is still treated as a failure and reverted.
                if (result != null) {
                    showToast(result.getError_reason());
                }
                // Reverting under the binding guard keeps this setChecked from sending the
                // opposite value as a new request; a refused "mount on" turns the switch off
                // without sending "0".
                binding = true;
                button.setChecked(!on);
                binding = false;
            }
        });
    }
}
