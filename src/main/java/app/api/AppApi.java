package app.api;

/**
 * The locators under the short name some screens use; getInstance is the app facade.
 */
public class AppApi extends ServiceLocator {
    public static AppHelper getInstance() {
        return getAppFacade();
    }
}
