/*
 * Plain holder of one titled point and its text.
 */
package com.cytevik.customer.models.referral;

public class WorksModel {

    public String pointDisc;
    public String pointTitle;

    /**
     * Arguments come title first, the reverse of the field order.
     */
    public WorksModel(String pointTitle, String pointDisc) {
        this.pointTitle = pointTitle;
        this.pointDisc = pointDisc;
    }
}
