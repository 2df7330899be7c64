package api;

import app.api.ServiceLocator;
import app.router2.BaseRouterActivity;

/** The app's navigator, for code that has no presenter at hand. */
public final class RouterProvider {
    public static BaseRouterActivity getRouter() {
        return ServiceLocator.getRouter();
    }
}
