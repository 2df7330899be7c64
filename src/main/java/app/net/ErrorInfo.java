/*
 * Holds one error's numeric code, message and detail in public mutable fields, and toString joins
 * all three as labelled pairs.
 */
package app.net;

public class ErrorInfo {
    public int errorCode;
    public String errorDetail;
    public String errorMsg;

    /**
     * Arguments come as code, message, detail, which is not the order the fields are declared in.
     */
    public ErrorInfo(int errorCode, String errorMsg, String errorDetail) {
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("errorCode: ").append(this.errorCode).append(", errorMsg: ").append(this.errorMsg).append(", errorDetail: ").append(this.errorDetail);
        return builder.toString();
    }
}
