package com.app.model.protocol;

public class TopicSquareDetailP extends BaseProtocol {
}
