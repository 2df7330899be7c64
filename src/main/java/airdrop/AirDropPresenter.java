package airdrop;

import app.api.ServiceLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AirDropListP;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import java.util.Collections;
import java.util.List;

/**
 * The air drop of one scene (a room): its levels, the progress of the level shown, its rewards
 * and, once it has gone off, the users who won them. The level the user looked at last is kept.
 */
public class AirDropPresenter extends BasePresenter {
    private static final String LEVEL_KEY = "air_drop_level";
    private final AirDropView view;
    private String scene = "";
    private String sceneId = "";
    private AirDropActivities activities;
    private AirDropListP airDrop = new AirDropListP();

    public AirDropPresenter(AirDropView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public AirDropListP getAirDropSettings() {
        return airDrop;
    }

    public UserAirDrop getUserAirDrop() {
        return new UserAirDrop(SPManager.getInstance().getInt(LEVEL_KEY, 1));
    }

    public boolean isBoomed() {
        return airDrop.isBoomed();
    }

    public List<User> getUsers() {
        return airDrop.getUsers() == null ? Collections.<User>emptyList() : airDrop.getUsers();
    }

    /** Keeps the level shown and loads it when another one was loaded. */
    public void saveLevel(int level) {
        SPManager.getInstance().putInt(LEVEL_KEY, level);
        if (activities != null && level != airDrop.getLevel()) {
            load();
        }
    }

    public void loadActivities(AirDropActivities activities) {
        this.activities = activities;
        load();
    }

    private void load() {
        ServiceLocator.getMainApi().fetchAirDropList(scene, sceneId, String.valueOf(getUserAirDrop().level), new RequestDataCallback<AirDropListP>() {
            @Override
            public void dataCallback(AirDropListP result) {
                if (checkCallbackData(result, false) && result.isSuccess()) {
                    airDrop = result;
                    view.updateAirDropList(result);
                }
            }
        });
    }

    public static class UserAirDrop {
        public final int level;

        UserAirDrop(int level) {
            this.level = level;
        }
    }
}
