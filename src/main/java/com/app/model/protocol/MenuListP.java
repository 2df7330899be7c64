package com.app.model.protocol;

public class MenuListP extends BaseProtocol {
}
