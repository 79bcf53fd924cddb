/*
 * Gathers in one object the payloads of many kinds of reply: update details, login data, question
 * orders and account info, banks, case records, personal and order info, topics, drugs, products
 * and times, prices, comments and messages. Each field has a plain getter and setter that store
 * and return the reference as given, with no copy, check or default, so a field stays null unless
 * it is set. Several types recur under different fields, such as UserBean in msgObject and
 * userinfo, and XXBean in codeObject and xxList.
 */
package com.lorrerix.bean;

import java.util.List;

public class MsgDataBean {
    /**
     * 用户接收数据集合
     * */
    private String checkObject;
    private String update;
    private String app_url;//下载地址
    /**
     * Kept as a String rather than a boolean, so callers must test its text, not a flag.
     */
    private String isforce;//是否强制更新
    private XXBean codeObject;//用户登录返回数据
    /**
     * order1List and order2List use the MoneyBean element type, the same type as accountObject, so
     * one class carries both order rows and account data.
     */
    private List<MoneyBean> order2List;//已回答问答订单
    private List<MoneyBean> order1List;//未回答问答订单
    private MoneyBean accountObject;//账户信息
    private List<BankBean> bankList;//银行列表

    /**
     * Same element type as CaseBean.cases. The list here and the list inside caseObject therefore
     * hold the same kind of RecordBean item.
     */
    private List<RecordBean> caseList;//接诊记录
    private CaseBean caseObject;//接诊记录头部信息
    private UserBean msgObject;//个人信息
    private OrderBean orderObject;//订单信息
    /**
     * 病历相关
     * */
    private List<DiaeaseBean> navList;//疾病栏目
    /**订单相关**/
    private List<OrderBean> orderList;//订单列表
    /**
     * 栏目相关
     * */
    private List<CommunityBean> topicList;//栏目列表
    private TopicDetailsBean topicObject;//栏目详情
    /**
     * twwork and dhwork also exist as String fields in ConsultationBean, which workObject holds.
     * This class keeps the two copies separate and never syncs them.
     */
    private String twwork;//图文问答
    private String dhwork;//电话问答
    private DrugBean drugObject;//药物详情
    /**
     * Raw text only, unlike the other Object-suffixed fields, which hold nested beans.
     */
    private String setObject;//设置相关
    /**
     *咨询相关 */
    private List<ProductBean> productObject;//产品列表
    /**
     * A plain list of strings, unlike timeList, whose items are TimeBean objects.
     */
    private List<String> mobileTime;//预约时间
    private List<TimeBean> timeList;//时间表

    private ConsultationBean workObject;//问答价格

    /**
     * 其他
     * */
    private List<XSBean> comList;//所有开方医生
    /**
     * Raw text, like setObject, not a nested bean.
     */
    private String regObject;//注册相关
    private List<CommentBean> commentList;//好评列表

    private List<XXBean> xxList;//消息列表
    private UserBean userinfo;//获取个人信息

    public List<BankBean> getBankList() {
        return bankList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getBankList.
     */
    public void setBankList(List<BankBean> bankList) {
        this.bankList = bankList;
    }

    public UserBean getMsgObject() {
        return msgObject;
    }

    public void setMsgObject(UserBean msgObject) {
        this.msgObject = msgObject;
    }

    public String getCheckObject() {
        return checkObject;
    }

    public void setCheckObject(String checkObject) {
        this.checkObject = checkObject;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getIsforce() {
        return isforce;
    }

    public void setIsforce(String isforce) {
        this.isforce = isforce;
    }

    public XXBean getCodeObject() {
        return codeObject;
    }

    public void setCodeObject(XXBean codeObject) {
        this.codeObject = codeObject;
    }

    public List<MoneyBean> getOrder2List() {
        return order2List;
    }

    public void setOrder2List(List<MoneyBean> order2List) {
        this.order2List = order2List;
    }

    public List<MoneyBean> getOrder1List() {
        return order1List;
    }

    public void setOrder1List(List<MoneyBean> order1List) {
        this.order1List = order1List;
    }

    public MoneyBean getAccountObject() {
        return accountObject;
    }

    public void setAccountObject(MoneyBean accountObject) {
        this.accountObject = accountObject;
    }

    public List<RecordBean> getCaseList() {
        return caseList;
    }

    public void setCaseList(List<RecordBean> caseList) {
        this.caseList = caseList;
    }

    public CaseBean getCaseObject() {
        return caseObject;
    }

    public void setCaseObject(CaseBean caseObject) {
        this.caseObject = caseObject;
    }

    public OrderBean getOrderObject() {
        return orderObject;
    }

    public void setOrderObject(OrderBean orderObject) {
        this.orderObject = orderObject;
    }

    public List<DiaeaseBean> getNavList() {
        return navList;
    }

    public void setNavList(List<DiaeaseBean> navList) {
        this.navList = navList;
    }

    public List<CommunityBean> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<CommunityBean> topicList) {
        this.topicList = topicList;
    }

    public TopicDetailsBean getTopicObject() {
        return topicObject;
    }

    public void setTopicObject(TopicDetailsBean topicObject) {
        this.topicObject = topicObject;
    }

    public String getTwwork() {
        return twwork;
    }

    public void setTwwork(String twwork) {
        this.twwork = twwork;
    }

    public String getDhwork() {
        return dhwork;
    }

    public void setDhwork(String dhwork) {
        this.dhwork = dhwork;
    }

    public DrugBean getDrugObject() {
        return drugObject;
    }

    public void setDrugObject(DrugBean drugObject) {
        this.drugObject = drugObject;
    }

    public String getSetObject() {
        return setObject;
    }

    public void setSetObject(String setObject) {
        this.setObject = setObject;
    }

    /**
     * Despite the Object suffix, returns a List of ProductBean, not a single bean.
     */
    public List<ProductBean> getProductObject() {
        return productObject;
    }

    public void setProductObject(List<ProductBean> productObject) {
        this.productObject = productObject;
    }

    public List<String> getMobileTime() {
        return mobileTime;
    }

    public void setMobileTime(List<String> mobileTime) {
        this.mobileTime = mobileTime;
    }

    public List<TimeBean> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<TimeBean> timeList) {
        this.timeList = timeList;
    }

    public ConsultationBean getWorkObject() {
        return  workObject;
    }

    public void setWorkObject(ConsultationBean workObject) {
        this.workObject = workObject;
    }

    public List<XSBean> getComList() {
        return comList;
    }

    public void setComList(List<XSBean> comList) {
        this.comList = comList;
    }

    public String getRegObject() {
        return regObject;
    }

    public void setRegObject(String regObject) {
        this.regObject = regObject;
    }

    public List<CommentBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentBean> commentList) {
        this.commentList = commentList;
    }

    public List<XXBean> getXxList() {
        return xxList;
    }

    public void setXxList(List<XXBean> xxList) {
        this.xxList = xxList;
    }

    public List<OrderBean> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderBean> orderList) {
        this.orderList = orderList;
    }

    public UserBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserBean userinfo) {
        this.userinfo = userinfo;
    }
}
