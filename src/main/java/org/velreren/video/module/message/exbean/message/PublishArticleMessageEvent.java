/*
 * Carries a publish-article event as an integer type plus an optional Bundle of extras, with
 * setters that return the same instance so calls can be chained. It adds its own fields after the
 * shared event-bus base's state in the parcel, so the Parcel constructor must read them in the
 * same order: base state first, then type, then extras. reset clears both fields.
 */
package org.velreren.video.module.message.exbean.message;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * 发布文章 Event
 */
public class PublishArticleMessageEvent extends BaseEventBusMessageEvent<PublishArticleMessageEvent> implements Parcelable {

    protected int type;
    protected Bundle extras;

    public Bundle getExtras() {
        return extras;
    }

    public int getType() {
        return type;
    }

    public PublishArticleMessageEvent setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public PublishArticleMessageEvent setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public void reset() {
        // Matches a freshly built instance, where type is zero and extras is null.
        type = 0;
        extras = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order here is the wire format; the Parcel constructor reads base state, then
        // this int, then the Bundle, and any change must be made on both sides.
        dest.writeInt(this.type);
        dest.writeBundle(this.extras);
    }

    public PublishArticleMessageEvent() {
    }

    public PublishArticleMessageEvent(Parcel in) {
        super(in);
        this.type = in.readInt();
        // The Bundle is handed this class's loader, which it uses for any custom Parcelable values
        // it unparcels later.
        this.extras = in.readBundle(PublishArticleMessageEvent.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PublishArticleMessageEvent> CREATOR = new Parcelable.Creator<PublishArticleMessageEvent>() {
        @Override
        public PublishArticleMessageEvent createFromParcel(Parcel source) {
            return new PublishArticleMessageEvent(source);
        }

        @Override
        public PublishArticleMessageEvent[] newArray(int size) {
            return new PublishArticleMessageEvent[size];
        }
    };
}
