package cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils;

import android.text.TextUtils;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.RealTimeTransBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.RealTimeTransBeanDao;

/**
 * Real-time transcription results. The row id, as a string, is what the audio row keeps as its
 * switchTextOrderId.
 */
public class DBRealTimeTransUtils {

    /**
     * 插入转写结果，返回其id
     */
    public static long insertFile(RealTimeTransBean realTimeTransBean) {
        return GreenDaoManager.getInstance().getNewSession().getRealTimeTransBeanDao().insert(realTimeTransBean);
    }

    /**
     * The id comes as the audio row's switchTextOrderId, which for other kinds of rows is a server
     * order id: an id that names no row gives null.
     */
    public static RealTimeTransBean getRealTimeTranBeanById(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }
        return GreenDaoManager.getInstance().getNewSession().getRealTimeTransBeanDao()
                .queryBuilder()
                .where(RealTimeTransBeanDao.Properties.Id.eq(orderId))
                .unique();
    }

    public static void updateRealTimeTransBean(RealTimeTransBean realTimeTransBean) {
        GreenDaoManager.getInstance().getNewSession().getRealTimeTransBeanDao().update(realTimeTransBean);
    }
}
