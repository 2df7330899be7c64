/*
 * Click callback that takes a SettingItem, rejects null, and otherwise does nothing. Its shared
 * INSTANCE is the settings dialog's listener until setItemClickListener replaces it.
 */
package com.module.hy.voiceroom.dialog.setting;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import model.SettingItem;

import kotlin.Unit;

public final class LantaRenDetailSettingDialogHY$NoOpItemCallback extends Lambda implements Function1 {
    public static final LantaRenDetailSettingDialogHY$NoOpItemCallback INSTANCE = new LantaRenDetailSettingDialogHY$NoOpItemCallback();

    public LantaRenDetailSettingDialogHY$NoOpItemCallback() {
        super(1);
    }

    public final void onItemClick(SettingItem item) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
    }

    @Override
    public Object invoke(Object p1) {
        // The cast means any argument that is not a SettingItem throws ClassCastException before
        // the null check runs.
        onItemClick((SettingItem) p1);
        return Unit.INSTANCE;
    }
}
