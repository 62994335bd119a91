/*
 * Represents one node in a red-dot tree, named by page, block and place. It holds a parent link, a
 * map of child nodes by string key, its ReddotInfo, a count, shown and clicked flags, and a list
 * of blocks. getUniqueKey folds the three names into one lookup key. Parcelling carries the node's
 * own state, its whole child subtree and its blocks, each of which holds further nodes. Read-back
 * order matters for the parent links, because each child is built before the node that holds it.
 */
package org.velreren.video.module.message.exbean.reddot;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReddotTreeNode implements Parcelable {

    private String page;
    private String block;
    private String place;
    /**
     * Not carried in the parcel as such; after unparcelling it is set only on nodes that were read
     * back as another node's child.
     */
    private ReddotTreeNode parent;
    /**
     * getChildren returns this very map and setChildren stores the caller's map, so changes made
     * through either side are shared.
     */
    private HashMap<String, ReddotTreeNode> children;
    private ReddotInfo reddotInfo;
    /**
     * Set only through setReddotNum; nothing in this class derives it from the children.
     */
    private int reddotNum;
    private boolean reddot;
    private boolean clicked;
    private List<ReddotBlock> blocks;

    public ReddotTreeNode() {
    }

    public String getBlock() {
        return block;
    }

    public List<ReddotBlock> getBlocks() {
        return blocks;
    }

    public HashMap<String, ReddotTreeNode> getChildren() {
        return children;
    }

    /**
     * Returns null when StringUtils.isEmpty(page) holds, and page alone when block or place is
     * empty by the same test. Otherwise it joins all three with underscores, so page a, block b
     * and place c give a_b_c.
     */
    public String getUniqueKey() {
        if (StringUtils.isEmpty(page)) {
            return null;
        }

        if (StringUtils.isEmpty(block) || StringUtils.isEmpty(place)) {
            return page;
        }

        return new StringBuilder(page).append("_").append(block).append("_").append(place).toString();
    }

    public String getPage() {
        return page;
    }

    public ReddotTreeNode getParent() {
        return parent;
    }

    public String getPlace() {
        return place;
    }

    public ReddotInfo getReddotInfo() {
        return reddotInfo;
    }

    public int getReddotNum() {
        return reddotNum;
    }

    public boolean isClicked() {
        return clicked;
    }

    public boolean isReddot() {
        return reddot;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setBlocks(List<ReddotBlock> blocks) {
        this.blocks = blocks;
    }

    public void setChildren(HashMap<String, ReddotTreeNode> children) {
        this.children = children;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setParent(ReddotTreeNode parent) {
        this.parent = parent;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setReddot(boolean reddot) {
        this.reddot = reddot;
    }

    public void setReddotInfo(ReddotInfo reddotInfo) {
        this.reddotInfo = reddotInfo;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out parent, children and blocks, so printing a node does not walk the tree; only
        // reddotInfo is printed in nested form.
        return "{page=" + page +
                "," + "block=" + block +
                "," + "place=" + place +
                "," + "reddotInfo=" + reddotInfo +
                "," + "reddotNum=" + reddotNum +
                "," + "reddot=" + reddot +
                "," + "clicked=" + clicked;
    }

    public void setReddotNum(int reddotNum) {
        this.reddotNum = reddotNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.page);
        dest.writeString(this.block);
        dest.writeString(this.place);
        // writeParcelable also records the class, and a null reddotInfo is written as null and
        // read back as null.
        dest.writeParcelable(this.reddotInfo, flags);
        dest.writeInt(this.reddotNum);
        dest.writeByte(this.reddot ? (byte) 1 : (byte) 0);
        dest.writeByte(this.clicked ? (byte) 1 : (byte) 0);
        // The children map is written in full as nested values. A null stands in the parent's
        // place; children are linked back to this node when read.
        dest.writeMap(this.children);
        dest.writeParcelable(null, flags);
        // Blocks go last, and each ReddotBlock parcels its own nodes, which are full
        // ReddotTreeNodes in turn.
        dest.writeTypedList(this.blocks);
    }

    public ReddotTreeNode(Parcel in) {
        this.page = in.readString();
        this.block = in.readString();
        this.place = in.readString();
        this.reddotInfo = in.readParcelable(ReddotInfo.class.getClassLoader());
        this.reddotNum = in.readInt();
        this.reddot = in.readByte() != 0;
        this.clicked = in.readByte() != 0;
        // readHashMap rebuilds each child through this same constructor, so the whole subtree is
        // read depth first before this node's own remaining fields.
        this.children = in.readHashMap(ReddotTreeNode.class.getClassLoader());
        // A null map written by writeMap comes back null, so the loop needs this guard.
        if (this.children != null) {
            for (ReddotTreeNode child : this.children.values()) {
                if (child != null) {
                    // Runs after each child's constructor has finished, so it replaces the null
                    // that child read into its own parent slot.
                    child.parent = this;
                }
            }
        }
        // Reads the null written in the parent slot, so a node read on its own, such as the top of
        // a tree, ends with no parent.
        this.parent = in.readParcelable(ReddotTreeNode.class.getClassLoader());
        // readTypedList fills a list it is given, so a new list is made first and blocks is never
        // null after reading.
        this.blocks = new ArrayList<>();
        in.readTypedList(this.blocks, ReddotBlock.CREATOR);
    }

    public static final Parcelable.Creator<ReddotTreeNode> CREATOR = new Parcelable.Creator<ReddotTreeNode>() {
        public ReddotTreeNode createFromParcel(Parcel source) {
            return new ReddotTreeNode(source);
        }

        public ReddotTreeNode[] newArray(int size) {
            return new ReddotTreeNode[size];
        }
    };
}
