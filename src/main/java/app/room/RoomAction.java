package app.room;

/**
 * The data a room view's custom dialog shows.
 */
public class RoomAction {
}
