package com.app.model.protocol;

public class FeedBackTypeListP extends BaseProtocol {
}
