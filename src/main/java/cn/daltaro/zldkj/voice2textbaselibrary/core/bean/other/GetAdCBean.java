/*
 * Wraps a list of GetAdBean entries in one field. The getter returns the stored list itself, and
 * the field stays null until it is set.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.main.GetAdBean;
import java.util.List;

/**
 * A group of advertisements shown together.
 */
public class GetAdCBean {

    private List<GetAdBean> data;

    public List<GetAdBean> getData() {
        return data;
    }

    public void setData(List<GetAdBean> data) {
        this.data = data;
    }

}
