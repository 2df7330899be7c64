package pk;

/**
 * What the PK split view shows. The anchor's room passes its fight phase (fight.FightPhase)
 * straight on, so the codes are those phases: the fight is over (IDLE), the opponent's stream
 * connects (FIGHTING), the timed round runs (SETTLING) and the punishment round (PUNISHMENT).
 * SHOW and FIGHTING are the viewer side's names for the connect and the round.
 */
public final class FightPhase {
    public static final int END = fight.FightPhase.IDLE;
    public static final int CONNECT = fight.FightPhase.FIGHTING;
    public static final int START = fight.FightPhase.SETTLING;
    public static final int PUNISH = fight.FightPhase.PUNISHMENT;
    public static final int SHOW = CONNECT;
    public static final int FIGHTING = START;

    private FightPhase() {
    }
}
