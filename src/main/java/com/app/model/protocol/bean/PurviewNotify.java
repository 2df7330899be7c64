/*
 * Declares no members of its own beyond what BaseProtocol supplies.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class PurviewNotify extends BaseProtocol {
}
