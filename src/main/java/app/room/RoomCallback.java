package app.room;

/**
 * What a room view's card dialog reports back to.
 */
public interface RoomCallback {
}
