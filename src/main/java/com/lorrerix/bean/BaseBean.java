/*
 * Maps the outer envelope of a reply: a top-level status string and a nested DataBean with its own
 * status, an info message and a MsgDataBean payload. Callers reach the payload through
 * getData().getMsgData(). Any level missing from the JSON stays null, so each step of that chain
 * needs a null check.
 */
package com.lorrerix.bean;

/**
 * Gson target for every server reply: {"status":..,"data":{"status":..,"info":..,"msgData":{..}}}.
 */
public class BaseBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The data part of a reply. msgData holds the payload, keyed by MsgDataBean's field names.
     */
    public static class DataBean {
        /**
         * Separate from the outer status; the two are filled independently from their own keys and
         * may differ.
         */
        private String status;
        private String info;
        private MsgDataBean msgData;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public MsgDataBean getMsgData() {
            return msgData;
        }

        public void setMsgData(MsgDataBean msgData) {
            this.msgData = msgData;
        }
    }
}
