package com.cytevik.customer.models;

public class OrganizationCatalogSettingsResponse {

    private General general;

    public General getGeneral() {
        return general;
    }

    @Override
    public String toString() {
        return "OrganizationCatalogSettingsResponse{" +
                "general=" + general +
                '}';
    }
}
