package app.editinfo2;

import com.app.model.protocol.bean.EditInfoB;

import java.util.List;

import app.editinfo.EditInfoPresenter;
import app.editinfo.EditInfoView;

/** The edit-profile rows of the normal skin: the monologue is a plain row that opens its editor. */
public class DynamicDataSource extends EditInfoPresenter {
    public DynamicDataSource(EditInfoView view) {
        super(view);
    }

    @Override
    protected int monologueType() {
        return 3;
    }

    public List<EditInfoB> getEditInfoList() {
        return getEditInfos();
    }

    public EditInfoB getCurrentItem() {
        return getCurrentEditInfo();
    }

    public void updateKey(String key) {
        markCompleted(key);
    }
}
