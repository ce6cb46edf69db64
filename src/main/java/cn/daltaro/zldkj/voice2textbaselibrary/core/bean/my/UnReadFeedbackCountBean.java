package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.my;

/**
 * How many replies to the user's feedback are still unread.
 */
public class UnReadFeedbackCountBean {

    private int user_unread_feedback_count;

    public int getUser_unread_feedback_count() {
        return user_unread_feedback_count;
    }

    public void setUser_unread_feedback_count(int user_unread_feedback_count) {
        this.user_unread_feedback_count = user_unread_feedback_count;
    }

}
