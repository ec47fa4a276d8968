package com.cytevik.customer.models.customjson;

import com.google.gson.JsonObject;

import java.util.List;

public class CustomSettingsResponse {

    /** Settings as {"name": ..., "value": ...} entries. */
    private List<JsonObject> sections;
    /** Images as {"name": ..., "value": {"webAccessPath": ...}} entries. */
    private List<JsonObject> images;

    public List<JsonObject> getSections() {
        return sections;
    }

    public List<JsonObject> getImages() {
        return images;
    }
}
