/*
 * Company list response; each entry pairs a company_k key with its display name.
 */
package com.garrotra.zzjr.risk.model;

import java.util.List;

/**
 * 公司列表
 */

public class CompanyListModel {
    public List<CompanyListItemModel> list;

    public class CompanyListItemModel {
        public String company_k;
        public String company_name;
    }
}
