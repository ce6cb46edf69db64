/*
 * Carries one piece of recognized text, sentences, along with a start and end index, a start and
 * end time, and a flag that marks it final. Every field is a plain value with a getter and a
 * setter. Nothing here checks that start comes before end, or that the indexes fit the text.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other;

public class RealTimeTextBean {

    /**
     * The indexes are ints and the times are longs. Both default to 0 on a new instance until the
     * setters run.
     */
    private int end_index;
    private long end_time;
    /**
     * The getter is isFinal() and the setter is setFinal(), so under bean naming the property is
     * "final", not "isFinal".
     */
    private boolean isFinal;
    private String sentences;
    private int start_index;
    private long start_time;

    public int getEnd_index() {
        return end_index;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getSentences() {
        return sentences;
    }

    public int getStart_index() {
        return start_index;
    }

    public long getStart_time() {
        return start_time;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public void setEnd_index(int end_index) {
        this.end_index = end_index;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setFinal(boolean aFinal) {
        isFinal = aFinal;
    }

    public void setSentences(String sentences) {
        this.sentences = sentences;
    }

    public void setStart_index(int start_index) {
        this.start_index = start_index;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }
}
