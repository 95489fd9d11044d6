/*
 * Groups download files under one id and title; addFiles links each file back to the group and
 * names it from the group's prefix.
 */
package app.dictionary.model;

import java.util.ArrayList;

public final class DownloadGroup {
    public final String title;
    public final String filePrefix;
    public final String source;
    public final int id;
    public final boolean bundled;
    public final String extra;
    public final String note;
    public final ArrayList<DownloadFile> files = new ArrayList<>();

    public DownloadGroup(int id, String name, String filePrefix, String source, boolean bundled) {
        // Leaves extra and note null.
        this(id, name, filePrefix, source, null, null, bundled);
    }

    /**
     * A file passed again is added again, and its group and name are overwritten by the latest
     * call.
     */
    public final void addFiles(DownloadFile... downloadFiles) {
        for (DownloadFile downloadFile : downloadFiles) {
            downloadFile.group = this;
            // Only spaces become underscores: prefix "hsk" with title "Level 1" gives
            // "hsk-Level_1.txt".
            downloadFile.fileName = this.filePrefix + "-" + downloadFile.title.replaceAll(" ", "_") + ".txt";
            this.files.add(downloadFile);
        }
    }

    public DownloadGroup(int id, String name, String filePrefix, String source, String extra, String note, boolean bundled) {
        this.id = id;
        this.title = name;
        this.filePrefix = filePrefix;
        this.source = source;
        this.bundled = bundled;
        this.note = note;
        this.extra = extra;
    }

    public DownloadGroup(int id, String name, String filePrefix, String source, String extra) {
        // This form sets note to null and bundled to false.
        this(id, name, filePrefix, source, extra, null, false);
    }
}
