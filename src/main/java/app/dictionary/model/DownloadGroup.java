package app.dictionary.model;

import java.util.ArrayList;

public final class DownloadGroup {
    public final String name;
    public final String filePrefix;
    public final String summary;
    public final int id;
    public final boolean active;
    public final String extra;
    public final String note;
    public final ArrayList files = new ArrayList();

    public DownloadGroup(int id, String name, String filePrefix, String summary, boolean active) {
        // This form sets extra and note to null.
        this(id, name, filePrefix, summary, null, null, active);
    }

    /**
     * Each file gets this group as its owner and a path built from the prefix. For example, prefix
     * "hsk" and title "Level 1" give "hsk-Level_1.txt". Only spaces are replaced.
     */
    public final void addFiles(DownloadFile[] downloadFiles) {
        for (DownloadFile downloadFile : downloadFiles) {
            downloadFile.group = this;
            downloadFile.localPath = this.filePrefix + "-" + downloadFile.title.replaceAll(" ", "_") + ".txt";
            this.files.add(downloadFile);
        }
    }

    public DownloadGroup(int id, String name, String filePrefix, String summary, String extra, String note, boolean active) {
        this.id = id;
        this.name = name;
        this.filePrefix = filePrefix;
        this.summary = summary;
        this.active = active;
        this.note = note;
        this.extra = extra;
    }

    public DownloadGroup(int id, String name, String filePrefix, String summary, String extra) {
        // This form sets note to null and active to false.
        this(id, name, filePrefix, summary, extra, null, false);
    }
}
