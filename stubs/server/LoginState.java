// Stand-in for the app's backend: the state of login and account (WeChat accounts, accounts being cancelled, cancelled ones).
package server;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class LoginState {
    /** WeChat account to user id. */
    public final Map<String, Integer> wechatUsers = new HashMap<>();
    /** Users who asked to cancel their account: their logins answer -104 until they log in again by id or cancel. */
    public final Set<Integer> cancelling = new LinkedHashSet<>();
    public final Set<Integer> cancelled = new LinkedHashSet<>();
}
