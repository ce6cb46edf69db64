package model;

/**
 * One step of the storage browser's breadcrumb: the label shown and the folder it opens.
 */
public class PathItemBean {

    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
