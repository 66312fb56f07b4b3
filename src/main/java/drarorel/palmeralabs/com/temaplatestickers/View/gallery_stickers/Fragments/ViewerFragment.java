/*
 * Pages through the images ImagesMediaStore loaded last, building one ImageView per page from the
 * stored file paths. The current page lives in the position field, so updateViewer works before
 * onViewCreated: the pager reads the field when it is built. Swipes write the field back and are
 * passed to the host activity, which must implement OnViewerFragmentInteractionListener. getImage
 * answers from the same field and the same store, and the adapter reads the store each time the
 * pager asks for the count or a page.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.gallery_stickers.Fragments;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import drarorel.palmeralabs.com.temaplatestickers.R;
import drarorel.palmeralabs.com.temaplatestickers.Utils.ImagesMediaStore;

import java.util.List;

/**
 * Large viewer of the gallery's images, one page each. A swipe reports the new position to the
 * host; updateViewer moves to a position chosen elsewhere.
 */
public class ViewerFragment extends Fragment {
    private static final String PATH_GALLERY = "path_gallery";
    private OnViewerFragmentInteractionListener mListener = null;
    private ViewPager pager = null;
    /**
     * Set by updateViewer and by swipes; it is kept while there is no view and applied in
     * onViewCreated.
     */
    private int position = 0;

    public static ViewerFragment newInstance(String path_gallery) {
        ViewerFragment fragment = new ViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH_GALLERY, path_gallery);
        fragment.setArguments(args);
        return fragment;
    }

    public ViewerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_viewer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        pager = view.findViewById(R.id.viewer_pager);
        pager.setAdapter(new ImagesPagerAdapter());
        // false skips the scroll animation and restores a position given through updateViewer
        // before the view was made.
        pager.setCurrentItem(position, false);
        // The listener is added after setCurrentItem, so restoring the stored position does not
        // report back to the host.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int selected) {
                position = selected;
                // mListener is null after onDetach, so page changes after detaching reach no host.
                if (mListener != null) {
                    mListener.onViewFragmentInteraction(selected);
                }
            }
        });
    }

    /**
     * Shows the image at position; before the view exists, it is shown once the view is made.
     */
    public void updateViewer(int position) {
        this.position = position;
        if (pager != null) {
            // When the position differs from the current page, the pager fires onPageSelected,
            // which reports the new position to the host just as a swipe would.
            pager.setCurrentItem(position, false);
        }
    }

    /**
     * @return the URI of the image shown, or null when the gallery has none
     */
    public Uri getImage() {
        List<Uri> uris = ImagesMediaStore.getUris();
        // With an empty folder the size is 0, so any position answers null instead of throwing.
        if (uris == null || position >= uris.size()) return null;
        return uris.get(position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the host activity can listen; attaching to any other context fails at once.
        if (context instanceof OnViewerFragmentInteractionListener) {
            mListener = (OnViewerFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnViewerFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnViewerFragmentInteractionListener {
        void onViewFragmentInteraction(int position);
    }

    /**
     * Static, so it holds no fragment reference; getCount and instantiateItem agree only while the
     * same folder stays loaded.
     */
    private static class ImagesPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            List<Uri> uris = ImagesMediaStore.getUris();
            return uris == null ? 0 : uris.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            // loadFolder sets the path and URI lists together with equal sizes, and getCount is 0
            // while nothing is loaded, so this list is present whenever a page is asked for.
            image.setImageBitmap(BitmapFactory.decodeFile(ImagesMediaStore.getMediaFilesAsString().get(position)));
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page object is the ImageView itself, so it is removed directly; isViewFromObject
            // relies on the same identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
