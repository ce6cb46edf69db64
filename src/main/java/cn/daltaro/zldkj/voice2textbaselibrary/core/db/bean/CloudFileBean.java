/*
 * Models one row of the cloud list for a multi-type list adapter. getItemType() returns filetype,
 * so one class serves both file rows and folder rows. A file row is filled by setData(), which
 * copies each field of a VoiceCloudBean, and file2VoiceCloudBean() builds a new VoiceCloudBean
 * from those same fields, so the two convert back and forth. A folder row uses folder_name and
 * list, which nests further CloudFileBean rows. The file fields have getters but no setters, so
 * setData() is the only way to set them.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.core.db.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.audiofile.VoiceCloudBean;

import java.util.List;

/**
 * One row of the cloud file list: a file (filetype 1, the fields of its VoiceCloudBean) or a
 * folder (filetype 2, its name and its files). getItemType() returns filetype, so the adapter picks
 * the row layout from it.
 */
public class CloudFileBean implements MultiItemEntity {

    /**
     * Defaults to 1 (a file), as AudioFileBean's fileType does.
     */
    private int filetype = 1;

    /**
     * Separate from voice_folder_name, which a file row takes from its VoiceCloudBean; setData
     * leaves this field as it was.
     */
    private String folder_name;

    /**
     * Nested rows; null until setList is called, and the list object given is kept, not copied.
     */
    private List<CloudFileBean> list;

    private String id;

    private String voice_folder_name;

    private String voice_file_name;

    /**
     * A boxed Long, unlike the other numbers, so null passes through setData and
     * file2VoiceCloudBean unchanged. Unboxing a null to long throws NullPointerException.
     */
    private Long voice_size;

    private int voice_time;

    private String voice_format;

    private String voice_rate;

    private String voice_url_true;

    private int is_voicetext;

    private String voice_text_order_id;

    /**
     * A primitive long, so it cannot hold null and defaults to 0.
     */
    private long create_time;

    public CloudFileBean() {
    }

    /**
     * Takes the fields of a cloud file.
     */
    public void setData(VoiceCloudBean data) {
        // data must be non-null, because the first getter call dereferences it. setData leaves
        // filetype, folder_name and list untouched, so the row's type stays whatever was set
        // before.
        this.id = data.getId();
        this.voice_folder_name = data.getVoice_folder_name();
        this.voice_file_name = data.getVoice_file_name();
        this.voice_size = data.getVoice_size();
        this.voice_time = data.getVoice_time();
        this.voice_format = data.getVoice_format();
        this.voice_rate = data.getVoice_rate();
        this.voice_url_true = data.getVoice_url_true();
        this.is_voicetext = data.getIs_voicetext();
        this.voice_text_order_id = data.getVoice_text_order_id();
        this.create_time = data.getCreate_time();
    }

    /**
     * The cloud file of this row, as the server bean.
     */
    public VoiceCloudBean file2VoiceCloudBean() {
        // A new VoiceCloudBean on each call, so changing the returned bean does not alter this
        // row.
        VoiceCloudBean voiceCloudBean = new VoiceCloudBean();
        voiceCloudBean.setId(id);
        voiceCloudBean.setVoice_folder_name(voice_folder_name);
        voiceCloudBean.setVoice_file_name(voice_file_name);
        voiceCloudBean.setVoice_size(voice_size);
        voiceCloudBean.setVoice_time(voice_time);
        voiceCloudBean.setVoice_format(voice_format);
        voiceCloudBean.setVoice_rate(voice_rate);
        voiceCloudBean.setVoice_url_true(voice_url_true);
        voiceCloudBean.setIs_voicetext(is_voicetext);
        voiceCloudBean.setVoice_text_order_id(voice_text_order_id);
        voiceCloudBean.setCreate_time(create_time);
        return voiceCloudBean;
    }

    @Override
    public int getItemType() {
        // Returns filetype as is, so setFiletype changes the type the adapter reads for this row.
        return filetype;
    }

    public int getFiletype() {
        return filetype;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public List<CloudFileBean> getList() {
        return list;
    }

    public void setList(List<CloudFileBean> list) {
        this.list = list;
    }

    public String getId() {
        return id;
    }

    public String getVoice_folder_name() {
        return voice_folder_name;
    }

    public String getVoice_file_name() {
        return voice_file_name;
    }

    public Long getVoice_size() {
        return voice_size;
    }

    public int getVoice_time() {
        return voice_time;
    }

    public String getVoice_format() {
        return voice_format;
    }

    public String getVoice_rate() {
        return voice_rate;
    }

    public String getVoice_url_true() {
        return voice_url_true;
    }

    public int getIs_voicetext() {
        return is_voicetext;
    }

    public String getVoice_text_order_id() {
        return voice_text_order_id;
    }

    public long getCreate_time() {
        return create_time;
    }
}
