package com.cytevik.customer.models.queue.token;

public class GetUserTokenResponse {

    private String token;

    public String getToken() {
        return token;
    }
}
