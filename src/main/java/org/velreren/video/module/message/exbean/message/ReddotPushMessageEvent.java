/*
 * Carries a list of red-dot tree nodes as an event, writing it after the base's state as a typed
 * list and rebuilding each node through ReddotTreeNode's CREATOR. It defines no reset of its own,
 * and describeContents defers to the base class.
 */
package org.velreren.video.module.message.exbean.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;
import org.velreren.video.module.message.exbean.reddot.ReddotTreeNode;

public class ReddotPushMessageEvent extends BaseEventBusMessageEvent<ReddotPushMessageEvent> implements Parcelable {

    private ArrayList<ReddotTreeNode> nodes;

    public ReddotPushMessageEvent() {
    }

    public ArrayList<ReddotTreeNode> getNodes() {
        return nodes;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through getNodes.
     */
    public void setNodes(ArrayList<ReddotTreeNode> nodes) {
        this.nodes = nodes;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null list is written as a null marker, and createTypedArrayList then returns null, so
        // getNodes can be null after a round trip.
        dest.writeTypedList(this.nodes);
    }

    public ReddotPushMessageEvent(Parcel in) {
        super(in);
        // Each node is rebuilt by ReddotTreeNode's Parcel constructor, which also links that
        // node's children back to it.
        this.nodes = in.createTypedArrayList(ReddotTreeNode.CREATOR);
    }

    public static final Creator<ReddotPushMessageEvent> CREATOR = new Creator<ReddotPushMessageEvent>() {
        @Override
        public ReddotPushMessageEvent createFromParcel(Parcel source) {
            return new ReddotPushMessageEvent(source);
        }

        @Override
        public ReddotPushMessageEvent[] newArray(int size) {
            return new ReddotPushMessageEvent[size];
        }
    };
}
