/*
 * Copies three bundled sticker assets into a "Pictures/Love Stickers" folder in Robolectric's
 * external storage and opens GalleryViewerActivity on it through the path_gallery extra. The tests
 * then check several things: that the thumbnail strip (a RecyclerView) and the ViewPager follow
 * each other, what the share and edit menu items start, what survives recreation, and what an
 * empty folder does. The folder, the activity and both views are set again before each test;
 * open() is shared with the empty-folder case.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.gallery_stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import drarorel.palmeralabs.com.temaplatestickers.R;
import drarorel.palmeralabs.com.temaplatestickers.View.gallery_stickers.Activities.GalleryViewerActivity;
import drarorel.palmeralabs.com.temaplatestickers.View.sticker.StickerManagementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewerTest {
    private File gallery;
    private GalleryViewerActivity activity;
    private RecyclerView strip;
    private ViewPager viewer;

    @Before
    public void openGalleryOfThreeImages() throws Exception {
        gallery = new File(Environment.getExternalStorageDirectory(), "Pictures/Love Stickers");
        gallery.mkdirs();
        // The files are renamed sticker_0 to sticker_2 in this order, so the tests can name the
        // shown file; item 0 is the red heart.
        String[] stickers = {"hearts/heart_red.png", "hearts/heart_pink.png", "roses/rose_green.png"};
        for (int i = 0; i < stickers.length; i++) {
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("stickers/" + stickers[i])) {
                // REPLACE_EXISTING lets the copy succeed when the file is already there from an
                // earlier test.
                Files.copy(in, new File(gallery, "sticker_" + i + ".png").toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        activity = open(gallery);
        strip = activity.findViewById(R.id.recycler_list_viewer);
        viewer = activity.findViewById(R.id.viewer_pager);
    }

    /**
     * Builds the intent with the folder path, runs the activity through create to resume, then
     * idles the main Looper so posted loading and layout finish before views are read.
     */
    private static GalleryViewerActivity open(File folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryViewerActivity.class)
                .putExtra("path_gallery", folder.getPath());
        GalleryViewerActivity activity = Robolectric.buildActivity(GalleryViewerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void stripAndViewerFollowEachOther() {
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals(0, viewer.getCurrentItem());
        assertTrue(strip.getChildAt(0).isSelected());

        View third = strip.getChildAt(2);
        // Aims at the centre of the third thumbnail; a down and an up 50 ms apart at the same
        // point act as a tap.
        float x = third.getLeft() + third.getWidth() / 2f, y = third.getTop() + third.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling for a second lets the click handler and the pager's scroll animation complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, viewer.getCurrentItem());
        assertTrue(strip.getChildAt(2).isSelected());

        viewer.beginFakeDrag();
        // Dragging right by half the page width is enough to settle on the previous page, so the
        // pager goes from 2 to 1. The strip selection must move with it and leave item 2.
        viewer.fakeDragBy(viewer.getWidth() / 2f);
        viewer.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, viewer.getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());
        assertFalse(strip.getChildAt(2).isSelected());
    }

    @Test
    public void shareSendsTheShownImageThroughTheFileProvider() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Share starts a chooser whose EXTRA_INTENT holds the real ACTION_SEND intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.palmeralabs.love_romantic_stickers.fileprovider", stream.getAuthority());
        // Opening the stream proves the FileProvider URI resolves to the copied file, and the path
        // shows it is item 0, the image on screen.
        assertNotNull(activity.getContentResolver().openInputStream(stream));
        assertTrue(stream.getPath().endsWith("/Pictures/Love Stickers/sticker_0.png"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.palmeralabs.love_romantic_stickers"));
    }

    @Test
    public void editOpensTheShownImageAndClosesTheGallery() {
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerManagementActivity.class.getName(), edit.getComponent().getClassName());
        // Edit passes a file URI of the shown image to StickerManagementActivity and then finishes
        // the gallery.
        assertEquals(Uri.fromFile(new File(gallery, "sticker_0.png")), edit.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedGalleryKeepsOneStripAndViewerThatStillEdit() {
        // recreate() destroys the activity and rebuilds it from saved state; afterwards exactly
        // two fragments must remain, so restored fragments are not added a second time. Edit must
        // still resolve the shown image.
        GalleryViewerActivity recreated = Robolectric.buildActivity(GalleryViewerActivity.class, activity.getIntent()).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, recreated.getSupportFragmentManager().getFragments().size());
        shadowOf(recreated).clickMenuItem(R.id.action_edit);
        assertEquals(Uri.fromFile(new File(gallery, "sticker_0.png")), shadowOf(recreated).getNextStartedActivity().getData());
    }

    @Test
    public void folderWithoutImagesOpensEmpty() {
        // An empty subfolder gives zero items in both adapters. Share and edit must then start
        // nothing and must not close the gallery.
        File empty = new File(gallery, "empty");
        empty.mkdirs();
        GalleryViewerActivity emptyGallery = open(empty);
        assertEquals(0, ((RecyclerView) emptyGallery.findViewById(R.id.recycler_list_viewer)).getAdapter().getItemCount());
        assertEquals(0, ((ViewPager) emptyGallery.findViewById(R.id.viewer_pager)).getAdapter().getCount());
        shadowOf(emptyGallery).clickMenuItem(R.id.action_share);
        shadowOf(emptyGallery).clickMenuItem(R.id.action_edit);
        assertEquals(null, shadowOf(emptyGallery).getNextStartedActivity());
        assertFalse(emptyGallery.isFinishing());
    }
}
