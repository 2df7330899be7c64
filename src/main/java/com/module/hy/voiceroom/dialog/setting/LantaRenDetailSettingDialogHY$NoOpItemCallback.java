package com.module.hy.voiceroom.dialog.setting;

import HN647.gN11_2;

import cE648.Uv12;

import model.SettingItem;

import jL636.pl19_2;

/**
 * Default click callback. It ignores the item it is given.
 */
public final class LantaRenDetailSettingDialogHY$NoOpItemCallback extends Uv12 implements gN11_2 {
    public static final LantaRenDetailSettingDialogHY$NoOpItemCallback INSTANCE = new LantaRenDetailSettingDialogHY$NoOpItemCallback();

    public LantaRenDetailSettingDialogHY$NoOpItemCallback() {
        super(1);
    }

    public final void onItemClick(SettingItem item) {
        cE648.gN11_2.eC4(item, "item");
    }

    @Override
    public Object GB5(Object p1) {
        onItemClick((SettingItem) p1);
        return pl19_2.uZ0;
    }
}
