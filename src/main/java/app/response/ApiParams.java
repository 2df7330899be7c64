/*
 * Plain field holder for one API request, with extra string parameters kept in a map.
 */
package app.response;

import java.util.Map;

public class ApiParams {
    public String url;
    public String method;
    public String timestamp;
    public String nonce;
    public String token;
    public String sign;
    public Map<String, String> extraParams;
}
