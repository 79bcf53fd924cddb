/*
 * Holds a user's profile as returned by the server: login token, contact details, prices, identity
 * and certificate images, status fields, a list of specialities and an embedded chat account.
 * Every scalar is a String mapped by name, so a missing key leaves null and numbers must be parsed
 * by the caller. Field names must match the JSON keys exactly, including hxoject and addpluse, or
 * Gson leaves them unset.
 */
package com.lorrerix.bean;

import java.util.List;

/**
 * 用户信息. major is the list of specialities; hxoject the chat account.
 */
public class UserBean {
    private String id;
    /**
     * user_token is a plain string held in memory like any other field; this class neither stores
     * it elsewhere nor refreshes it.
     */
    private String user_token;
    private String mobile;
    private String nickname;
    private String img;
    private String position;
    private String address;
    private String addpluse;
    private String eage;
    private String people;
    private String desc;
    /**
     * age, sex and eage are text; any comparison or arithmetic needs parsing and a null check.
     */
    private String age;
    private String sex;
    private String city;
    private String num;
    /**
     * price1 and price2 are separate string amounts; parse before adding, since "10" + "5" as
     * strings gives "105".
     */
    private String price1;
    private String price2;
    private String phone;
    private String linkaddr;
    /**
     * idcard and the two card image fields are independent; setting one never clears or fills the
     * others.
     */
    private String idcard;
    private String cardimg1;
    private String cardimg2;
    /**
     * cert pairs with certimg and cred with credimg by name only; the class keeps no link between
     * each text and its image field.
     */
    private String cert;
    private String certimg;
    private String cred;
    private String credimg;
    /**
     * state and status are distinct keys kept side by side; reading one never reflects the other.
     */
    private String state;
    private String status;
    /**
     * major is null when absent, and otherwise holds one string per speciality in reply order.
     */
    private List<String> major;
    /**
     * Named hxoject, unlike hxobject in OrderBean, so each maps from its own key; renaming either
     * field breaks its mapping.
     */
    private HxBean hxoject;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddpluse() {
        return addpluse;
    }

    public void setAddpluse(String addpluse) {
        this.addpluse = addpluse;
    }

    public String getEage() {
        return eage;
    }

    public void setEage(String eage) {
        this.eage = eage;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice1() {
        return price1;
    }

    public void setPrice1(String price1) {
        this.price1 = price1;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLinkaddr() {
        return linkaddr;
    }

    public void setLinkaddr(String linkaddr) {
        this.linkaddr = linkaddr;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getCardimg1() {
        return cardimg1;
    }

    public void setCardimg1(String cardimg1) {
        this.cardimg1 = cardimg1;
    }

    public String getCardimg2() {
        return cardimg2;
    }

    public void setCardimg2(String cardimg2) {
        this.cardimg2 = cardimg2;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getCertimg() {
        return certimg;
    }

    public void setCertimg(String certimg) {
        this.certimg = certimg;
    }

    public String getCred() {
        return cred;
    }

    public void setCred(String cred) {
        this.cred = cred;
    }

    public String getCredimg() {
        return credimg;
    }

    public void setCredimg(String credimg) {
        this.credimg = credimg;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getMajor() {
        return major;
    }

    public void setMajor(List<String> major) {
        this.major = major;
    }

    public HxBean getHxoject() {
        return hxoject;
    }

    public void setHxoject(HxBean hxoject) {
        this.hxoject = hxoject;
    }
}
