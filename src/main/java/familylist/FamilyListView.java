/*
 * The screen that the family list presenter drives: the own-family header, banners per slot and
 * the recommendation tabs.
 */
package familylist;

import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;

import java.util.List;

import view.BaseView;

public interface FamilyListView extends BaseView {
    void hideFamilyInfo();

    void loadFamilyData();

    void showBanners(List<Banner> items, String position);

    void showFamily(Family item);

    void showTabs(FamilyListP data);
}
