/*
 * Every method fetches the MarkBeanDao from GreenDaoManager on each call and keeps no state of its
 * own. Rows are selected by key or by recordId, and tmp2UserId moves rows from the user id "tmp"
 * to a given account.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.MarkBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.MarkBeanDao;

import java.util.List;

/**
 * Marks set on recordings. Marks made while logged out carry the user id "tmp" until the login
 * hands them to the account (tmp2UserId).
 */
public class DBMarkUtils {

    /**
     * 根据录音ID查询标签，按添加顺序
     */
    public static List<MarkBean> queryByRecordId(Long recordId) {
        // Sorting by CreateTime ascending yields the order in which marks were added. A recording
        // with no marks gives an empty list.
        return GreenDaoManager.getInstance().getNewSession().getMarkBeanDao()
                .queryBuilder()
                .where(MarkBeanDao.Properties.RecordId.eq(recordId))
                .orderAsc(MarkBeanDao.Properties.CreateTime)
                .list();
    }

    public static long insert(MarkBean markBean) {
        // Returns the row id greenDAO gets from the insert.
        return GreenDaoManager.getInstance().getNewSession().getMarkBeanDao().insert(markBean);
    }

    public static void delMarkById(long markId) {
        GreenDaoManager.getInstance().getNewSession().getMarkBeanDao().deleteByKey(markId);
    }

    public static void updataMarkNameByMarkId(long markId, String markName) {
        MarkBeanDao markBeanDao = GreenDaoManager.getInstance().getNewSession().getMarkBeanDao();
        // load returns null for an unknown id, in which case the rename is skipped without error.
        MarkBean markBean = markBeanDao.load(markId);
        if (markBean != null) {
            markBean.setMarkName(markName);
            markBeanDao.update(markBean);
        }
    }

    /**
     * 登录后，未登录时添加的标签归到该账户
     */
    public static void tmp2UserId(String userId) {
        MarkBeanDao markBeanDao = GreenDaoManager.getInstance().getNewSession().getMarkBeanDao();
        List<MarkBean> list = markBeanDao.queryBuilder().where(MarkBeanDao.Properties.UserId.eq("tmp")).list();
        for (MarkBean markBean : list) {
            markBean.setUserId(userId);
        }
        // updateInTx writes all the re-owned rows in one transaction. An empty list writes
        // nothing.
        markBeanDao.updateInTx(list);
    }
}
