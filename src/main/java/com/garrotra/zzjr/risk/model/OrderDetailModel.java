/*
 * Order detail response: field categories, base info, finish info, the order number, _pid and four
 * action buttons (reject, save, refuse, submit). Only CategoryItemModel is Parcelable, and it
 * parcels just category_k and name.
 */
package com.garrotra.zzjr.risk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */

public class OrderDetailModel {
    public ArrayList<CategoryItemModel> category;
    public BaseInfoModel base;
    public FinishOrderInfoModel finish_order_info;
    public String order_num;
    public String _pid;
    public BtnsModel btn;

    /**
     * Static so that CREATOR can build it from a Parcel without an outer OrderDetailModel.
     */
    public static class CategoryItemModel implements Parcelable {
        public String category_k;
        public String name;
        /**
         * Not parceled, so it is null in a copy rebuilt from a Parcel.
         */
        public List<FieldModel> field;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.category_k);
            dest.writeString(this.name);
        }

        /**
         * Reads category_k then name, matching the order used by writeToParcel.
         */
        protected CategoryItemModel(Parcel in) {
            this.category_k = in.readString();
            this.name = in.readString();
        }

        public static final Creator<CategoryItemModel> CREATOR = new Creator<CategoryItemModel>() {
            @Override
            public CategoryItemModel createFromParcel(Parcel source) {
                return new CategoryItemModel(source);
            }

            @Override
            public CategoryItemModel[] newArray(int size) {
                return new CategoryItemModel[size];
            }
        };

        /**
         * Inner rather than static, so creating one needs an enclosing CategoryItemModel instance.
         */
        public class FieldModel {
            public String column_k;
            public String column_alias;
            /**
             * Typed Object, so readers must check the runtime type before use.
             */
            public Object value;
            public String show_type;
            public String data_type;
            public String is_require;
            public String is_edit;
            public String images;
            public String rule;
            public String action_type;
            public String unit;
            /**
             * Reuses the parcelable option model that OrderDetailBtnModel also uses.
             */
            public ArrayList<OrderDetailBtnsOptionModel> option;
        }
    }


    public class BaseInfoModel {
        public String title;
        public String node_k;
        public String product_num;
        public String userid;
        public String company_k;
        public String product_version;
        public String user_code;
        public String is_supply;
        public String app_push;
    }


    public class BtnsModel {
        /**
         * Each button is a separate OrderDetailBtnModel, and each stays null unless assigned.
         */
        public OrderDetailBtnModel reject;
        public OrderDetailBtnModel save;
        public OrderDetailBtnModel refuse;
        public OrderDetailBtnModel submit;
    }


    public class FinishOrderInfoModel {
        public String data_allot_time;
        public String reason;
        public String node_name;
        public String handle_time;
        public String statusname;
        public String status;
    }
}
