/*
 * Describes one prop as a flat record of 31 fields that callers fill through plain setters and
 * read through getters, none of which validate. The only behaviour is Parcelable support:
 * writeToParcel emits every field in a fixed sequence, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence. PPPropResult nests an instance
 * of this class inside its own parcel.
 */
package org.velreren.video.module.paopao.exbean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPSendPropEntity implements Parcelable {
    private long id;
    private int category;
    private int price;
    private String name;
    /**
     * Defaults to 1, so an entity made with the no-arg constructor reports one item until setCount
     * is called. The Parcel constructor overwrites it with whatever was written, including 0.
     */
    private int count = 1;
    private int duration;
    private long expireTime;
    /**
     * Public and initialised to an empty string, so callers can assign it directly and bypass
     * setDescription. If a null description is parcelled, it reads back as null rather than as an
     * empty string.
     */
    public String description = "";
    private String imageUrl;
    private String sendTip;
    private String sendText;
    private long createTime;
    private int sendType;
    private long timestamp;
    private int propType;
    private int gainCount;
    private int rarity;
    private int level;
    private String tag;
    private int score;
    private int sendLimit;
    private String sender;
    private String receiver;
    private boolean visible;
    private boolean animated;
    private int sortOrder;
    private long validUntil;
    private String link;
    private int linkType;
    private String shareUrl;
    private String pingback;

    public String getShareUrl() {
        return shareUrl;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getLink() {
        return link;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * No bound is enforced; zero or a negative count is stored and parcelled unchanged.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setPropType(int propType) {
        this.propType = propType;
    }

    public void setSendText(String sendText) {
        this.sendText = sendText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setSendLimit(int sendLimit) {
        this.sendLimit = sendLimit;
    }

    public void setRarity(int rarity) {
        this.rarity = rarity;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getScore() {
        return score;
    }

    public void setGainCount(int gainCount) {
        this.gainCount = gainCount;
    }

    public int getCount() {
        return count;
    }

    public void setSendTip(String sendTip) {
        this.sendTip = sendTip;
    }

    public int getPropType() {
        return propType;
    }

    public void setPingback(String pingback) {
        this.pingback = pingback;
    }

    public String getSendText() {
        return sendText;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public String getDescription() {
        return description;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getSender() {
        return sender;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getDuration() {
        return duration;
    }

    public int getCategory() {
        return category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getSendLimit() {
        return sendLimit;
    }

    public int getRarity() {
        return rarity;
    }

    public int getLevel() {
        return level;
    }

    public int getGainCount() {
        return gainCount;
    }

    public String getSendTip() {
        return sendTip;
    }

    public String getPingback() {
        return pingback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here is matched one-for-one by a read in the Parcel constructor, with the
        // same width. Five fields (id, expireTime, createTime, timestamp, validUntil) use long,
        // and the other numeric fields use int. Adding, removing or retyping a field on one side
        // only shifts every later value. For example, reading id with readInt would leave category
        // reading the remaining bytes of id.
        dest.writeLong(this.id);
        dest.writeInt(this.category);
        dest.writeInt(this.price);
        dest.writeString(this.name);
        dest.writeInt(this.count);
        dest.writeInt(this.duration);
        dest.writeLong(this.expireTime);
        dest.writeString(this.description);
        dest.writeString(this.imageUrl);
        dest.writeString(this.sendTip);
        dest.writeString(this.sendText);
        dest.writeLong(this.createTime);
        dest.writeInt(this.sendType);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.propType);
        dest.writeInt(this.gainCount);
        dest.writeInt(this.rarity);
        dest.writeInt(this.level);
        dest.writeString(this.tag);
        dest.writeInt(this.score);
        dest.writeInt(this.sendLimit);
        dest.writeString(this.sender);
        dest.writeString(this.receiver);
        // Booleans travel as a single byte, 1 or 0. The constructor turns any non-zero byte back
        // into true.
        dest.writeByte((byte) (this.visible ? 1 : 0));
        dest.writeByte((byte) (this.animated ? 1 : 0));
        dest.writeInt(this.sortOrder);
        dest.writeLong(this.validUntil);
        dest.writeString(this.link);
        dest.writeInt(this.linkType);
        dest.writeString(this.shareUrl);
        dest.writeString(this.pingback);
    }

    public int getSendType() {
        return sendType;
    }

    /**
     * Rebuilds an entity from a parcel produced by writeToParcel. Field initialisers run first,
     * then every field, including count and description, is replaced by the parcelled value.
     */
    protected PPSendPropEntity(Parcel in) {
        this.id = in.readLong();
        this.category = in.readInt();
        this.price = in.readInt();
        this.name = in.readString();
        this.count = in.readInt();
        this.duration = in.readInt();
        this.expireTime = in.readLong();
        this.description = in.readString();
        this.imageUrl = in.readString();
        this.sendTip = in.readString();
        this.sendText = in.readString();
        this.createTime = in.readLong();
        this.sendType = in.readInt();
        this.timestamp = in.readLong();
        this.propType = in.readInt();
        this.gainCount = in.readInt();
        this.rarity = in.readInt();
        this.level = in.readInt();
        this.tag = in.readString();
        this.score = in.readInt();
        this.sendLimit = in.readInt();
        this.sender = in.readString();
        this.receiver = in.readString();
        this.visible = in.readByte() != 0;
        this.animated = in.readByte() != 0;
        this.sortOrder = in.readInt();
        this.validUntil = in.readLong();
        this.link = in.readString();
        this.linkType = in.readInt();
        this.shareUrl = in.readString();
        this.pingback = in.readString();
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Parcel.readParcelable uses this to create instances, as PPPropResult does for its prop
     * field. newArray only allocates an array of nulls.
     */
    public static final Creator<PPSendPropEntity> CREATOR = new Creator<PPSendPropEntity>() {
        @Override
        public PPSendPropEntity createFromParcel(Parcel source) {
            return new PPSendPropEntity(source);
        }

        @Override
        public PPSendPropEntity[] newArray(int size) {
            return new PPSendPropEntity[size];
        }
    };

    /**
     * Leaves every field at its Java default except count, which starts at 1, and description,
     * which starts empty.
     */
    public PPSendPropEntity() {
    }
}
