/*
 * Static holder with a bindView hook taking an InviteShareView.
 */
package invite.share;

public final class InviteShareViewKt {
    // Does nothing.
    public static void bindView(InviteShareView inviteShareView) {
    }
}
