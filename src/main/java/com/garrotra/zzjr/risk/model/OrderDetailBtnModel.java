/*
 * Describes one order action: whether it is shown, its name, type and reason, and its list of node
 * options, and it can cross a Parcel. Fields are written and read back in the same order, four
 * strings and then the option list.
 */
package com.garrotra.zzjr.risk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 订单状态意见条款
 */

public class OrderDetailBtnModel implements Parcelable {
    public String isshow;
    public String name;
    public String type;
    public String reason;
    public ArrayList<OrderDetailBtnsOptionModel> option;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isshow);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.reason);
        // writeList stores each Parcelable element with its class name so that readArrayList can
        // recreate it.
        dest.writeList(this.option);
    }

    private OrderDetailBtnModel(Parcel in) {
        this.isshow = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.reason = in.readString();
        // The class loader lets the Parcel find the option model's CREATOR to rebuild each
        // element.
        this.option = in.readArrayList(com.garrotra.zzjr.risk.model.OrderDetailBtnsOptionModel.class.getClassLoader());
    }

    public static final Creator<OrderDetailBtnModel> CREATOR = new Creator<OrderDetailBtnModel>() {
        @Override
        public OrderDetailBtnModel createFromParcel(Parcel source) {
            return new OrderDetailBtnModel(source);
        }

        @Override
        public OrderDetailBtnModel[] newArray(int size) {
            return new OrderDetailBtnModel[size];
        }
    };
}
