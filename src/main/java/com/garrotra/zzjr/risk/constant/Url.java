/*
 * Server endpoint addresses, held as static strings that callers read directly. Each one joins a
 * fixed path onto the single root chosen in currentUrl, and H5_MATERIAL is the only one with its
 * own host. Nothing here sends requests or checks responses.
 */
package com.garrotra.zzjr.risk.constant;

/**
 * All rooted endpoints are computed once, when Url is first loaded. A risk.api.root property set
 * after that point does not change them. With the property unset, USER_LOGIN is urlProduceApi
 * followed by "/zzzs_v1_user_app/login", and every other endpoint follows the same pattern.
 * Switching servers means setting the property before anything touches this class.
 */
public class Url {

    /**
     * Unlike the other fields, this is a plain mutable flag. It takes no part in choosing the
     * root; only currentUrl does that.
     */
    public static boolean isdebug = false;
    /**
     * 正式服和正式环境
     */
    public static final String urlProduceApi = "https://openapi.loanstaff.example";
    /**
     * The single switch for which server the endpoints hit: the system property risk.api.root when
     * it is set (a test server on this machine), otherwise the production root. The test and alpha
     * roots affect nothing unless assigned here. H5_MATERIAL has its own absolute host and does not
     * follow this value.
     */
    public static final String currentUrl = System.getProperty("risk.api.root", urlProduceApi);

    //测试服
    public static final String urlApiTest = "https://openapitest.loanstaff.example";

    //ALPHA API
    public static final String urlApiAlpha = "https://openapidev.loanstaff.example";



    //登录
    public static final String USER_LOGIN = currentUrl + "/zzzs_v1_user_app/login";

    //获取消息条数
    public static final String MESSAGE_COUNT = currentUrl+"/zzzs_v1_user_message/unread";

    //首页数据
    public static final String GET_HOME_DATA = currentUrl+"/zzzs_v3_index/index";

    //获取考核数据
    public static final String ANALYSIS_LIST=currentUrl+"/zzzs_v2_count_list/getlist";

    //获取智能报单数据
    public static final String SMART_REPORT=currentUrl+"/zzzs_v2_count_list/sale";

    //获取用户绿点位置数据
    public static final String USER_LOCATION_LIST=currentUrl+"/qzapp_v1_user_mate/list";

    //检查人员是否需要更新数据表
    public static final String CHECK_CONTACT_VERSION=currentUrl+"/zzzs_v2_user_sqliteversion/version";

    //获取常用联系人
    public static final String COMMON_STAFF=currentUrl+"/zzzs_v2_user_maillist/gettopcontacts";

    //增加常用联系人
    public static final String ADD_CONTACTS=currentUrl+"/zzzs_v2_user_maillist/topcontacts";

    //删除常用联系人
    public static final String REMOVE_CONTACTS=currentUrl+"/zzzs_v2_user_maillist/utopcontacts";

    //获取公众号列表
    public static final String COLLECT_LIST=currentUrl+"/zzzs_v1_notice_collect/mycollect";

    //关注/取消 公众号
    public static final String COLLECT_TASK=currentUrl+"/zzzs_v1_notice_collect/set";

    //获取公众号文章列表
    public static final String XIAOXI_LIST=currentUrl+"/zzzs_v1_notice_list/noticelist";

    //获取必读文章列表
    public static final String GET_MUSTREAD_LIST=currentUrl+"/zzzs_v2_notice_list/forceread";

    //获取公告消息列表
    public static final String GONGGAO_LIST=currentUrl+"/zzzs_v1_notice_list/affichelist";

    //访问启动页静态资源
    public static final String STATIC_RESOURCE=currentUrl+"/zzzs_v1_index_index/start";

    //获取个人中心数据
    public static final String USER_CENTER=currentUrl+"/zzzs_v1_user_user/hint";

    //获取个人基本信息
    public static final String GET_USER_DETAILS=currentUrl+"/zzzs_v2_user_detail/getdetail";

    //修改用户头像
    public static final String CHANGE_AVATAR=currentUrl+"/zzzs_v2_user_detail/avatar";

    //获取个人数据权限
    public static final String GET_POWER=currentUrl+"/zzzs_v2_user_datapower/getpower";

    //获取系统消息列表
    public static final String SYSTEM_MESSAGE_LIST = currentUrl+"/zzzs_v1_user_message/message";

    //获取渠道名称列表
    public static final String GET_QUDAO_LIST=currentUrl+"/zzzs_v3_customer_qdlist/qdlist";

    //获取顾问列表
    public static final String GET_GUWEN_LIST=currentUrl+"/zzzs_v3_customer_gwlist/gwlist";

    //获取所在期数
    public static final String GET_PRODUCT_NODE=currentUrl+"/zzzs_v2_order_list/productlist";

    //获取公司列表
    public static final String COMPANY_LIST=currentUrl+"/zzzs_v1_user_user/getstaffcompanylist";

    //获取客户订单列表
    public static final String GET_CLIENT_ORDER_LIST=currentUrl+"/zzzs_v3_order_customerorder/list";

    //上传图片静态资源
    public static final String UPLOAD_STATIC=currentUrl+"/public_upload/single";

    //修改密码
    public static final String CHANGE_PWD=currentUrl+"/zzzs_v2_order_password/UpPasswd";

    //查询二维码信息
    public static final String GET_QRCODE_INFO=currentUrl+"/zzzs_v2_qrcode_handle/getinfo";

    //扫描二维码确认登录
    public static final String QRCODE_LOGIN_CONFIRM=currentUrl+"/zzzs_v2_qrcode_handle/login";

    //获取草稿订单关联方信息列表
    public static final String GETUSERS_LIST=currentUrl+"/zzzs_v3_order_assign/getUsers";

    //草稿订单关联方列表
    public static final String GET_CLIENT_ORDER_DETAIL=currentUrl+"/zzzs_v3_order_assign/orderdetail";

    //获取审批基础信息
    public static final String GET_SHENPI_BASE_LIST=currentUrl+"/zzzs_v2_examine_index/details";

    //获取审批列表
    public static final String GET_SHENPI_LIST=currentUrl+"/zzzs_v2_examine_index/list";

    //提交审批订单
    public static final String SUBMIT_SHENPI=currentUrl+"/zzzs_v2_examine_index/create";

    //获取审批子列表
    public static final String GET_SHENPI_CHILD_LIST=currentUrl+"/zzzs_v2_examine_list/examineList";

    //审批同意
    public static final String SHENPI_AGREE=currentUrl+"/zzzs_v2_examine_examdetails/agree";

    //审批拒绝
    public static final String SHENPI_REJECT=currentUrl+"/zzzs_v2_examine_examdetails/reject";

    //审批撤回
    public static final String SHENPI_WITHDRAW=currentUrl+"/zzzs_v2_examine_examdetails/withdraw";

    //获取审批人员接口
    public static final String GET_SHENPI_PERSON=currentUrl+"/zzzs_v2_examine_people/exam";

    //获取审批记录
    public static final String GET_SHENPI_REMARK=currentUrl+"/zzzs_v2_examine_list/remark";

    //获取审批详情
    public static final String GET_SHENPI_DETAILS=currentUrl+"/zzzs_v2_examine_examdetails/details";

    //获取抢单列表
    public static final String QIANG_LIST=currentUrl+"/zzzs_v2_order_list/grablist";

    //获取订单列表
    public static final String ORDER_LIST=currentUrl+"/zzzs_v3_order_list/orderlist";

    //获取任务列表
    public static final String GET_TASK_LIST=currentUrl+"/zzzs_v1_loanbefore_list/list";

    //获取城市列表
    public static final String CITY_LIST=currentUrl+"/zzzs_v1_loanbefore_city/getaddress";

    //任务分配
    public static final String ALLOT=currentUrl+"/zzzs_v1_loanbefore_index/assign";

    //任务抢单
    public static final String QIANG=currentUrl+"/zzzs_v1_loanbefore_index/grab";

    //获取订单详情
    public static final String ORDER_DETAIL=currentUrl+"/zzzs_v1_loanbefore_detail/detailv3";

    //订单保存草稿
    public static final String ORDER_SAVE=currentUrl+"/zzzs_v1_loanbefore_detail/save";

    //订单提交
    public static final String ORDER_SUBMIT=currentUrl+"/zzzs_v1_loanbefore_detail/submit";

    //订单驳回
    public static final String ORDER_REJECT=currentUrl+"/zzzs_v1_loanbefore_detail/reject";

    //订单拒绝
    public static final String ORDER_REFUSE=currentUrl+"/zzzs_v1_loanbefore_detail/refuse";

    //H5资料上传
    public static final String H5_MATERIAL="https://m.loanstaff.example/zzzs_daily_app/datalist";

}
