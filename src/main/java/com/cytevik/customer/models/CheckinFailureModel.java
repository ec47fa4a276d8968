/*
 * Public mutable fields filled by the constructor, whose parameters put pointTitle before
 * pointDisc, unlike the field order.
 */
package com.cytevik.customer.models;

public class CheckinFailureModel {

    public String failType;
    public boolean isEnabled;
    public String pointDisc;
    public String pointTitle;

    public CheckinFailureModel(String failType, boolean isEnabled, String pointTitle, String pointDisc) {
        this.failType = failType;
        this.isEnabled = isEnabled;
        this.pointTitle = pointTitle;
        this.pointDisc = pointDisc;
    }
}
