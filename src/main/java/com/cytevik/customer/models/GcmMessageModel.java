/*
 * Push message payload: text and type, plus the centre, appointment group, invoice and class
 * registration ids, campaign, feedback expiry, location, subject, time and tip flag. Only
 * messageText has a setter; the other fields are read-only here.
 */
package com.cytevik.customer.models;

import java.util.Date;

public class GcmMessageModel {

    private String messageText;
    /**
     * Boxed Integer, so a message without a type gives null, and unboxing it to int would throw.
     */
    private Integer messageType;
    private String centerId;
    private String appointmentGroupId;
    private String invoiceId;
    private String campaignName;
    /**
     * Held as a Date, whereas notificationTime below stays a raw String.
     */
    private Date feedbackExpiryDate;
    /**
     * Latitude and longitude are boxed and can each be null on its own.
     */
    private Double latitude;
    private Double longitude;
    private String subject;
    private String classRegistrationId;
    private String notificationTime;
    /**
     * Boxed Boolean, so an absent flag stays null rather than false.
     */
    private Boolean showTip;

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public String getCenterId() {
        return centerId;
    }

    public String getAppointmentGroupId() {
        return appointmentGroupId;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public Date getFeedbackExpiryDate() {
        return feedbackExpiryDate;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getSubject() {
        return subject;
    }

    public String getClassRegistrationId() {
        return classRegistrationId;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public Boolean getShowTip() {
        return showTip;
    }
}
