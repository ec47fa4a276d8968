package com.cytevik.customer.models;

public class OrganizationSettingsViewModel {



    @Override
    public String toString() {
        return "OrganizationSettingsViewModel{}";
    }
}
