/*
 * Pairs an organization's about-us text with its Organization record, and both are read-only here.
 */
package com.cytevik.customer.models.orgcatalog;

public class OrganisationCatalogResModel {

    private String aboutUsText;

    private Organization organization;

    public Organization getOrganization() {
        return organization;
    }

    public String getAboutUsText() {
        return aboutUsText;
    }
}
