/*
 * Carries one album group entry: identifiers and display text, a language and float type, a card
 * type, a default flag, an Event and an open-ended map of extra values. It crosses component
 * boundaries as a Parcelable. writeToParcel emits nine values in a fixed order. Both the Parcel
 * constructor used by CREATOR and readFromParcel read them back in that same order, so a field
 * added to one of the three must be added to all of them at the same position.
 */
package org.velreren.video.module.player.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.velreren.basecard.v3.data.event.Event;

@Keep
public class AlbumGroupModel implements Parcelable {
    public String id = "";
    public String index = "";//序号
    public String text = "";
    public Event event;
    public String language = "";
    public String floatType = "";
    /**
     * Starts as a LinkedHashMap, so entries added through put keep their insertion order; after
     * unparceling it holds whatever map readSerializable rebuilt.
     */
    public HashMap<String, Object> other = new LinkedHashMap<>();

    public String cardType;
    public boolean isDefault;

    public AlbumGroupModel() {
    }

    public Object get(String key) {
        return other.get(key);
    }

    public String getCardType() {
        // Returns "" while cardType is null, which it is after either public constructor until
        // setCardType is called.
        return cardType == null ? "" : cardType;
    }

    public Event getEvent() {
        return event;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * A repeated key replaces the earlier value; get returns null for a key that was never put.
     */
    public void put(String key, Object value) {
        other.put(key, value);
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public AlbumGroupModel(String id, String index, String text, String language, String floatType) {
        this.id = id;
        this.index = index;
        this.text = text;
        this.language = language;
        this.floatType = floatType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.index);
        dest.writeString(this.text);
        dest.writeString(this.language);
        dest.writeString(this.floatType);
        dest.writeString(this.cardType);
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
        // Parcelable values carry their class name, so the reader must pass a class loader that
        // can load Event, as both readers here do.
        dest.writeParcelable(this.event, flags);
        dest.writeSerializable(this.other);
    }

    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.index = source.readString();
        this.text = source.readString();
        this.language = source.readString();
        this.floatType = source.readString();
        this.cardType = source.readString();
        this.isDefault = source.readByte() != 0;
        this.event = source.readParcelable(Event.class.getClassLoader());
        this.other = (HashMap<String, Object>) source.readSerializable();
    }

    protected AlbumGroupModel(Parcel in) {
        this.id = in.readString();
        this.index = in.readString();
        this.text = in.readString();
        this.language = in.readString();
        this.floatType = in.readString();
        this.cardType = in.readString();
        this.isDefault = in.readByte() != 0;
        this.event = in.readParcelable(Event.class.getClassLoader());
        this.other = (HashMap<String, Object>) in.readSerializable();
    }

    public static final Creator<AlbumGroupModel> CREATOR = new Creator<AlbumGroupModel>() {
        @Override
        public AlbumGroupModel createFromParcel(Parcel source) {
            return new AlbumGroupModel(source);
        }

        @Override
        public AlbumGroupModel[] newArray(int size) {
            return new AlbumGroupModel[size];
        }
    };
}
