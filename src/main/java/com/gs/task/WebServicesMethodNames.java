/*
 * Holds only public static final String constants, each a fixed method-name string, loosely
 * grouped under the existing section comments, with no behaviour, shared state or call order.
 * Every value is a compile-time constant literal, so the Java compiler copies it into each class
 * that reads the field. A changed value therefore reaches a caller only once that caller is
 * recompiled too. Several field names differ from their values and some values repeat, so anything
 * that matches these strings has to go by the value, not the field name.
 */
package com.gs.task;

public class WebServicesMethodNames {

    public static final String GETUSERS = "getUsers";//登入
    /**
     * The value carries a "_Token_djz1" suffix that the field name does not show, so the two login
     * constants here yield different strings.
     */
    public static final String GETUSERS_SOUBAO = "getUsers_SouBao_Token_djz1";//搜宝新版本登入

    public static final String getNewerByAdmin = "getNewerByAdmin";

    //快捷获取登录信息
    public static final String judgeUser_Token = "judgeUser_TokenOrNull";
    /**
     * The value keeps the lower-case "is" exactly as the field name does; String comparison is
     * case-sensitive, so "getIsUser" would not be equal to it.
     */
    public static final String getisUser = "getisUser";

    //------------------------------------ 快捷登录模块 ----------------------------------------------------------------
    //快捷登录
    public static final String GETUSERS_USER_LANDING = "userLanding";
    //快捷注册
    public static final String register_save_soubao_token = "register_save_soubao_token";
    /**
     * getOnlyOneShopData and getOnlyOneDatalist further down are distinct strings, so picking one
     * for the other yields a different operation name.
     */
    public static final String getOnlyOneShopData = "getOnlyOneShopData";
    public static final String getDataListQY = "getDataListQY";
    //------------------------------------ 快捷登录模块 ----------------------------------------------------------------


    //配送员
    public static final String getAEList = "getAEList";
    public static final String getOneAEInformation = "getOneAEInformation";
    public static final String getSendPass = "getSendPass";
    public static final String getOnlyOneDatalist = "getOnlyOneDatalist";
    public static final String getByidAddAE = "getByidAddAE";
    public static final String getTouchAroundStatus = "getTouchAroundStatus";
    public static final String deleteSender = "deleteSender";
    public static final String updateAEInformation = "updateAEInformation";
    public static final String selectShopperWorkLoad = "selectShopperWorkLoad";
    public static final String countSenderWorkload = "countSenderWorkload";

    /**
     * Unlike getAEList above, this value uses an underscore and lower-case "list", and the two
     * strings are not equal.
     */
    public static final String getSender_list = "getSender_list";

    public static final String getFirstPageRunningImageList = "getFirstPageRunningImageList";
    public static final String getIdByInsertFirstPagePic = "getIdByInsertFirstPagePic";

    public static final String unionPayNumber= "unionPayNumber";


    //广告
    public static final String passApplyAdvertiseZT = "passApplyAdvertiseZT";
    public static final String deleteAdvertise = "deleteAdvertise";
    public static final String updateAdvertiseOrder = "updateAdvertiseOrder";

    public static final String newShopperRegisterPush = "newShopperRegisterPush";

    public static final String addYx = "addYx";
    public static final String getCustomerTaskRecord = "getCustomerTaskRecord";


    //积分系统
    //用户注册
    public static final String registerByTel_soubao = "registerByTel_soubao";
    public static final String getCustomerWithCashRecord = "getCustomerWithCashRecord";
    public static final String getCustomerCompleteTask = "getCustomerCompleteTask";
    public static final String getAllMembersByInvester = "getAllMembersByInvester";

    //----------------------------------------充值记录 --------------------------------------------------------------

    //充值记录
    public static final String  getTopUpId= "getTopUpId";
    /**
     * The field name contains "_detail_print_lp" but the value is "getSjDdxxPrint_lp", with no
     * "detail" part; compare GETSJDDXX_DETAIL_LP below, whose value ends in "_detail_lp_new".
     */
    public static final String  getSjDdxx_detail_print_lp= "getSjDdxxPrint_lp";

    //充值记录
    public static final String  getTopUPRecord= "getTopUPRecord";

    /**
     * The field is upper case but the value is the camel-case "saveSuggestBack"; only the value
     * takes part in any string match.
     */
    public static final String SAVESUGGESTBACK= "saveSuggestBack";

    //菜单模板
    public static final String ADDCAIDANMOBAN_NEW = "addCaiDanMoBan_new";
    /**
     * The value ends in "_new_new", one suffix more than the other template constants in this
     * group.
     */
    public static final String COPYCAIDANMOBAN_NEW = "copyCaiDanMoBan_new_new";
    public static final String DELETECAIDANMOBAN_NEW = "deleteCaiDanMoBan_new";
    public static final String UPDATECAIDANMOBAN_NEW = "updateCaiDanMoBan_new";
    public static final String DELETECAI_NEW = "deleteCai_new";
    /**
     * GETCAINEW, GETCAI_NEW and GETCAI_NEW_new give three different strings, and their underscores
     * do not follow the values: GETCAI_NEW yields "getCaiByPage" while GETCAI_NEW_new yields
     * "getCai_new".
     */
    public static final String GETCAINEW = "getCaiNew_new";
    public static final String GETCAI_NEW = "getCaiByPage";
    public static final String GETCAI_NEW_new = "getCai_new";
    public static final String GETCD_NEW = "getCD_new";
    public static final String addAndRemoveCaiByOrderId = "addAndRemoveCaiByOrderId";
    public static final String addCaiType = "addCaiType";
    public static final String deleteCaiType = "deleteCaiType";

    public static final String AROUNDSEARCH = "aroundSearch";
    public static final String CLASSIFYINFO = "classifyInfo";
    public static final String DELETEENTITYINFO_SOUBAO = "deleteEntityInfo_SouBao";
    public static final String DELETEENTITYLIST = "deleteEntityList";
    public static final String DELETEIMAGE = "deleteImage";
    public static final String DELETEPOINTSDE = "deletePointSde";
    public static final String DELETESCADDR = "deleteScAddr";
    /**
     * The value ends in "V2", which the field name does not carry.
     */
    public static final String DELETE_FENDIAN_NEW = "delete_fendian_newV2";
    public static final String DELETE_ORDERADDRESS = "delete_OrderAddress";
    public static final String DELETE_ORDERFPXX = "delete_OrderFpxx";
    public static final String DOWNLOADIMG = "downloadImg";
    public static final String DOWNLOADIMG_NEW = "downloadImg_new";
    public static final String EXAMFAIL = "examFail";
    /**
     * FDNOONTIME and FDONTIME do not share a pattern in their values: one is
     * "search_fendianNotOnTime", the other "queryShopOnlineTime".
     */
    public static final String FDNOONTIME = "search_fendianNotOnTime";
    public static final String FDONTIME = "queryShopOnlineTime";
    public static final String GETADDRBYUSERID_SOUBAO = "getAddrByUserId_SouBao";

    //各种创建表相关的sql语句查询
    public static final String GETTABLEFORMATION = "getTableFormation";
    public static final String GETATTACHTABLE = "getAttachTable";
    public static final String GETCHILDTABLEINFO = "getChildTableInfo_souBao";
    public static final String GETATTACHTABLEDATALIST = "getAttachTableDataList";

    /**
     * GETDATALIST and GETDATALIST_NEW differ only by the "_lpdc" suffix in the value, not by
     * "new".
     */
    public static final String GETDATALIST = "getDataList_souBao";
    public static final String GETDATALIST_NEW = "getDataList_souBao_lpdc";
    public static final String GETDBTYPE = "getDBType";
    public static final String GETDEFAULTVALUE = "getDefaultValue";
    public static final String GETDETAILINFORMATION = "getDetailInformation";
    /**
     * GETDETAILINFORMATION_SOUBAO yields "getDetailInformation_new", while
     * getDetailInformation_souBao on the next line yields "getDetailInformation_souBao"; the two
     * fields look alike yet hold different strings.
     */
    public static final String GETDETAILINFORMATION_SOUBAO = "getDetailInformation_new";
    public static final String getDetailInformation_souBao = "getDetailInformation_souBao";
    /**
     * GETDOWNLISTINFO, GETDOWNLISTINFO1, GETDOWNLISTINFOzhifu and getDownListInfo all hold
     * "getDownListInfo". Identical literals are interned, so both equals and == between these
     * fields are true. Changing one value leaves the other three as they are.
     */
    public static final String GETDOWNLISTINFO = "getDownListInfo";
    public static final String GETDOWNLISTINFO1 = "getDownListInfo";
    public static final String GETDOWNLISTINFOzhifu = "getDownListInfo";
    public static final String getDownListInfo = "getDownListInfo";
    public static final String GETFILTERFIELD = "getFilterField";
    public static final String GETFPXX_SOUBAO = "getFpxx_SouBao";
    public static final String GETINTERACTIONVALUES = "getInteractionValues";
    public static final String GETNEWDYNAMICINFO = "getNewDynamicInfo";
    public static final String GETNEWVALUE = "getNewValue";
    public static final String GETOPTABLEIMAGE = "getOpTableImage";
    public static final String GETPOSITIONLEVELDOWNLIST = "getPositionLevelDownList";
    public static final String GETSEARCHCONDITIONS = "getSearchConditions";
    /**
     * The value ends in "V2" while the field name ends in "_SOUBAO".
     */
    public static final String GETSHZT_SOUBAO = "getShzt_SouBaoV2";

    //商家订单
    public static final String GETSJDDXX = "getSjDdxx";
    /**
     * Within the order group the values split by suffix, "_djz" here and "_lpdc" for
     * getSjDdxxCount_new_lpdc, so constants that look alike are not interchangeable.
     */
    public static final String GETSJDDXXCOUNT_NEW = "getSjDdxxCount_new_djz";
    public static final String GETSJDDXX_DDZT_TOKEN = "getSjDdxx_ddzt_token";
    public static final String GETSJDDXX_DETAIL_LP = "getSjDdxx_detail_lp_new";
    public static final String GETSJDDXX_MJXX = "getSjDdxx_mjxx";
    public static final String getSjDdxxCount_new_lpdc = "getSjDdxxCount_new_lpdc";
    /**
     * getSjDdxx_List_new yields "getSjDdxx_List_new_djz", whereas getSjDdxx_newlist yields plain
     * "getSjDdxx_List", without "new".
     */
    public static final String getSjDdxx_List_new = "getSjDdxx_List_new_djz";
    public static final String getSjDdxx_List_new_lpdc = "getSjDdxx_List_new_lpdc";
    public static final String getSjDdxx_new = "getSjDdxx_new";
    public static final String getSjDdxx_newlist = "getSjDdxx_List";
    public static final String GETTOTALDD = "getTotalDd";
    /**
     * The value is "update_Ddzt_djz1", with a suffix the field name does not show.
     */
    public static final String UPDATE_DDZT = "update_Ddzt_djz1";

    public static final String GETSJMESSAGE = "getSjMessage";
    public static final String GETSJSHXX = "getSjShxx";
    public static final String GETSPLASHPICPATH = "getSplashPicPath";
    public static final String GETSQLITEDOWNLISTSQL = "getSQLiteDownListSql";
    public static final String GETSTATE = "getState";
    public static final String GETTABLEVERSION = "getTableVersion";
    public static final String GETWIFIINFOMATION = "getWiFiInfomation";
    /**
     * GETZXTIME holds "getYearByTimeType", a string that shares no part with the field name.
     */
    public static final String GETZXTIME = "getYearByTimeType";
    public static final String INSERTENTITYSQL_SOUBAO = "insertEntitySql_SouBao";
    public static final String INSERTPOINTSDE = "insertPointSde";
    /**
     * As with several other constants, the value ends in "V2" while the field name does not.
     */
    public static final String LOADSINGEXAMINFO = "loadSingExaminfoV2";
    public static final String MAPLAYERINFO = "mapLayerInfo";
    public static final String RECORDLINETIME = "recordLineTime";

    //注册
    public static final String REGISTER_FENDIAN = "register_fendian";
    public static final String REGISTER_SAVE = "register_save";
    public static final String REGISTER_SEARCHNICKNAME_SOUBAO = "register_searchNickName_soubao";
    public static final String REGISTER_SEARCHUSER_SOUBAO = "register_searchUser_soubao";

    //二维码扫码支付接口
    public static final String REQUESTSCANPAYSERVICE = "requestScanPayService";

    public static final String SAVEORDERADDR_SOUBAO = "saveOrderAddr_SouBao";
    public static final String SAVEORDERFPXX_SOUBAO = "saveOrderFpxx_SouBao";
    public static final String SAVESCADDR = "saveScAddr";
    public static final String SAVEUSERORDER_SOUBAO = "saveUserOrder_SouBao";
    /**
     * The value appends "_ty_online" to the name, so "searchLabel" alone would not match it.
     */
    public static final String SEARCHLABEL = "searchLabel_ty_online";
    public static final String SEARCHSCADDR = "searchScAddr";
    public static final String SEARCH_FENDIAN_NEW = "search_fendian_new";
    public static final String SEARCH_FIRSTPAGE = "search_firstPage";
    public static final String SETADDRBYUSERID_SOUBAO = "setAddrByUserId_SouBao";
    public static final String SUPERVISESTATE = "superViseState";
    public static final String TELLISEMPLOIED = "tellIsEmploied";
    public static final String UPDATEGOODPICOEDER = "updateGoodPicOrder";
    public static final String UPDATEGOOGSSTATE = "updateGoogsState";
    /**
     * UPDATEISONLINE_NEW holds "updateIsOnlineNewPlatform".
     */
    public static final String UPDATEISONLINE_NEW = "updateIsOnlineNewPlatform";
    /**
     * The fields say "LATLNG" but both values use "LatLon"; the second adds "_YDSJ".
     */
    public static final String UPDATELATLNG = "updateLatLon";
    public static final String UPDATELATLNG_JIU = "updateLatLon_YDSJ";
    public static final String UPDATEORDERADDRESS = "updateOrderAddress";
    public static final String UPDATEORDERFPXX = "updateOrderFpxx";
    public static final String UPDATEPOINTSDE_SOUBAO = "updatePointSde_SouBao";
    /**
     * UPDATESQL and updateSql both hold "updateSql", so the two fields are equal in every
     * comparison.
     */
    public static final String UPDATESQL = "updateSql";
    public static final String updateSql = "updateSql";
    public static final String UPDATEUSERPWD = "updateUserPwd";
    public static final String UPDATEUSERTEL = "updateUserTel";
    public static final String UPDATE_FENDIAN = "update_fendian";
    public static final String UPLOADIMG = "uploadImg";

    public static final String answerCommentContent = "answerCommentContent";
    public static final String getPingJiaXinXi = "getPingJiaXinXi";
    public static final String getStatusByDeletePj = "getStatusByDeletePj";

    //优惠券
    public static final String changeYHQFbzt = "changeYHQFbzt";
    public static final String delShangJiaYHQ = "delShangJiaYHQ";
    public static final String myYHQ_sj = "myYHQ_sj";
    public static final String getYHInfo = "getYHInfo";
    public static final String getYHList = "getYHList";

    /**
     * In this last group each field name matches its value exactly, except loadExamData, which
     * holds "getExamDataByWhereV2".
     */
    public static final String claim_businesses = "claim_businesses";
    public static final String clearToken = "clearToken";
    public static final String deleteParty = "deleteParty";
    public static final String delete_shop = "delete_shop";
    public static final String deletezongdian = "deletezongdian";
    public static final String getMainList = "getMainList";
    public static final String getProductImages = "getProductImages";
    public static final String updateProductImages = "updateProductImages";
    public static final String getSjDataList = "getSjDataList";
    public static final String loadExamData = "getExamDataByWhereV2";
    public static final String setNewPassword = "setNewPassword";
    public static final String updateApplyStutas = "updateApplyStutas";
    public static final String updateExamStatusforShop = "updateExamStatusforShop";
    public static final String updateGoodOrder = "updateGoodOrder";
    public static final String updateGoodRecommendStatus = "updateGoodRecommendStatus";

}
