/*
 * Parcelable banner with a title, body text and an enabled switch, read through getters and sent
 * across Parcels in the order body, title, enabled.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class AnnouncementBanner implements Parcelable {

    private String body;
    private String title;
    private boolean enabled;

    public AnnouncementBanner() {
    }

    /**
     * Reads in the order writeToParcel writes. Changing one side without the other would put the
     * body into the title.
     */
    protected AnnouncementBanner(Parcel in) {
        body = in.readString();
        title = in.readString();
        enabled = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(body);
        dest.writeString(title);
        // enabled goes out as one byte, 1 or 0, and comes back true for any nonzero byte.
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AnnouncementBanner> CREATOR = new Creator<AnnouncementBanner>() {
        @Override
        public AnnouncementBanner createFromParcel(Parcel in) {
            return new AnnouncementBanner(in);
        }

        @Override
        public AnnouncementBanner[] newArray(int size) {
            return new AnnouncementBanner[size];
        }
    };

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
