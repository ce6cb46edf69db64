/*
 * Holds one DAO instance per entity for a single greenDAO session. The constructor clones each
 * DaoConfig from the master's map, gives the clone its own identity scope of the requested type,
 * builds the DAO on it, and registers the DAO under its entity class. After that, the getters and
 * greenDAO's generic session methods reach the same DAO objects. clear() empties all seven
 * identity-scope caches at once.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.db.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.AudioFileBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.FolderBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.MarkBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.RealTimeTransBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.UploadQueneBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.DownLoadQueneBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean.PlayQueueAudioBean;

// Written by hand in the form that greenDAO 3.3's generator gives a DaoSession (no annotation processing).
/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session configs, kept so clear() can reach each identity scope.
     */
    private final DaoConfig audioFileBeanDaoConfig;
    private final DaoConfig folderBeanDaoConfig;
    private final DaoConfig markBeanDaoConfig;
    private final DaoConfig realTimeTransBeanDaoConfig;
    private final DaoConfig uploadQueneBeanDaoConfig;
    private final DaoConfig downLoadQueneBeanDaoConfig;
    private final DaoConfig playQueueAudioBeanDaoConfig;

    private final AudioFileBeanDao audioFileBeanDao;
    private final FolderBeanDao folderBeanDao;
    private final MarkBeanDao markBeanDao;
    private final RealTimeTransBeanDao realTimeTransBeanDao;
    private final UploadQueneBeanDao uploadQueneBeanDao;
    private final DownLoadQueneBeanDao downLoadQueneBeanDao;
    private final PlayQueueAudioBeanDao playQueueAudioBeanDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below. DaoMaster's constructor
     * registers all seven.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning first keeps the master's shared config free of this session's cache. Two
        // sessions from one DaoMaster then never share cached entities.
        audioFileBeanDaoConfig = daoConfigMap.get(AudioFileBeanDao.class).clone();
        audioFileBeanDaoConfig.initIdentityScope(type);

        folderBeanDaoConfig = daoConfigMap.get(FolderBeanDao.class).clone();
        folderBeanDaoConfig.initIdentityScope(type);

        markBeanDaoConfig = daoConfigMap.get(MarkBeanDao.class).clone();
        markBeanDaoConfig.initIdentityScope(type);

        realTimeTransBeanDaoConfig = daoConfigMap.get(RealTimeTransBeanDao.class).clone();
        realTimeTransBeanDaoConfig.initIdentityScope(type);

        uploadQueneBeanDaoConfig = daoConfigMap.get(UploadQueneBeanDao.class).clone();
        uploadQueneBeanDaoConfig.initIdentityScope(type);

        downLoadQueneBeanDaoConfig = daoConfigMap.get(DownLoadQueneBeanDao.class).clone();
        downLoadQueneBeanDaoConfig.initIdentityScope(type);

        playQueueAudioBeanDaoConfig = daoConfigMap.get(PlayQueueAudioBeanDao.class).clone();
        playQueueAudioBeanDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, so each DAO starts
        // with its cache in place.
        audioFileBeanDao = new AudioFileBeanDao(audioFileBeanDaoConfig, this);
        folderBeanDao = new FolderBeanDao(folderBeanDaoConfig, this);
        markBeanDao = new MarkBeanDao(markBeanDaoConfig, this);
        realTimeTransBeanDao = new RealTimeTransBeanDao(realTimeTransBeanDaoConfig, this);
        uploadQueneBeanDao = new UploadQueneBeanDao(uploadQueneBeanDaoConfig, this);
        downLoadQueneBeanDao = new DownLoadQueneBeanDao(downLoadQueneBeanDaoConfig, this);
        playQueueAudioBeanDao = new PlayQueueAudioBeanDao(playQueueAudioBeanDaoConfig, this);

        // Maps each entity class to its DAO, so session-level calls that take an entity find the
        // right table.
        registerDao(AudioFileBean.class, audioFileBeanDao);
        registerDao(FolderBean.class, folderBeanDao);
        registerDao(MarkBean.class, markBeanDao);
        registerDao(RealTimeTransBean.class, realTimeTransBeanDao);
        registerDao(UploadQueneBean.class, uploadQueneBeanDao);
        registerDao(DownLoadQueneBean.class, downLoadQueneBeanDao);
        registerDao(PlayQueueAudioBean.class, playQueueAudioBeanDao);
    }
    
    /**
     * Drops the cached entities of every DAO. A later load of a row builds a new object instead of
     * returning the one held before.
     */
    public void clear() {
        audioFileBeanDaoConfig.clearIdentityScope();
        folderBeanDaoConfig.clearIdentityScope();
        markBeanDaoConfig.clearIdentityScope();
        realTimeTransBeanDaoConfig.clearIdentityScope();
        uploadQueneBeanDaoConfig.clearIdentityScope();
        downLoadQueneBeanDaoConfig.clearIdentityScope();
        playQueueAudioBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the single instance built in the constructor, so every caller shares its
     * identity-scope cache.
     */
    public AudioFileBeanDao getAudioFileBeanDao() {
        return audioFileBeanDao;
    }

    public FolderBeanDao getFolderBeanDao() {
        return folderBeanDao;
    }

    public MarkBeanDao getMarkBeanDao() {
        return markBeanDao;
    }

    public RealTimeTransBeanDao getRealTimeTransBeanDao() {
        return realTimeTransBeanDao;
    }

    public UploadQueneBeanDao getUploadQueneBeanDao() {
        return uploadQueneBeanDao;
    }

    public DownLoadQueneBeanDao getDownLoadQueneBeanDao() {
        return downLoadQueneBeanDao;
    }

    public PlayQueueAudioBeanDao getPlayQueueAudioBeanDao() {
        return playQueueAudioBeanDao;
    }

}
