/*
 * Write-only body of ApiService.getUserToken, built through its setters; Gson turns each field
 * into a JSON key of the same name.
 */
package com.cytevik.customer.models.queue.token;

public class GetUserTokenRequest {

    /**
     * Fields left unset stay null, and Gson's default settings leave null fields out of the JSON
     * body.
     */
    private String otp;
    private String token;
    private String userId;
    private String verificationId;

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVerificationId(String verificationId) {
        this.verificationId = verificationId;
    }
}
