package drarorel.palmeralabs.com.temaplatestickers.Utils;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The images of the gallery folder that was loaded last, sorted by file name.
 */
public class ImagesMediaStore {
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList(".png", ".jpg", ".jpeg", ".gif", ".webp", ".bmp");

    private static List<Uri> uris = null;
    private static List<String> files = null;

    /**
     * Reads the images directly inside path; a missing folder loads as empty.
     */
    public static void loadFolder(String path) {
        List<Uri> folder_uris = new ArrayList<>();
        List<String> folder_files = new ArrayList<>();
        File[] list = new File(path).listFiles();
        if (list != null) {
            Arrays.sort(list);
            for (File file : list) {
                String name = file.getName().toLowerCase(Locale.ROOT);
                int dot = name.lastIndexOf('.');
                if (file.isFile() && dot >= 0 && IMAGE_EXTENSIONS.contains(name.substring(dot))) {
                    folder_uris.add(Uri.fromFile(file));
                    folder_files.add(file.getAbsolutePath());
                }
            }
        }
        uris = folder_uris;
        files = folder_files;
    }

    /**
     * @return file URIs of the loaded folder's images, or null before any folder is loaded
     */
    public static List<Uri> getUris() {
        return uris;
    }

    /**
     * @return the same images as getUris, as file paths
     */
    public static List<String> getMediaFilesAsString() {
        return files;
    }
}
