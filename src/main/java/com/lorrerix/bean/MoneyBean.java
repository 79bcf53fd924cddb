/*
 * Maps both the income summary values and the rows of the order lists into one type. A row fills
 * price1, price, type and end_time, while the other fields come from the summary keys. Any field a
 * given reply lacks stays null.
 */
package com.lorrerix.bean;

/**
 * 收入bean
 */
public class MoneyBean {
    /**
     * All fields are strings as received, so money is not parsed here. Numeric checks and
     * formatting belong to the caller, and any key absent from the JSON leaves its field null.
     */
    private String money;
    /**
     * tnum1/dnum1 and tnum2/dnum2 come as two numbered pairs; they are separate strings, and
     * nothing checks that the values agree with each other.
     */
    private String tnum1;
    private String dnum1;
    private String tnum2;
    private String dnum2;
    /**
     * The three comment fields are read independently of each other and of the numbered fields
     * above.
     */
    private String comment1;
    private String comment2;
    private String comment3;
    /**
     * bank here is a plain string, not a BankBean, so it carries no id, name or type.
     */
    private String bank;
    /**
     * Row fields of order1List and order2List: price1 is the settled amount, price the pending
     * one, type "1" picture or "2" phone, and end_time a numeric timestamp.
     */
    private String price1;
    private String price;
    private String type;
    /**
     * To show end_time, the caller must parse it, for example with Long.parseLong; a null or empty
     * value would throw NumberFormatException.
     */
    private String end_time;

    public  String getMoney(){
        return  money;
    }

    public void setMoney(String money){
        this.money =money;
    }

    public  String getTnum1(){
        return  tnum1;
    }

    public void setTnum1(String tnum1){
        this.tnum1 =tnum1;
    }

    public  String getDnum1(){
        return  dnum1;
    }

    public void setDnum1(String dnum1){
        this.dnum1 =dnum1;
    }

    public  String getTnum2(){
        return  tnum2;
    }

    public void setTnum2(String tnum2){
        this.tnum2 =tnum2;
    }

    public  String getDnum2(){
        return  dnum2;
    }

    public void setDnum2(String dnum2){
        this.dnum2 =dnum2;
    }

    public  String getComment1(){
        return  comment1;
    }

    public void setComment1(String comment1){
        this.comment1 =comment1;
    }

    public  String getComment2(){
        return  comment2;
    }

    public void setComment2(String comment2){
        this.comment2 =comment2;
    }

    public  String getComment3(){
        return  comment3;
    }

    public void setComment3(String comment3){
        this.comment3 =comment3;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getPrice1() {
        return price1;
    }

    public void setPrice1(String price1) {
        this.price1 = price1;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns the raw type code as a String, so comparisons must use "1".equals(getType()) rather
     * than ==, which also avoids a null pointer when type is missing.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
