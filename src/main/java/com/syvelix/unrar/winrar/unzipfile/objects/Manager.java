/*
 * Mutable holder that pairs a File with two boolean flags, each exposed through a plain getter and
 * setter; nothing here checks the File, so null is accepted.
 */
package com.syvelix.unrar.winrar.unzipfile.objects;

import java.io.File;

@SuppressWarnings("unused")
public class Manager {
    private File file;
    private boolean isChoose;
    /**
     * Stays false with the two-argument constructor; only the three-argument constructor or
     * setInternal changes it.
     */
    private boolean isInternal = false;

    public Manager(File file, boolean isChoose) {
        this.file = file;
        this.isChoose = isChoose;
    }

    public Manager(File file, boolean isChoose, boolean isInternal) {
        this.file = file;
        this.isChoose = isChoose;
        this.isInternal = isInternal;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public boolean isInternal() {
        return isInternal;
    }

    public void setInternal(boolean internal) {
        isInternal = internal;
    }
}
