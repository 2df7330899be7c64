package square;

import com.app.dialog.ConfirmDialog2;
import com.sylevik.yuanfen.YuanFenTabFragmentHY;

/** Hands the home tab's filter choice to the tab, which then loads its list again. */
public class SquareDialogListener implements ConfirmDialog2.ConfirmDialogListener {
    private final YuanFenTabFragmentHY fragment;

    public SquareDialogListener(YuanFenTabFragmentHY fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(String type, String value) {
        YuanFenTabFragmentHY.dispatchFilterConfirmed(fragment, type, value);
    }
}
