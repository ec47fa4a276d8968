package com.cytevik.customer.models.customjson;

/** Links of the organisation's information pages (about us, terms of use, cancellation and privacy policies). */
public class AppSettings {

    private String aboutUs;
    private String termsOfUse;
    private String cancellationPolicy;
    private String privacyPolicy;

    public String getAboutUs() {
        return aboutUs;
    }

    public String getTermsOfUse() {
        return termsOfUse;
    }

    public String getCancellationPolicy() {
        return cancellationPolicy;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }
}
