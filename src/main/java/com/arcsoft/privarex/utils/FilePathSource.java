/*
 * Holds two final values, each with two getters that return the same thing: getPath and
 * getFilePath give the file path, while getSourcePath and getOutputPath give the source.
 */
package com.arcsoft.privarex.utils;

/**
 * A file path and the path or URL it was made from.
 */
public class FilePathSource {
    private final String path;
    private final String sourcePath;

    public FilePathSource(String path, String sourcePath) {
        this.path = path;
        this.sourcePath = sourcePath;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return path;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getOutputPath() {
        return sourcePath;
    }
}
