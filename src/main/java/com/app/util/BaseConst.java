package com.app.util;

public class BaseConst {
    /**
     * The RTC service's app id, given to the build as the system property app.agora.id.
     */
    public static final String AGORA_APP_ID = System.getProperty("app.agora.id", "");
}
