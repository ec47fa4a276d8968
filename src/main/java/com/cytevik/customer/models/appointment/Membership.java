/*
 * Describes a membership with balances, credits, dates, status, sale center and price, and
 * flattens it into a Parcel so Guest can carry its memberships list between Android components.
 * Amounts and dates are kept as strings exactly as given, with no parsing here. The parcel
 * constructor reads fields in the same order writeToParcel writes them.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class Membership implements Parcelable {

    /**
     * Balances and credit totals are strings, so no numeric formatting or arithmetic happens in
     * this class.
     */
    private String membershipBalance;
    private String membershipEndD;
    private String membershipName;
    private String membershipTotalCredits;
    private String id;
    private String membershipOtherCreditAmtBalance;
    private String membershipServiceCreditAmtBalance;
    /**
     * Boxed so a missing status stays null through writeValue and readValue instead of becoming 0.
     */
    private Integer membershipStatus;
    private String saleCenterName;
    /**
     * Primitive flag, false by default and parcelled as a single byte rather than a boxed value.
     */
    private boolean crossCenterRedemption;
    private String membershipStartD;
    private String name;
    private String saleCenterId;
    private Price price;

    public Membership() {
    }

    /**
     * Fourteen fields are read here in write order. A new field must go at the same position in
     * both this constructor and writeToParcel, or every later value shifts.
     */
    protected Membership(Parcel in) {
        membershipBalance = in.readString();
        membershipEndD = in.readString();
        membershipName = in.readString();
        membershipTotalCredits = in.readString();
        id = in.readString();
        membershipOtherCreditAmtBalance = in.readString();
        membershipServiceCreditAmtBalance = in.readString();
        membershipStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        saleCenterName = in.readString();
        // Any non-zero byte counts as true; writeToParcel only writes 1 or 0.
        crossCenterRedemption = in.readByte() != 0;
        membershipStartD = in.readString();
        name = in.readString();
        saleCenterId = in.readString();
        // Price is last and nested with writeParcelable; a null price reads back as null.
        price = in.readParcelable(Price.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(membershipBalance);
        dest.writeString(membershipEndD);
        dest.writeString(membershipName);
        dest.writeString(membershipTotalCredits);
        dest.writeString(id);
        dest.writeString(membershipOtherCreditAmtBalance);
        dest.writeString(membershipServiceCreditAmtBalance);
        dest.writeValue(membershipStatus);
        dest.writeString(saleCenterName);
        dest.writeByte((byte) (crossCenterRedemption ? 1 : 0));
        dest.writeString(membershipStartD);
        dest.writeString(name);
        dest.writeString(saleCenterId);
        dest.writeParcelable(price, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Membership> CREATOR = new Creator<Membership>() {
        @Override
        public Membership createFromParcel(Parcel in) {
            return new Membership(in);
        }

        @Override
        public Membership[] newArray(int size) {
            return new Membership[size];
        }
    };

    public String getMembershipBalance() {
        return membershipBalance;
    }

    public String getMembershipEndD() {
        return membershipEndD;
    }

    public String getMembershipName() {
        return membershipName;
    }

    public String getMembershipTotalCredits() {
        return membershipTotalCredits;
    }

    public String getId() {
        return id;
    }

    public String getMembershipOtherCreditAmtBalance() {
        return membershipOtherCreditAmtBalance;
    }

    public String getMembershipServiceCreditAmtBalance() {
        return membershipServiceCreditAmtBalance;
    }

    public Integer getMembershipStatus() {
        return membershipStatus;
    }

    public String getSaleCenterName() {
        return saleCenterName;
    }

    public boolean isCrossCenterRedemption() {
        return crossCenterRedemption;
    }

    public String getMembershipStartD() {
        return membershipStartD;
    }

    public String getName() {
        return name;
    }

    public String getSaleCenterId() {
        return saleCenterId;
    }

    public Price getPrice() {
        return price;
    }
}
