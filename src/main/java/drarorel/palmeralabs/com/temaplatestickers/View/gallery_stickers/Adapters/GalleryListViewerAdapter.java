/*
 * Feeds a RecyclerView one ImageView per image path, decoding the file's bitmap each time a row is
 * bound and marking the row at selected_item through the view's selected state. The list is kept
 * by reference, and a change to selected_item shows only on rows that get bound again.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.gallery_stickers.Adapters;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import drarorel.palmeralabs.com.temaplatestickers.R;

import java.util.List;

/**
 * One thumbnail per image path; the one at selected_item is shown selected.
 */
public class GalleryListViewerAdapter extends RecyclerView.Adapter<GalleryListViewerAdapter.ThumbnailHolder> {
    private final List<String> file_list;
    public int selected_item = 0;

    public GalleryListViewerAdapter(List<String> file_list) {
        this.file_list = file_list;
    }

    @NonNull
    @Override
    public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of item_list_viewer must itself be an ImageView, or this cast fails.
        return new ThumbnailHolder((ImageView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_viewer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailHolder holder, int position) {
        // The full file is decoded on every bind; decodeFile gives null for a path it cannot
        // decode, which leaves the thumbnail blank.
        holder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(file_list.get(position)));
        holder.thumbnail.setSelected(position == selected_item);
    }

    @Override
    public int getItemCount() {
        return file_list.size();
    }

    static class ThumbnailHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        ThumbnailHolder(ImageView thumbnail) {
            super(thumbnail);
            this.thumbnail = thumbnail;
        }
    }
}
