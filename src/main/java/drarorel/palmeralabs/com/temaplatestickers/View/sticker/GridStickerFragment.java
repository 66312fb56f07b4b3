/*
 * Queries a sticker content URI for its file_name rows, turns each row into a URI in the same
 * folder, and shows the stickers in a GridView whose cells decode the images through the content
 * resolver. A tap stores the launch intent in TabStickerActivity.lastIntent and starts
 * StickerManagementActivity from the host activity with request code 100, so the result reaches
 * the activity and not this fragment. StickerManagementActivity reuses showSticker to draw the
 * chosen sticker.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import drarorel.palmeralabs.com.temaplatestickers.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the stickers that one content URI ending in "files" lists; each row's file_name sits
 * beside "files". A tap opens the sticker in StickerManagementActivity for result.
 */
public class GridStickerFragment extends Fragment {
    private static final String ARG_URI = "uri";

    public static GridStickerFragment newInstance(String uri) {
        GridStickerFragment fragment = new GridStickerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URI, uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_grid_sticker, container, false);
        // The stickers are read once per view creation, on the calling thread; the ARG_URI
        // argument that newInstance stores must be present.
        final List<Uri> stickers = loadStickers(getArguments().getString(ARG_URI));
        // Layout resource 0 is never inflated, because getView builds its own ImageView.
        grid.setAdapter(new ArrayAdapter<Uri>(requireContext(), 0, stickers) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // convertView can be cast to ImageView because every cell this adapter returns is
                // one.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                showSticker(image, getItem(position));
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TabStickerActivity.lastIntent = new Intent(getActivity(), StickerManagementActivity.class)
                        .setData(stickers.get(position));
                // Started through the activity, not the fragment, so the activity's
                // onActivityResult receives request code 100.
                requireActivity().startActivityForResult(TabStickerActivity.lastIntent, 100);
            }
        });
        return grid;
    }

    /**
     * Shows the image behind a content or file URI; an unreadable one leaves the view empty.
     */
    static void showSticker(ImageView image, Uri sticker) {
        // A missing entry throws FileNotFoundException, which is an IOException, so it lands in
        // the catch below; try-with-resources closes the stream.
        try (InputStream in = image.getContext().getContentResolver().openInputStream(sticker)) {
            image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            image.setImageDrawable(null);
        }
    }

    private List<Uri> loadStickers(String uri) {
        List<Uri> stickers = new ArrayList<>();
        String folder = uri.substring(0, uri.length() - "files".length());
        Cursor cursor = requireContext().getContentResolver().query(Uri.parse(uri), null, null, null, null);
        if (cursor != null) {
            // Rows are read in cursor order, which becomes the grid order.
            int fileName_column = cursor.getColumnIndex("file_name");
            while (cursor.moveToNext()) {
                stickers.add(Uri.parse(folder + cursor.getString(fileName_column)));
            }
            // Closed once all rows are read; the grid keeps only the parsed URIs.
            cursor.close();
        }
        return stickers;
    }
}
