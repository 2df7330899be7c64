package app.api;

/**
 * The controllers (API implementations) presenters work with.
 */
public final class BaseControllerFactory {
    private BaseControllerFactory() {
    }

    public static LiveRoomApi getLiveController() {
        return ServiceLocator.getLiveRoomApi();
    }
}
