package app.mine.dynamic;

import app.router2.BaseRouterActivity;

import com.app.model.protocol.bean.Dynamic;

import java.util.List;

/**
 * What MineDynamicAdapter needs from its presenter: the user's own dynamics, the actions on one,
 * and the router for the pages they open.
 */
public interface DynamicDataSource {

    List<Dynamic> getDynamicList();

    Dynamic getDynamic(int position);

    void likeDynamic(int position);

    void accost(int position);

    void deleteDynamic(String dynamicId, int position);

    /** toComment is true when the comment counter was tapped. */
    void openDetail(int position, boolean toComment);

    void setSelectedDynamic(Dynamic dynamic);

    BaseRouterActivity getRouter();
}
