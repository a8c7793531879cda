/*
 * Drives the hidden gallery under Robolectric with real files in the emulated external storage. It
 * writes three small PNG files with set modification times into the hidden folder, opens the
 * gallery from the home screen and waits for the gallery to load. The tests check the newest-first
 * order and the empty-folder image. They check the full-size dialog with pinch zoom and wrap-round
 * paging. They check unhide, delete and share, both from the dialog and from a long-press multiple
 * pick. Work that finishes later is awaited by polling the file system or the grid.
 */
package com.elmerio.imagevideohider.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.elmerio.imagevideohider.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HiddenImagesTest {
    /**
     * The folder the gallery lists; tests fill it and check what is left after an unhide or a
     * delete.
     */
    final File hidden = new File(Environment.getExternalStorageDirectory(), ".MicroMini_Secure_folder/images");
    /**
     * Where unhidden images are expected to be written back.
     */
    final File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");

    /**
     * Polls up to 300 times, 10 ms apart, which is about three seconds. Each round runs the queued
     * main-looper tasks so that results posted back to the main thread land. The final assert
     * fails the test if the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Hides a, b and c, b the newest and a the oldest. */
    private void hideThree() throws Exception {
        hidden.mkdirs();
        String[] names = {"adotmarkpng", "bdotmarkpng", "cdotmarkpng"};
        // Times chosen so that newest-first order is b (3000000), then c (2000000), then a
        // (1000000).
        long[] modified = {1000000, 3000000, 2000000};
        for (int i = 0; i < 3; i++) {
            FileOutputStream out = new FileOutputStream(new File(hidden, names[i]));
            // An 8 by 8 bitmap compressed to PNG gives each file image content the loader can
            // decode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // Set after the stream is closed, since writing to the file would change the time
            // again.
            new File(hidden, names[i]).setLastModified(modified[i]);
        }
    }

    private HiddenImagesActivity open() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Going through the home button also checks that the home screen is what starts the
        // gallery.
        home.findViewById(R.id.hidden_images_bt).performClick();
        return loaded(SignInTest.follow(HiddenImagesActivity.class));
    }

    private HiddenImagesActivity loaded(final HiddenImagesActivity gallery) throws Exception {
        // Loaded means either the empty-folder image is visible, or the grid holds one child per
        // adapter item and the adapter is not empty.
        waitFor(() -> gallery.NoMediaImage.getVisibility() == View.VISIBLE
                || gallery.hiddenImageGallery.getChildCount() == gallery.adapter.getCount() && !gallery.adapter.isEmpty());
        return gallery;
    }

    private String[] shown(HiddenImagesActivity gallery) {
        String[] names = new String[gallery.adapter.getCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = new File(gallery.adapter.getItem(i).sdcardPath).getName();
        return names;
    }

    private Dialog view(HiddenImagesActivity gallery, int position) {
        GridView grid = gallery.hiddenImageGallery;
        // Passes the position as both the position and the id, matching the adapter's getItemId.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return ShadowDialog.getLatestDialog();
    }

    private void pick(HiddenImagesActivity gallery, int first, int... more) {
        GridView grid = gallery.hiddenImageGallery;
        // The long click turns on multiple pick and picks the first cell. The later plain clicks
        // toggle further cells, so repeating the first position unpicks it.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(first), first, first);
        for (int position : more)
            grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private Intent chosen() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Sharing goes through a chooser, and the actual share intent travels as the chooser's
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void listsHiddenImagesNewestFirstOrNoMedia() throws Exception {
        // Before any file exists, the gallery shows the empty-folder image.
        assertEquals(View.VISIBLE, open().NoMediaImage.getVisibility());
        hideThree();
        HiddenImagesActivity gallery = open();
        assertEquals(View.GONE, gallery.NoMediaImage.getVisibility());
        // The order follows the modification times set in hideThree, not the names.
        assertArrayEquals(new String[] {"bdotmarkpng", "cdotmarkpng", "adotmarkpng"}, shown(gallery));
    }

    private static MotionEvent pinch(int action, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 200 + (i == 0 ? -span : span) / 2;
            coords[i].y = 200;
        }
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void fullViewZoomsAndWrapsRound() throws Exception {
        hideThree();
        HiddenImagesActivity gallery = open();
        Dialog dialog = view(gallery, 0);
        ImageView image = (ImageView) dialog.findViewById(R.id.img_show);
        assertTrue(image.getDrawable() != null);

        // Runs the pending layout so the fitted matrix exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        float fitted = scale(image);
        // The fingers start 200 apart, then move to 600 and to 800. The assertion expects only the
        // step from 600 to 800 to be applied, a factor of 800/600, which gives the fitted scale
        // times 4/3.
        image.dispatchTouchEvent(pinch(MotionEvent.ACTION_DOWN, 200));
        image.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 600));
        image.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 800));
        assertEquals(fitted * 4 / 3, scale(image), 0.01);

        // Previous from position 0 wraps to the last item, 2, and the new picture is shown fitted
        // again.
        dialog.findViewById(R.id.previous_bt).performClick();
        assertEquals(2, gallery.itemPosition);
        assertEquals(fitted, scale(image), 0.01);
        dialog.findViewById(R.id.next_bt).performClick();
        // Next from 2 wraps to 0, and one more Next moves to 1, which is c in newest-first order.
        assertEquals(0, gallery.itemPosition);
        dialog.findViewById(R.id.next_bt).performClick();
        assertTrue(gallery.itemAlert.sdcardPath.endsWith("cdotmarkpng"));

        dialog.findViewById(R.id.dismissBt).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unhidesOneFromFullViewAndSeveralPicked() throws Exception {
        hideThree();
        HiddenImagesActivity gallery = open();
        view(gallery, 0).findViewById(R.id.btnUnhideImgsingle).performClick();
        // Unhiding b from the dialog writes Pictures/b.png and closes the gallery, so the test
        // follows the newly started gallery.
        assertTrue(new File(pictures, "b.png").isFile());
        assertTrue(gallery.isFinishing());

        gallery = loaded(SignInTest.follow(HiddenImagesActivity.class));
        // With b gone, positions 0 and 1 are c and a; the picked cell shows its mark and the
        // bottom bar appears.
        pick(gallery, 0, 1);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.llHiddenBottomContainer).getVisibility());
        assertEquals(View.VISIBLE, gallery.hiddenImageGallery.getChildAt(1)
                .findViewById(R.id.imgQueueMultiSelected).getVisibility());
        gallery.findViewById(R.id.btnUnhideImg).performClick();
        waitFor(() -> new File(pictures, "a.png").isFile() && new File(pictures, "c.png").isFile());
        // Once both files have appeared, the hidden folder must be empty.
        assertEquals(0, hidden.list().length);
    }

    @Test
    public void deletesOneFromFullViewAndSeveralPicked() throws Exception {
        hideThree();
        HiddenImagesActivity gallery = open();
        // Position 0 is b, so a and c remain.
        view(gallery, 0).findViewById(R.id.btnDeleteHiddensingle).performClick();
        assertArrayEquals(new String[] {"adotmarkpng", "cdotmarkpng"}, sortedHidden());

        gallery = loaded(SignInTest.follow(HiddenImagesActivity.class));
        // After b's deletion, newest-first order is c then a, so position 1 is a and deleting it
        // leaves only c.
        pick(gallery, 1);
        gallery.findViewById(R.id.btnDeleteHidden).performClick();
        waitFor(() -> hidden.list().length == 1);
        assertArrayEquals(new String[] {"cdotmarkpng"}, sortedHidden());
    }

    private String[] sortedHidden() {
        String[] names = hidden.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void sharesOneFromFullViewAndSeveralPicked() throws Exception {
        hideThree();
        HiddenImagesActivity gallery = open();
        // Position 2 is a, the oldest, and a single share sends one stream with ACTION_SEND.
        view(gallery, 2).findViewById(R.id.btnShareHiddensingle).performClick();
        Intent one = chosen();
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals(Uri.fromFile(new File(hidden, "adotmarkpng")), one.getParcelableExtra(Intent.EXTRA_STREAM));

        // Positions 0 and 2 are b and a. More than one file goes out as ACTION_SEND_MULTIPLE with
        // a list of URIs, checked here without regard to order.
        pick(gallery, 0, 2);
        gallery.findViewById(R.id.btnShareHidden).performClick();
        Intent several = chosen();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        ArrayList<Uri> files = several.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        assertTrue(files.contains(Uri.fromFile(new File(hidden, "bdotmarkpng"))));
        assertTrue(files.contains(Uri.fromFile(new File(hidden, "adotmarkpng"))));
    }

    @Test
    public void refusesActionsWithNothingPicked() throws Exception {
        hideThree();
        HiddenImagesActivity gallery = open();
        // The long-press on 0 picks it and the click on 0 unpicks it, so multiple pick stays on
        // with nothing selected and no mark showing.
        pick(gallery, 0, 0);
        View mark = gallery.hiddenImageGallery.getChildAt(0).findViewById(R.id.imgQueueMultiSelected);
        assertEquals(View.GONE, mark.getVisibility());
        for (int button : new int[] {R.id.btnUnhideImg, R.id.btnShareHidden, R.id.btnDeleteHidden}) {
            // Cleared so that each button's own toast is checked, not one left over from the
            // button before.
            ShadowToast.reset();
            gallery.findViewById(button).performClick();
            assertEquals("Please select at least one image.", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(3, hidden.list().length);
        // Nothing was unhidden, and the Pictures folder was not even created.
        assertFalse(pictures.exists());
    }
}
