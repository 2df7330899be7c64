/*
 * Callbacks from the call record list to its screen. Positions index the presenter's record list.
 */
package callrecord;

import app.view.BaseView;

public interface CallRecordView extends BaseView {
    void openChatWith(int position);

    void onCallRecordClick(int position);

    void updateEmptyState(boolean isEmpty);
}
