/*
 * Adds no fields; only the inherited error, popup and paging data.
 */
package com.app.model.protocol;

public class FamilyDecorateP extends BaseProtocol {
}
