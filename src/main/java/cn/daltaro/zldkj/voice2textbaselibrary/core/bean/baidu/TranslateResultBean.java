/*
 * Mirrors a translation answer as a top-level bean with a nested line type, and the list keeps one
 * src/dst pair for each translated line.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.baidu;

import java.util.List;

/**
 * A translation answer: source and target language and the translated lines.
 */
public class TranslateResultBean {

    private String from;
    private String to;
    /**
     * Null when never set. Only each element's dst holds translated text, so the whole translation
     * comes from joining the dst values in list order.
     */
    private List<TransResultBean> trans_result;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public List<TransResultBean> getTrans_result() {
        return trans_result;
    }

    public void setTrans_result(List<TransResultBean> trans_result) {
        this.trans_result = trans_result;
    }

    /** One translated line: the source text and its translation. */
    public static class TransResultBean {

        private String src;
        private String dst;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getDst() {
            return dst;
        }

        public void setDst(String dst) {
            this.dst = dst;
        }

    }

}
