/*
 * Holds six text values (two prices and four work fields), each read and written through its own
 * getter and setter with no checks or conversion. The prices are stored as String, so a caller
 * must parse them before doing arithmetic. Every field stays null until it is set.
 */
package com.lorrerix.bean;

/**
 * 咨询单价相关
 */
public class ConsultationBean {
    private String price1;
    private String price2;
    private String iswork;
    private String twwork;
    private String dhwork;
    private String yzwork;

    public  String getPrice1(){
        return  price1;
    }

    public void setPrice1(String price1){
        this.price1 =price1;
    }


    public  String getPrice2(){
        return  price2;
    }

    public void setPrice2(String price2){
        this.price2 =price2;
    }


    public  String getIswork(){
        return  iswork;
    }

    public void setIswork(String iswork){
        this.iswork =iswork;
    }

    public  String getTwwork(){
        return  twwork;
    }

    public void setTwwork(String twwork){
        this.twwork =twwork;
    }

    public  String getDhwork(){
        return  dhwork;
    }
    public void setDhwork(String dhwork){
        this.dhwork =dhwork;
    }

    public  String getYzwork(){
        return  yzwork;
    }
    public void setYzwork(String yzwork){
        this.yzwork =yzwork;
    }

}
