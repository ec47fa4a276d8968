/*
 * Answer of getUserToken, read-only; token and tokenType are null when the JSON lacks them.
 */
package com.cytevik.customer.models.queue.token;

public class GetUserTokenResponse {

    private String token;
    private String tokenType;

    public String getToken() {
        return token;
    }

    public String getTokenType() {
        return tokenType;
    }
}
