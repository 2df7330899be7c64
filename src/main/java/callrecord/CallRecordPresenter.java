/*
 * Keeps the loaded pages of call records in one list that the adapter reads, and places call-backs
 * through the router. refresh loads the first page into a fresh list. loadMore asks for the next
 * page after the last answer until that answer reports the last page. Every answer, good or bad,
 * ends with updateEmptyState.
 */
package callrecord;

import app.api.ChatDialogApi;
import app.api.ServiceLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CallRecordListP;
import com.app.model.protocol.bean.CallRecord;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user's 1:1 call history, paged; a record can be called back with the same type.
 */
public class CallRecordPresenter extends BasePresenter {
    private final CallRecordView view;
    private final ChatDialogApi api;
    private final List<CallRecord> records = new ArrayList<>();
    /**
     * The last successful page answer. It is also sent as the request for the next page, so its
     * paging fields decide where loadMore continues.
     */
    private CallRecordListP recordList = new CallRecordListP();

    public CallRecordPresenter(CallRecordView view) {
        this.view = view;
        this.api = ServiceLocator.getChatDialogApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void refresh() {
        // A blank request asks for the first page, and fresh makes the answer replace the list.
        load(new CallRecordListP(), true);
    }

    public void loadMore() {
        // At the last page no request is sent, but the view still receives its empty state.
        if (recordList.isLastPaged()) {
            view.updateEmptyState(records.isEmpty());
        } else {
            load(recordList, false);
        }
    }

    private void load(CallRecordListP request, final boolean fresh) {
        api.queryCallRecords(request, new RequestDataCallback<CallRecordListP>() {
            @Override
            public void dataCallback(CallRecordListP result) {
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        if (fresh) {
                            // The list is cleared only when the first page arrives, so the old
                            // records stay shown until then, and a failed refresh keeps them.
                            records.clear();
                        }
                        recordList = result;
                        if (result.getCall_records() != null) {
                            records.addAll(result.getCall_records());
                        }
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
                // This runs on success, on a server error and when the callback check fails.
                view.updateEmptyState(records.isEmpty());
            }
        });
    }

    public CallRecord getCallRecord(int position) {
        // An out-of-range position gives null, and bindItem skips it.
        return position >= 0 && position < records.size() ? records.get(position) : null;
    }

    public int getRecordCount() {
        return records.size();
    }

    public CallRecordListP getRecordList() {
        return recordList;
    }

    public void startCall(User user, String type) {
        // The call is tagged with the source "call_record" for the router.
        getRouter().startCall(user, type, "call_record");
    }
}
