package com.cytevik.customer.models.customjson;

public class CustomSettingsResponse {

    private String sections;
    private String images;

    public String getSections() {
        return sections;
    }

    public String getImages() {
        return images;
    }
}
