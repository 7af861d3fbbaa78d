/*
 * One node option, parcelable so it can travel inside OrderDetailBtnModel and field option lists.
 * Only node_k, node_name and node_class are parceled; isChecked is left out, so a copy rebuilt
 * from a Parcel starts unchecked.
 */
package com.garrotra.zzjr.risk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单状态意见条款
 */

public class OrderDetailBtnsOptionModel implements Parcelable {
    public String node_k;
    public String node_name;
    public String node_class;
    public boolean isChecked;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.node_k);
        dest.writeString(this.node_name);
        dest.writeString(this.node_class);
    }

    /**
     * Reads the three strings in the exact order writeToParcel writes them; adding a field means
     * changing both.
     */
    private OrderDetailBtnsOptionModel(Parcel in) {
        this.node_k = in.readString();
        this.node_name = in.readString();
        this.node_class = in.readString();
    }

    public static final Parcelable.Creator<OrderDetailBtnsOptionModel> CREATOR = new Parcelable.Creator<OrderDetailBtnsOptionModel>() {
        @Override
        public OrderDetailBtnsOptionModel createFromParcel(Parcel source) {
            return new OrderDetailBtnsOptionModel(source);
        }

        @Override
        public OrderDetailBtnsOptionModel[] newArray(int size) {
            return new OrderDetailBtnsOptionModel[size];
        }
    };
}
