package com.cytevik.customer.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * App texts for server error status codes (key: the code as text), shown instead of the
 * server's message where present. No code has an app text of its own yet, so the server's
 * message is shown.
 */
public class ErrorMessages {

    public static final Map<String, String> MESSAGES = new HashMap<>();
    public static final Map<String, String> messages = MESSAGES;
    public static final Map<String, String> BY_STATUS_CODE = MESSAGES;
}
