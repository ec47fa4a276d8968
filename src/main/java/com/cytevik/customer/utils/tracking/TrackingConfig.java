package com.cytevik.customer.utils.tracking;

/**
 * Identity of this app in the custom event tracker: the account (client id) and the source app
 * name with its version. Set once by CmaApplication; read when events are built.
 */
public class TrackingConfig {

    private static String account;
    private static String sourceApp;

    public static void init(String account, String sourceApp) {
        TrackingConfig.account = account;
        TrackingConfig.sourceApp = sourceApp;
    }

    public static String getAccount() {
        return account;
    }

    public static String getSourceApp() {
        return sourceApp;
    }
}
