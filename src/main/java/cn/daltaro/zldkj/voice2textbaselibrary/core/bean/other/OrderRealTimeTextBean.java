package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other;

/**
 * One sentence of a transcription result: its text, its character range in the whole text and its
 * start and end time in ms.
 */
public class OrderRealTimeTextBean {

    private String sentences;
    private int start_index;
    private int end_index;
    private long startTime;
    private long endTime;

    public String getSentences() {
        return sentences;
    }

    public void setSentences(String sentences) {
        this.sentences = sentences;
    }

    public int getStart_index() {
        return start_index;
    }

    public void setStart_index(int start_index) {
        this.start_index = start_index;
    }

    public int getEnd_index() {
        return end_index;
    }

    public void setEnd_index(int end_index) {
        this.end_index = end_index;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

}
