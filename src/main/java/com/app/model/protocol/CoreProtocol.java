/*
 * Lowest layer of every response: an integer error code, a reason text and an error URL, plus
 * checks that compare the code with three constants. It is Serializable, so Java serialization of
 * any subclass also needs every object it holds to be Serializable.
 */
package com.app.model.protocol;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CoreProtocol implements Serializable {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_GENERAL = -1;
    public static final int ERROR_TIP_POPUP = -2;

    /**
     * Read from either key; if a body holds both, Gson keeps the one it reads last. Written back
     * out as error.
     */
    @SerializedName(value = "error", alternate = {"error_code"})
    private int error;
    private String error_reason;
    private String error_url;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getError_code() {
        return error;
    }

    public void setError_code(int error) {
        this.error = error;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public String getError_url() {
        return error_url;
    }

    /**
     * A body without either key leaves 0, so it counts as success; codes other than 0, -1 and -2
     * match none of these checks.
     */
    public boolean isErrorNone() {
        return error == ERROR_NONE;
    }

    public boolean isSuccess() {
        return error == ERROR_NONE;
    }

    public boolean isGeneralError() {
        return error == ERROR_GENERAL;
    }

    public boolean isTipPopupError() {
        return error == ERROR_TIP_POPUP;
    }
}
