/*
 * Request that submits a one-time code with its verification id and center id. The code has a
 * setter but no getter, so no shown code reads it back.
 */
package com.cytevik.customer.models.otp;

public class VerifyOtpRequest {

    private String centerId;
    private String OTP;
    private String verificationId;

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }

    public String getVerificationId() {
        return verificationId;
    }

    public void setVerificationId(String verificationId) {
        this.verificationId = verificationId;
    }
}
