package cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.DownLoadQueneBeanDao;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;

/**
 * The download (transfer) list: one row for each cloud file queued for download.
 */
public class DBDownLoadQueneUtil {

    /**
     * 判断该云端文件是否已在下载列表
     */
    public static boolean checkRepetitionSubmit(String cloudId) {
        return GreenDaoManager.getInstance().getNewSession().getDownLoadQueneBeanDao()
                .queryBuilder()
                .where(DownLoadQueneBeanDao.Properties.CloudId.eq(cloudId))
                .count() > 0;
    }
}
