/*
 * Checks how Gson maps response JSON onto GeneralResultP: an error_code key is read as the error
 * value, and the page fields drive the first-page and last-page flags.
 */
package com.app.model.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class ProtocolJsonTest {
    private final Gson gson = new Gson();

    @Test
    public void errorCodeKeyIsReadAsTheError() {
        // Error -2 with a reason is expected to be the tip-popup error and not a success.
        GeneralResultP result = gson.fromJson("{\"error_code\":-2,\"error_reason\":\"locked\"}", GeneralResultP.class);
        assertTrue(result.isTipPopupError());
        assertFalse(result.isSuccess());
        assertEquals(-2, result.getError());
        assertEquals("locked", result.getError_reason());
    }

    @Test
    public void pagingFollowsCurrentAndTotalPage() {
        // Page 1 of 3 is the first page but not the last; expired_at is read as a long.
        GeneralResultP first = gson.fromJson("{\"error\":0,\"current_page\":1,\"total_page\":3,\"expired_at\":1700000000}", GeneralResultP.class);
        assertTrue(first.isErrorNone());
        assertTrue(first.isFirstPage());
        assertFalse(first.isLastPaged());
        assertEquals(1700000000L, first.getExpired_at());

        // A response with no paging fields is not treated as the first page.
        GeneralResultP plain = gson.fromJson("{\"error\":-1}", GeneralResultP.class);
        assertTrue(plain.isGeneralError());
        assertFalse(plain.isFirstPage());
    }
}
