/*
 * Maps a conversation response into a code, a message and a DataBean whose msgs list holds each
 * message as a String. TalkBean is a separate static class for one message's id, type and sender.
 * Nothing here converts msgs entries into TalkBean instances, so callers parse each string
 * themselves.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.tencent;

import java.util.List;

/**
 * The customer-service conversation answer: the latest messages, each a JSON TalkBean.
 */
public class TxTalkBean {

    /**
     * An int whose meaning is not fixed here; an unset value reads 0.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /** The messages. */
    public static class DataBean {

        /**
         * Entries stay as raw strings, in the order of the list that was set; the getter returns
         * that same list.
         */
        private List<String> msgs;

        public List<String> getMsgs() {
            return msgs;
        }

        public void setMsgs(List<String> msgs) {
            this.msgs = msgs;
        }

    }

    /** One message: id, type ("text", ...) and who wrote it. */
    public static class TalkBean {

        private String msgId;
        /**
         * A plain string, compared by callers if at all; this class accepts any value.
         */
        private String msgType;
        private String from;

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

    }

}
