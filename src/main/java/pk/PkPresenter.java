package pk;

import com.app.model.protocol.bean.LiveFight;

import fight.FightPhase;

/** The presenter behind a PK view: the fight going on and its phase. */
public interface PkPresenter {
    FightPhase getFightPhase();

    LiveFight getCurrentFight();
}
