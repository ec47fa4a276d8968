/*
 * Holds a status code and a message, and flattens both into a Parcel and back so an error can move
 * between Android components.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class Error implements Parcelable {

    private Integer statusCode;
    private String message;

    public Error() {
    }

    protected Error(Parcel in) {
        // readValue restores the boxed code, so a null status code survives the round trip; reads
        // must follow the order writeToParcel writes in.
        statusCode = (Integer) in.readValue(Integer.class.getClassLoader());
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(statusCode);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Error> CREATOR = new Creator<Error>() {
        @Override
        public Error createFromParcel(Parcel in) {
            return new Error(in);
        }

        @Override
        public Error[] newArray(int size) {
            return new Error[size];
        }
    };

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
