/*
 * Shows the files held by ImagesMediaStore as a horizontal thumbnail strip and reports the chosen
 * one to the host activity. When the view is created, it builds the adapter, selects position 0
 * through the listener and attaches a gesture detector that turns confirmed single taps into
 * selections. updateViewer lets the host push a selection made in the viewer back into the strip.
 * The host must implement OnFragmentInteractionListener, and mListener is set only between
 * onAttach and onDetach.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.gallery_stickers.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import drarorel.palmeralabs.com.temaplatestickers.R;
import drarorel.palmeralabs.com.temaplatestickers.Utils.ImagesMediaStore;
import drarorel.palmeralabs.com.temaplatestickers.View.gallery_stickers.Adapters.GalleryListViewerAdapter;

import java.util.List;

public class ListViewerFragment extends Fragment {
    private static final String PATH_GALLERY = "path_gallery";
    private String                path_gallery;
    private OnFragmentInteractionListener mListener  = null;
    private List<String>                  file_list  = null;
    private RecyclerView                 recyclelist = null;
    private GalleryListViewerAdapter     adapter     = null;
    private LinearLayoutManager          layoutManager = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param path_gallery path of the gallery to show
     * @return A new instance of fragment ListViewerFragment.
     */
    public static ListViewerFragment newInstance(String path_gallery) {
        ListViewerFragment fragment = new ListViewerFragment();
        Bundle args = new Bundle();
        // The path travels in the arguments bundle, so it is restored when the fragment manager
        // recreates the fragment through the empty constructor.
        args.putString(PATH_GALLERY, path_gallery);
        fragment.setArguments(args);
        return fragment;
    }

    public ListViewerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            path_gallery = getArguments().getString(PATH_GALLERY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_viewer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclelist          = view.findViewById(R.id.recycler_list_viewer);
        // With no URIs loaded nothing is built: adapter and layoutManager stay null and the strip
        // stays empty, which is why updateViewer checks layoutManager first.
        if(ImagesMediaStore.getUris() != null ){
            file_list            = ImagesMediaStore.getMediaFilesAsString();
            adapter              = new GalleryListViewerAdapter(file_list);
            recyclelist.setAdapter(adapter);
            layoutManager                        = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            layoutManager.scrollToPosition(0);

            recyclelist.setLayoutManager(layoutManager);

            // Reports position 0 right away so the host's viewer starts on the first image.
            mListener.onFragmentInteraction(0);
            gestureDetector = new GestureDetectorCompat(getContext(),new RecyclerViewDemoOnGestureListener() );

            recyclelist.addOnItemTouchListener(new  RecyclerView.OnItemTouchListener(){

                @Override
                public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                    // The detector only watches the touch stream. Returning false leaves every
                    // event to the RecyclerView, so scrolling still works while taps are
                    // recognised.
                    gestureDetector.onTouchEvent(motionEvent);
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean b) {
                }
            });

        }

    }

    private class RecyclerViewDemoOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        public boolean onSingleTapConfirmed(MotionEvent e) {

            // Maps the tap to the item under it; a negative adapter position means no item was
            // resolved, and the tap is ignored.
            View view = recyclelist.findChildViewUnder(e.getX(), e.getY());
            int recyclerViewItemPosition = recyclelist.getChildAdapterPosition(view);

            if ( recyclerViewItemPosition >= 0 ){
               // The host is told first, then the strip stores the same position on its adapter,
               // as updateViewer does for selections coming from the viewer.
               mListener.onFragmentInteraction(recyclerViewItemPosition );
               adapter.selected_item = recyclerViewItemPosition;
               adapter.notifyDataSetChanged();
            }

            return super.onSingleTapConfirmed(e);
        }


        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }
    }

    private GestureDetectorCompat gestureDetector;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host that does not implement the listener fails at attach time rather than at the
            // first tap.
            throw new RuntimeException(context.toString()
                    + " must implement OnViewerFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int position );
    }

    /**
     * Called by the host when the viewer changes image. For example, position 3 sets selected_item
     * to 3, scrolls until item 3 is visible and rebinds every row.
     */
    public void updateViewer( int position ){
        if( layoutManager != null ) {
            adapter.selected_item = position;
            layoutManager.scrollToPosition(position);
            adapter.notifyDataSetChanged();
        }
    }


}
