/*
 * Breaks a price into sales, tax, discount, environment fee, rounding correction, tip and the
 * field named sSG, plus final and discounted totals and a label for the fee. All ten values are
 * parceled in one fixed order. Every amount is a boxed Double, so any of them may be null, both as
 * received and after a parcel round trip. The class computes nothing: the final value is stored as
 * given, not summed from the parts.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class Price implements Parcelable {

    private Double sales;
    private Double tax;
    private Double discount;
    private Double environmentFee;
    private Double roundingCorrection;
    private Double tip;
    private Double sSG;
    /**
     * Gson maps the JSON key "final" to this field, because final is a Java keyword and cannot be
     * used as a field name.
     */
    @SerializedName("final")
    private Double finalValue;
    private Double discountedPrice;
    private String environmentFeeLabel;

    public Price() {
    }

    /**
     * Nine Doubles come back through readValue, which keeps nulls, and the label comes last as a
     * plain string. This order must stay matched with writeToParcel.
     */
    protected Price(Parcel in) {
        sales = (Double) in.readValue(Double.class.getClassLoader());
        tax = (Double) in.readValue(Double.class.getClassLoader());
        discount = (Double) in.readValue(Double.class.getClassLoader());
        environmentFee = (Double) in.readValue(Double.class.getClassLoader());
        roundingCorrection = (Double) in.readValue(Double.class.getClassLoader());
        tip = (Double) in.readValue(Double.class.getClassLoader());
        sSG = (Double) in.readValue(Double.class.getClassLoader());
        finalValue = (Double) in.readValue(Double.class.getClassLoader());
        discountedPrice = (Double) in.readValue(Double.class.getClassLoader());
        environmentFeeLabel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(sales);
        dest.writeValue(tax);
        dest.writeValue(discount);
        dest.writeValue(environmentFee);
        dest.writeValue(roundingCorrection);
        dest.writeValue(tip);
        dest.writeValue(sSG);
        dest.writeValue(finalValue);
        dest.writeValue(discountedPrice);
        dest.writeString(environmentFeeLabel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Product's constructor finds this field by name when it reads its nested price.
     */
    public static final Creator<Price> CREATOR = new Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel in) {
            return new Price(in);
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };

    public Double getSales() {
        return sales;
    }

    public Double getTax() {
        return tax;
    }

    public Double getDiscount() {
        return discount;
    }

    public Double getEnvironmentFee() {
        return environmentFee;
    }

    /** The final price (the server's "final"), as the lists and checkout rows read it. */
    public Double getFinal1() {
        return finalValue;
    }

    public Double getRoundingCorrection() {
        return roundingCorrection;
    }

    public Double getTip() {
        return tip;
    }

    public Double getsSG() {
        return sSG;
    }

    /**
     * Returns the same field as getFinal1, so the two getters always agree.
     */
    public Double getFinal() {
        return finalValue;
    }

    public Double getDiscountedPrice() {
        return discountedPrice;
    }

    public String getEnvironmentFeeLabel() {
        return environmentFeeLabel;
    }
}
