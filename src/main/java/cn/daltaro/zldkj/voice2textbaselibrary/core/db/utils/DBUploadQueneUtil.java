package cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.UploadQueneBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.GreenDaoManager;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao.UploadQueneBeanDao;

/**
 * The upload (transfer) list: one row for each audio row handed to an upload job.
 */
public class DBUploadQueneUtil {

    /**
     * 插入上传队列，返回其id
     */
    public static long insert(UploadQueneBean uploadQueneBean) {
        return GreenDaoManager.getInstance().getNewSession().getUploadQueneBeanDao().insert(uploadQueneBean);
    }

    /**
     * 判断该录音是否已在上传列表
     */
    public static boolean checkRepetitionSubmit(Long audioId) {
        return GreenDaoManager.getInstance().getNewSession().getUploadQueneBeanDao()
                .queryBuilder()
                .where(UploadQueneBeanDao.Properties.RecordId.eq(audioId))
                .count() > 0;
    }

    /** Sets the status of a queue row (-1 waiting, 1 uploaded, 2 failed). */
    public static void updataStatus(long id, int status) {
        UploadQueneBeanDao dao = GreenDaoManager.getInstance().getNewSession().getUploadQueneBeanDao();
        UploadQueneBean bean = dao.load(id);
        if (bean != null) {
            bean.setStatus(status);
            dao.update(bean);
        }
    }
}
