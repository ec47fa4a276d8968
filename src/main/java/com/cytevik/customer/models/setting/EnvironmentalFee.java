/*
 * Environmental fee of CenterSettings; only its name is read, and it is null when absent.
 */
package com.cytevik.customer.models.setting;

public class EnvironmentalFee {

    private String name;

    public String getName() {
        return name;
    }
}
