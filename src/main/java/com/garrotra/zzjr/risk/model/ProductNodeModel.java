/*
 * Product list: each static RsModel holds version info and a list of SubDataModel nodes, and both
 * levels carry an isSelect flag that defaults to false. SubDataModel is an inner class, so
 * creating one needs a ProductNodeModel instance.
 */
package com.garrotra.zzjr.risk.model;

import java.util.List;

public class ProductNodeModel {
    public List<RsModel> rs;

    public static class RsModel {
        public String title;
        public String product_num;
        public String product_version;
        public List<SubDataModel> subdata;
        public boolean isSelect;
    }

    public class SubDataModel {
        public String title;
        public String node_k;
        public String flow_num;
        public String allot_type;
        public boolean isSelect;
    }

}
