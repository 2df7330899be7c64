/*
 * Response holding one page of CallRecord entries under the call_records key.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.CallRecord;

import java.util.List;

public class CallRecordListP extends BaseProtocol {
    private List<CallRecord> call_records;

    public List<CallRecord> getCall_records() {
        return call_records;
    }
}
