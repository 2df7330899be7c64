package app.chatroom;

/**
 * Presenter of the family chat screen. Screens check which family's chat is open through
 * currentFamilyId (0 while none is).
 */
public class ChatPresenter {
    public static int currentFamilyId;
}
