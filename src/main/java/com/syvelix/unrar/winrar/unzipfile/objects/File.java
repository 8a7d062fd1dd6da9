package com.syvelix.unrar.winrar.unzipfile.objects;

/**
 * An archive found by the scan: its full path, its file name and whether the user ticked it.
 */
public class File {
    private String path;
    private String name;
    private boolean isChoose;

    public File(String path, String name, boolean isChoose) {
        this.path = path;
        this.name = name;
        this.isChoose = isChoose;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }
}
