/*
 * A country with a name, a phone code, a code, an id and a flag drawable resource id. It is
 * Parcelable so it can be passed between components. The flag is not set by any setter. It starts
 * at -1 and only loadFlagByCode changes it, which needs a Context to look up resources.
 */
package com.cytevik.customer.models.appointment;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class Country implements Parcelable {

    private String name;
    /**
     * -1 marks that no flag drawable has been found. It stays -1 until loadFlagByCode finds a
     * resource.
     */
    private int flag = -1;
    private String phoneCode;
    private String code;
    private int id;

    public Country() {
    }

    /**
     * flag is parceled as the stored resource id, so an unparceled Country keeps the result of an
     * earlier lookup.
     */
    protected Country(Parcel in) {
        name = in.readString();
        flag = in.readInt();
        phoneCode = in.readString();
        code = in.readString();
        id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(flag);
        dest.writeString(phoneCode);
        dest.writeString(code);
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    public String getName() {
        return name;
    }

    public int getFlag() {
        return flag;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    /**
     * Resolves the flag drawable for this country's code ("flag_" + lower-case code) and stores
     * its resource id in flag; -1 when there is no code or no such drawable.
     */
    public void loadFlagByCode(Context context) {
        // 0 is what Resources.getIdentifier returns when nothing matches, so starting here makes
        // the no-code path and the not-found path end the same way.
        int resId = 0;
        if (code != null && !code.isEmpty()) {
            // Lower-casing with Locale.ROOT keeps the name independent of the device language. For
            // example, code "US" looks up "flag_us".
            resId = context.getResources().getIdentifier("flag_" + code.toLowerCase(java.util.Locale.ROOT), "drawable", context.getPackageName());
        }
        // Maps the 0 "not found" result onto the class's -1 sentinel, so callers test for -1 only.
        flag = resId != 0 ? resId : -1;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(int id) {
        this.id = id;
    }
}
