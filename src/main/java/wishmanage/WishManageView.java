package wishmanage;

import app.view.BaseView;

import java.lang.ref.WeakReference;

public interface WishManageView extends BaseView {
    void showDialog();

    void close();

    /** The own wish at position changed (-1: the lists were reloaded). */
    void onItemChanged(int position);

    /** The wish-manage screen open now, if any, so that other screens can refresh it. */
    final class Registry {
        private static WeakReference<WishManageView> current = new WeakReference<>(null);

        private Registry() {
        }

        public static synchronized void register(WishManageView view) {
            current = new WeakReference<>(view);
        }

        public static synchronized WishManageView get() {
            return current.get();
        }
    }
}
