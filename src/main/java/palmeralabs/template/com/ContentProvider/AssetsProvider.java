package palmeralabs.template.com.ContentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves the sticker images shipped in assets/stickers. Paths are relative to that folder:
 * "files" and "<dir>/files" list a folder's images, "folders" and "<dir>/folders" its
 * sub-folders, one row each in the column file_name; "<dir>/<file>" opens an image. Any other
 * path answers no rows. Other packs' loaders ask "stickers/folders" for the top folders, so it
 * answers as "folders" does.
 */
public class AssetsProvider extends ContentProvider {
    private static final String ROOT = "stickers";
    private static final String COLUMN_FILE_NAME = "file_name";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_FILE_NAME});
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) return cursor;
        String listing = segments.get(segments.size() - 1);
        boolean files = listing.equals("files");
        if (!files && !listing.equals("folders")) return cursor;
        if (!files && segments.size() == 2 && segments.get(0).equals(ROOT)) segments = segments.subList(1, 2);
        String dir = ROOT;
        if (segments.size() > 1) {
            dir += "/" + TextUtils.join("/", segments.subList(0, segments.size() - 1));
        }
        try {
            // Some asset managers list nested paths as well; an entry of dir is a first segment.
            Set<String> names = new LinkedHashSet<>();
            for (String entry : getContext().getAssets().list(dir)) {
                names.add(entry.split("/")[0]);
            }
            for (String name : names) {
                // An asset file lists nothing; a folder lists its entries.
                boolean folder = getContext().getAssets().list(dir + "/" + name).length > 0;
                if (folder != files) {
                    cursor.addRow(new Object[]{name});
                }
            }
        } catch (IOException e) {
            // An unreadable folder answers the rows read so far.
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            return getContext().getAssets().openFd(ROOT + uri.getPath());
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        return URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The stickers are read-only.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
