package com.cytevik.customer.models.orgcatalog;

public class OrganisationCatalogResModel {

    private Organization organization;

    public Organization getOrganization() {
        return organization;
    }
}
