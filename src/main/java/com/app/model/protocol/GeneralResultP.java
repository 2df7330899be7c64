/*
 * Adds no fields; the inherited error and paging data is the whole result.
 */
package com.app.model.protocol;

public class GeneralResultP extends BaseProtocol {
}
