package cn.misatix.imagetotext.module_real_time_asr.util;

import app.prefs2.AppConfig2;

/**
 * Folders of the recording / transcription module: EXPROT_TEXT receives exported transcripts and
 * translations (TXT, Word), the same documents folder as the app module's text exports;
 * EXPROT_BASE_PATH receives exported audio, as in the app module.
 */
public class AppConfig {

    public static final String EXPROT_TEXT = AppConfig2.DOCUMENTS_DIR;

    /** Exported and saved audio (the export popup of the file lists and the cloud list). */
    public static final String EXPROT_BASE_PATH = AppConfig2.MUSIC_LIBRARY_PATH;
}
