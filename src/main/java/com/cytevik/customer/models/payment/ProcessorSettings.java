/*
 * Payment processor options: an AVS flag, an integer AVS source, and whether cards are saved. All
 * three are boxed and may be null.
 */
package com.cytevik.customer.models.payment;

public class ProcessorSettings {

    private Integer avsSource;
    private Boolean aVS;
    private Boolean saveCards;

    public Integer getAvsSource() {
        return avsSource;
    }

    public Boolean getAVS() {
        return aVS;
    }

    public Boolean getSaveCards() {
        return saveCards;
    }
}
