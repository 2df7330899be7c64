/*
 * Callbacks that the medal presenter uses to show a loaded page or one medal's details.
 */
package app.medal;

import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.bean.Medals;

import app.view.BaseView;

/**
 * 勋章列表  VIEW
 */
public interface MedalListView extends BaseView {

    void showMedalsList(MedalsListP medalsList);

    void showMedalDetail(Medals medal);

}
