/*
 * Response fields from an API call, plus helpers that turn its status and flags into simple
 * answers.
 */
package app.response;

import app.util.StringUtils;

/**
 * @description:请求接口返回响应
 */
public class ApiResponse extends BaseResponse {

    public String status;
    public String title;
    public String message;
    public String content;
    public String key;
    public String icon;
    public String link;
    public String extra;
    /**
     * Defaults to an empty string rather than null.
     */
    public String remark = "";

    public String getMessage() {
        if (message == null) {
            // Returns "0" instead of null, so callers never receive null.
            return "0";
        }
        return message;
    }

    public boolean isSuccess() {
        // Only the exact string "1" counts as success; a null status gives false.
        return "1".equals(status);
    }

    // 根据结果状态返回结果类型
    public int getResultType() {
        // Finished with a non-empty key gives 1, finished without a key gives 2. Unfinished with
        // errorCode "APPKEY_ERROR" gives 3, and any other unfinished case gives 2.
        if (finished) {
            if (StringUtils.isEmpty(key)) {
                return 2;
            }
            return 1;
        } else {
            if ("APPKEY_ERROR".equals(errorCode)) {
                return 3;
            }
            return 2;
        }
    }
}
