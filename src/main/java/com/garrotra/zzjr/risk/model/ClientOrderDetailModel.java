package com.garrotra.zzjr.risk.model;

import java.util.List;

/**
 * 查询客户信息详情
 */

public class ClientOrderDetailModel {
    /**
     * Handling history entries for the order.
     */
    public List<NodeModel> node;
    /**
     * Each inner list is one group of columns, shown together.
     */
    public List<List<ColumnModel>> column;

    public class NodeModel {
        public String handle_time;
        public String node_name;
        public String handle_remark;
        public String pid;
    }

    public class ColumnModel {
        public String title_name;
        /**
         * Text for most rows; for an images row, a list of {path, src, title, thumb} maps.
         */
        public Object title_value;
        public String type;
        public String action_type;
    }
}
