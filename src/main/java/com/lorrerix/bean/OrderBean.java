/*
 * Maps one order reply into an OrderBean with three nested objects: DisBean for the person, HxBean
 * for the chat login, and TwBean for the case text, pictures and habit list. Gson fills the nested
 * classes from the objects under disobject, hxobject and twobject. Because they are static nested
 * classes, Gson can build them without an outer instance. Every scalar is a String kept as
 * received.
 */
package com.lorrerix.bean;

import java.util.List;

/**
 * 订单: disobject is the patient, hxobject the patient's chat account, twobject the case details.
 */
public class OrderBean {
    /**
     * id identifies the order and uid is a separate string; neither is parsed or validated here.
     */
    private String id;
    private String uid;
    private String comment;
    /**
     * create_time and accept_time are raw strings; accept_time stays null when the reply has no
     * such key.
     */
    private String create_time;
    private String accept_time;
    /**
     * Each nested object is mapped from its own JSON object and is null if that key is absent, so
     * chains like getDisobject().getName() need a check first.
     */
    private DisBean disobject;
    private HxBean hxobject;
    private TwBean twobject;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAccept_time() {
        return accept_time;
    }

    public void setAccept_time(String accept_time) {
        this.accept_time = accept_time;
    }

    public DisBean getDisobject() {
        return disobject;
    }

    public void setDisobject(DisBean disobject) {
        this.disobject = disobject;
    }

    public HxBean getHxobject() {
        return hxobject;
    }

    public void setHxobject(HxBean hxobject) {
        this.hxobject = hxobject;
    }

    public TwBean getTwobject() {
        return twobject;
    }

    public void setTwobject(TwBean twobject) {
        this.twobject = twobject;
    }

    /**
     * 患者: time is yyyyMMddHHmm.
     */
    public static class DisBean {
        private String img;
        private String name;
        private String sex;
        /**
         * age and sex are text, and DisBean and TwBean each carry their own copies with no link
         * between them.
         */
        private String age;
        private String content;
        /**
         * Parsing needs a SimpleDateFormat with the pattern yyyyMMddHHmm. A 12-digit value splits
         * into 4 year, 2 month, 2 day, 2 hour and 2 minute digits, and any other length will not
         * fit that pattern.
         */
        private String time;
        /**
         * mobile here and phone in TwBean are separate fields; nothing copies one into the other.
         */
        private String mobile;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    /**
     * 病情
     */
    public static class TwBean {
        /**
         * content and disease are independent strings from different keys; either may be null.
         */
        private String content;
        private String disease;
        /**
         * img holds one string while image below holds a list; they map from different keys and
         * are filled independently.
         */
        private String img;
        private String phone;
        private String sex;
        private String age;
        /**
         * image and habit are null, not empty, when their keys are missing, so loops over them
         * must test for null first.
         */
        private List<String> image;
        private List<String> habit;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDisease() {
            return disease;
        }

        public void setDisease(String disease) {
            this.disease = disease;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public List<String> getImage() {
            return image;
        }

        public void setImage(List<String> image) {
            this.image = image;
        }

        public List<String> getHabit() {
            return habit;
        }

        public void setHabit(List<String> habit) {
            this.habit = habit;
        }
    }
}
