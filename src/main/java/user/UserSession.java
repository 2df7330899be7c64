package user;

/** The account now using the app, as a recorder or editor asks about it. */
public final class UserSession {
    private static final UserSession CURRENT = new UserSession();

    public static UserSession getCurrentUser() {
        return CURRENT;
    }

    /** True while no account is signed in (a visitor who may only look). */
    public boolean isTourist() {
        return session.UserSession.getInstance().isVisitor();
    }
}
