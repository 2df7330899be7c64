/*
 * Protocol type that declares nothing beyond BaseProtocol.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class InputReport extends BaseProtocol {
}
