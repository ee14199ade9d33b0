package com.melsatra.darchitecturedesign;

/**
 * One picture of the "items" asset folder, known by its file name.
 */
public class ImageItem {

    /**
     * Null until setFileName is called; the tests build an empty one.
     */
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
