/*
 * Collects fixed strings used across the app: channel and version identifiers, a loading label,
 * and directory paths. Most paths are taken from AppConfig2, so each folder is defined in one
 * place; APP_NAME, exportFolder and TYPE are aliases of other paths rather than separate folders.
 */
package app.config2;

import app.prefs2.AppConfig2;

/**
 * 应用常量：渠道与版本（启动页请求免广告时段）、加载提示、导出/下载目录。
 */
public class AppConstants {

    /** 渠道，与请求公共参数的默认渠道一致。 */
    public static final String channel = "official";
    public static final String versionCode = "1";

    public static final String LOADING_TEXT = "正在加载";
    /** 导出音频的目录（首页导出与分享用）。 */
    public static final String APP_NAME = AppConfig2.MUSIC_LIBRARY_PATH;
    /** 首页广告下载的文件（安装包等）。 */
    public static final String DOWNLOAD_DIR = AppConfig2.APP_DIR + "download/";

    /** 导出音频的目录（文件更多操作用），同 APP_NAME。 */
    public static final String exportFolder = APP_NAME;
    /** 转写文本导出的 txt/doc 目录。 */
    public static final String DOCUMENTS_DIR = AppConfig2.DOCUMENTS_DIR;
    public static final String TYPE = DOCUMENTS_DIR;

    /** 支持的音频类型：列表、导入、导出。 */
    public static final String[] SUPPORTED_FILE_EXTS = {"mp3", "wav", "m4a", "aac", "flac", "amr", "opus", "wma", "ogg"};
    /**
     * The same array object as SUPPORTED_FILE_EXTS, so a change through either name shows in both.
     */
    public static final String[] SUPPORTED_IMPORT_EXTS = SUPPORTED_FILE_EXTS;
    /**
     * A separate list: export offers only five of the formats.
     */
    public static final String[] SUPPORTED_EXPORT_EXTS = {"mp3", "wav", "m4a", "aac", "flac"};
}
