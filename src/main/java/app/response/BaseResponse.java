/*
 * Shared base response state: errorCode starts empty and finished starts false.
 */
package app.response;

public class BaseResponse {
    public String errorCode = "";
    public boolean finished = false;
}
