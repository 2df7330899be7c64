package com.app.model.protocol;

public class CallRecordListP extends BaseProtocol {
}
