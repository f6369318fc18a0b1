/*
 * Carries a contact between screens as a Parcelable and between the lists and the contact table,
 * with equality decided by row id or phone number.
 */
package com.privarex.videolib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One contact of the video-call address book; a call target is the same object, its contact id
 * being the phone number it calls.
 */
public class ContactInfo implements Parcelable {
    /** Row id in the contact table; 0 until saved. */
    public long id;
    public String name;
    public String phone;
    public String nameSpell;
    /** Set by makeCall to the audio-only flag of the call. */
    public boolean selected;

    public ContactInfo() {
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setNameSpell(String nameSpell) { this.nameSpell = nameSpell; }
    public void setContactId(String contactId) { this.phone = contactId; }
    public void setContactName(String contactName) { this.name = contactName; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContactInfo)) return false;
        ContactInfo c = (ContactInfo) o;
        // When both sides are saved (id above 0), the row ids decide; otherwise the phone numbers
        // do. So an unsaved contact with phone 123 equals a saved one with phone 123, but two
        // saved rows with the same phone differ.
        return id > 0 && c.id > 0 ? id == c.id : phone != null && phone.equals(c.phone);
    }

    @Override
    public int hashCode() {
        // A constant keeps equal contacts on equal hashes whichever of id or phone decided their
        // equality.
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match createFromParcel exactly; selected travels as an int, 1
        // for true.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(nameSpell);
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            ContactInfo c = new ContactInfo();
            c.id = in.readLong();
            c.name = in.readString();
            c.phone = in.readString();
            c.nameSpell = in.readString();
            c.selected = in.readInt() != 0;
            return c;
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
