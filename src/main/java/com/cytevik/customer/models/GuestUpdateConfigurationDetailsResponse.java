/*
 * Reply to a configuration update. Its success flag is boxed and may be null.
 */
package com.cytevik.customer.models;

public class GuestUpdateConfigurationDetailsResponse {

    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }
}
