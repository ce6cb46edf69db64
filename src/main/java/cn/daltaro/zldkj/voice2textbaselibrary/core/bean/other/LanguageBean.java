package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other;

/**
 * A language the text can be translated into: name, code and whether it is picked.
 */
public class LanguageBean {

    public LanguageBean(String name, String code, boolean select) {
        this.name = name;
        this.code = code;
        this.select = select;
    }

    private String name;
    private String code;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
