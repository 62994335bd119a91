/*
 * Groups red-dot tree nodes under a name and parcels the pair as a string followed by a typed list
 * of nodes, rebuilding each node through ReddotTreeNode's CREATOR.
 */
package org.velreren.video.module.message.exbean.reddot;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReddotBlock implements Parcelable {

    private String name;
    private List<ReddotTreeNode> nodes;

    public ReddotBlock() {
    }

    public String getName() {
        return name;
    }

    public List<ReddotTreeNode> getNodes() {
        return nodes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNodes(List<ReddotTreeNode> nodes) {
        this.nodes = nodes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeTypedList(this.nodes);
    }

    public ReddotBlock(Parcel in) {
        this.name = in.readString();
        // readTypedList fills a list it is given rather than creating one, so the list is made
        // here first, and nodes is always a list after unparcelling.
        this.nodes = new ArrayList<>();
        in.readTypedList(this.nodes, ReddotTreeNode.CREATOR);
    }

    public static final Parcelable.Creator<ReddotBlock> CREATOR = new Parcelable.Creator<ReddotBlock>() {
        public ReddotBlock createFromParcel(Parcel source) {
            return new ReddotBlock(source);
        }

        public ReddotBlock[] newArray(int size) {
            return new ReddotBlock[size];
        }
    };
}
