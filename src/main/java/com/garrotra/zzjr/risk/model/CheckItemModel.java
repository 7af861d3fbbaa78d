/*
 * Node choice with a check flag, passed between components as a Parcelable. isChecked is not
 * parceled, so a copy rebuilt from a Parcel is always unchecked.
 */
package com.garrotra.zzjr.risk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分配子标签
 */

public class CheckItemModel implements Parcelable {
    public String node_k;
    public String node_name;
    public boolean isChecked;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.node_k);
        dest.writeString(this.node_name);
    }

    /**
     * Reads node_k then node_name, the order in which writeToParcel writes them; the two must
     * change together.
     */
    private CheckItemModel(Parcel in) {
        this.node_k = in.readString();
        this.node_name = in.readString();
    }

    public static final Creator<CheckItemModel> CREATOR = new Creator<CheckItemModel>() {
        @Override
        public CheckItemModel createFromParcel(Parcel source) {
            return new CheckItemModel(source);
        }

        @Override
        public CheckItemModel[] newArray(int size) {
            return new CheckItemModel[size];
        }
    };
}
