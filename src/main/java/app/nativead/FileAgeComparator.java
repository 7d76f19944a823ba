package app.nativead;

import java.io.File;
import java.util.Comparator;

// Orders files from the oldest to the newest modification time.
public class FileAgeComparator implements Comparator {
    public FileAgeComparator(NativeAdManager manager) {
    }

    /**
     * Compares the two times directly instead of subtracting, because the difference of two long
     * timestamps may not fit in an int.
     */
    public int compare(Object o, Object o2) {
        File file1 = (File) o;
        File file2 = (File) o2;
        return file1.lastModified() > file2.lastModified() ? 1 : (file1.lastModified() == file2.lastModified() ? 0 : -1);
    }
}
