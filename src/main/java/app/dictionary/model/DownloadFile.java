package app.dictionary.model;

/**
 * fileName and group stay null until DownloadGroup.addFiles sets them.
 */
public final class DownloadFile {
    public final String title;
    public final String description;
    public String fileName;
    public DownloadGroup group;

    public DownloadFile(String title, String line1, String line2, String line3) {
        this.title = title;
        // Joins the non-null lines with newlines; an empty result is stored as null.
        StringBuilder builder = new StringBuilder();
        String[] lines = {line1, line2, line3};
        boolean first = true;
        for (int i = 0; i < 3; i++) {
            String line = lines[i];
            if (line != null) {
                if (first) {
                    first = false;
                } else {
                    builder.append("\n");
                }
                builder.append(line);
            }
        }
        String text = builder.toString();
        // For example, ("a", null, "c") gives "a\nc", and all-null lines give null. An empty line
        // still counts, so ("", "b") gives "\nb".
        this.description = text.equals("") ? null : text;
    }

    public DownloadFile(String title) {
        this(title, null, null, null);
    }
}
