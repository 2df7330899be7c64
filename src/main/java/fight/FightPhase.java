package fight;

/**
 * The phase of the anchor's PK fight. getPhase() is the exact phase; getState() folds it into
 * IDLE (no fight yet: idle, inviting or invited), IN_PROGRESS (fighting: the streams connect,
 * then the timed round settles in) or ENDED (punishment, once the result is known).
 */
public class FightPhase {
    public static final int IDLE = 0;
    public static final int INVITING = 1;
    public static final int INVITED = 2;
    public static final int FIGHTING = 3;
    public static final int PUNISHMENT = 4;
    public static final int SETTLING = 5;

    public static final int IN_PROGRESS = 10;
    public static final int ENDED = 11;

    private int phase;

    public FightPhase() {
        this(IDLE);
    }

    public FightPhase(int phase) {
        this.phase = phase;
    }

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public int getState() {
        if (phase == FIGHTING || phase == SETTLING) {
            return IN_PROGRESS;
        }
        if (phase == PUNISHMENT) {
            return ENDED;
        }
        return IDLE;
    }
}
