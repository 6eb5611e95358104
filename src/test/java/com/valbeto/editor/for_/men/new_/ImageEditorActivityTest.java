/*
 * Robolectric tests that drive the editor through start, photo pick and crop, sticker categories,
 * tinted and text stickers, moving, raising, deleting and turning stickers, saving, the result
 * screen, the back prompt and the bitmap loader. Each starts a fresh editor on a red photo; the
 * helpers make photo files, replay one-finger gestures, read back drawn pixels and click dialog
 * views, idling the main looper after each step.
 */
package com.valbeto.editor.for_.men.new_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sangcomz.fishbun.FishBun;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorActivityTest {
    private ImageEditorActivity editor;
    /**
     * The canvas frame; it starts with one child, so every added sticker raises its count by one
     * and the newest sticker is its last child.
     */
    private ViewGroup frame;

    @Before
    public void start() throws IOException {
        // Every test begins with a red 160 x 171 photo; the first test checks the 171.
        start(new Intent().putExtra("imageUri", png(160, 171, 0xFFFF0000).toString()));
    }

    private void start(Intent intent) {
        editor = Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().get();
        idle();
        frame = editor.findViewById(R.id.canvas_frame);
    }

    static void idle() {
        // Runs every task queued on the main looper, so work posted by the code under test has run
        // before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A file with a w x h image of one colour. */
    static Uri png(int w, int h, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** A finger put down at (x, y), moved to (toX, toY) and lifted. */
    static void touch(View view, float x, float y, float toX, float toY) {
        // Both times are 0 and one pointer is used; events go through dispatchTouchEvent, so a
        // view group routes them to its children as in a real gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    static int pixel(View view, float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    static Dialog click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
        return dialog;
    }

    private void clickThumbnail(int position) {
        RecyclerView list = editor.findViewById(R.id.category_list);
        list.getChildAt(position).findViewById(R.id.thumbnail).performClick();
        idle();
    }

    private GridView stickerGrid() {
        ViewPager pager = editor.findViewById(R.id.category_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof GridView) {
                return (GridView) pager.getChildAt(i);
            }
        }
        return null;
    }

    private View addSticker(int color) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        editor.showFilterDialog(bitmap);
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.confirm_btn);
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    @Test
    public void startShowsThePhotoTheCategoriesAndTheBottomBar() {
        ImageView image = editor.findViewById(R.id.image);
        assertEquals(171, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
        RecyclerView list = editor.findViewById(R.id.category_list);
        // Text first, then the sticker folders in alphabetical order, as the category list builds
        // them.
        String[] labels = {"Text", "Dragon", "Rose", "Tribal"};
        assertEquals(labels.length, list.getAdapter().getItemCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) list.getChildAt(i).findViewById(R.id.label)).getText().toString());
        }
        assertTrue(editor.findViewById(R.id.add_text_btn).isShown());
        assertTrue(editor.findViewById(R.id.save_btn).isShown());
    }

    @Test
    public void pickedPhotoIsCroppedIntoTheImage() throws IOException {
        // In this flow the add_text_btn starts the picker request; the picker activity is then run
        // on that intent by hand.
        editor.findViewById(R.id.add_text_btn).performClick();
        Intent pickRequest = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(FishBun.PickerActivity.class, pickRequest).setup().get();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals("image/*", chooser.getType());
        // The chooser is answered with a 200 x 100 green photo, and the picker's result is passed
        // on to the editor as the system would.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(png(200, 100, 0xFF00FF00)));
        shadowOf(editor).receiveResult(pickRequest, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Intent cropRequest = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity crop = Robolectric.buildActivity(CropImage.CropActivity.class, cropRequest).setup().get();
        idle();
        ViewGroup cropLayout = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Crop Image", ((TextView) cropLayout.getChildAt(0)).getText().toString());
        // Child 0 of the crop layout is its title and child 2 the control that ends the crop; the
        // 200 x 100 photo must come back 150 x 75, the same 2:1 shape.
        cropLayout.getChildAt(2).performClick();
        shadowOf(editor).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(150, shown.getWidth());
        assertEquals(75, shown.getHeight());

        // A crop request whose data names a file that does not exist; the editor must report it in
        // a toast naming the file.
        Intent missing = new Intent(cropRequest).setData(Uri.fromFile(new File("missing.png")));
        crop = Robolectric.buildActivity(CropImage.CropActivity.class, missing).setup().get();
        shadowOf(editor).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("missing.png"));
    }

    @Test
    public void thumbnailTogglesThePanelOfItsCategory() {
        View panel = editor.findViewById(R.id.category_panel);
        ViewPager pager = editor.findViewById(R.id.category_pager);
        // Position 2 is Rose in the order Text, Dragon, Rose, Tribal; a second tap on the same
        // thumbnail closes the panel, and another category's tap reopens it with that category's
        // stickers.
        clickThumbnail(2);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("ROSE", pager.getAdapter().getPageTitle(0));
        assertEquals(3, stickerGrid().getCount());
        clickThumbnail(2);
        assertEquals(View.GONE, panel.getVisibility());
        clickThumbnail(1);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("dragon1.png", stickerGrid().getItemAtPosition(0));
        assertEquals(2, stickerGrid().getCount());
    }

    @Test
    public void stickerFromThePanelIsTintedAndAdded() {
        clickThumbnail(2);
        // A null view and position 0 run the grid's listener for the first Rose sticker, which
        // decodes it and opens the filter dialog.
        stickerGrid().performItemClick(null, 0, 0);
        idle();
        assertEquals(View.GONE, editor.findViewById(R.id.category_panel).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View preview = dialog.findViewById(R.id.preview_frame);
        // A tap at (1, 1), the line colour picker's top-left corner, chooses a colour that the
        // preview's centre must then show.
        touch(dialog.findViewById(R.id.lineColorPicker), 1, 1, 1, 1);
        assertEquals(0xFF284A4A, pixel(preview, preview.getWidth() / 2f, preview.getHeight() / 2f));
        click(dialog, R.id.confirm_btn);
        assertEquals(2, frame.getChildCount());
    }

    @Test
    public void textStickerNeedsTextAndTakesTheChosenFont() {
        clickThumbnail(0);
        Dialog dialog = click(ShadowDialog.getLatestDialog(), R.id.confirm_btn);
        assertEquals("Please write text.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, frame.getChildCount());
        EditText text = dialog.findViewById(R.id.text);
        text.setText("Hi");
        ((Spinner) dialog.findViewById(R.id.font_list)).setSelection(2);
        idle();
        assertEquals(text.getPaint().measureText("iii"), text.getPaint().measureText("WWW"), 0.01);
        click(dialog, R.id.confirm_btn);
        assertEquals(2, frame.getChildCount());
    }

    @Test
    public void stickersAreEditedOneAtATime() {
        View first = addSticker(0xFF0000FF);
        float w = first.getWidth() / 2f;
        float h = first.getHeight() / 2f;
        touch(frame, w, h, w - 60, h - 60);
        // the first sticker is now 60 px up and to the left; its bitmap is the filter dialog's preview
        View preview = ShadowDialog.getLatestDialog().findViewById(R.id.preview_frame);
        // The same fit as StickerView.onSizeChanged, since halving min(2w / pw, 2h / ph) gives
        // min(w / pw, h / ph). Example: a 1000 x 1000 view and a 500 x 500 preview give w = 500,
        // scale 1 and left = 500 - 250 - 60 = 190.
        float scale = Math.min(w / preview.getWidth(), h / preview.getHeight());
        float left = w - preview.getWidth() * scale / 2 - 60;
        float top = h - preview.getHeight() * scale / 2 - 60;
        int deleteRed = 0xFFD32F2F;
        // The delete icon is centred on the top-left corner, so a point 9 px to its left still
        // lies on the icon and shows its red.
        assertEquals(deleteRed, pixel(frame, left - 9, top));

        // The new sticker sits centred, 60 px down and right of the moved first one, and takes
        // edit, so only its delete icon shows.
        View second = addSticker(0xFF0000FF);
        assertEquals(deleteRed, pixel(frame, left + 60 - 9, top + 60));
        assertFalse(deleteRed == pixel(frame, left - 9, top));

        // Just inside the first sticker's corner and outside the second's bitmap: the second lets
        // the touch through and the first takes edit back.
        touch(frame, left + 5, top + 5, left + 5, top + 5);
        assertEquals(deleteRed, pixel(frame, left - 9, top));
        assertFalse(deleteRed == pixel(frame, left + 60 - 9, top + 60));

        float right = left + preview.getWidth() * scale;
        // (right, top) is the first sticker's top-right corner, where the raise control sits, so
        // the first moves to the end of the frame's children.
        touch(frame, right, top, right, top);
        assertEquals(first, frame.getChildAt(frame.getChildCount() - 1));

        // A tap 5 px in from the top-right of the frame, which is 2w wide, misses both stickers
        // and ends edit.
        touch(frame, w * 2 - 5, 5, w * 2 - 5, 5);
        assertFalse(deleteRed == pixel(frame, left - 9, top));

        touch(frame, left + 5, top + 5, left + 5, top + 5);
        // The first touch selects the first sticker again; the second lands on its delete control
        // and removes it, leaving the photo and the second sticker.
        touch(frame, left, top, left, top);
        assertEquals(-1, frame.indexOfChild(first));
        assertEquals(second, frame.getChildAt(1));

        // the scale control, taken half as far again from the centre and a quarter turn on
        float halfW = w - left - 60;
        float halfH = h - top - 60;
        touch(frame, w, h, w, h);
        // The scale control sits at offset (halfW, halfH) from the centre (w, h); the move ends at
        // (-1.5 halfH, 1.5 halfW), that offset turned 90 degrees and made 1.5 times as long. The
        // top-left corner, offset (-halfW, -halfH), so lands at (1.5 halfH, -1.5 halfW), where the
        // delete icon must now be.
        touch(frame, w + halfW, h + halfH, w - 1.5f * halfH, h + 1.5f * halfW);
        assertEquals(deleteRed, pixel(frame, w + 1.5f * halfH - 9, h - 1.5f * halfW));
    }

    @Test
    public void saveWritesThePhotoWithItsStickersAndOpensTheResult() {
        addSticker(0xFF0000FF);
        editor.findViewById(R.id.save_btn).performClick();
        assertEquals("Image save successfully", ShadowToast.getTextOfLatestToast());
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        String uri = result.getStringExtra("imageUri");
        // The saved file must lie under the editor's image directory with a name starting with
        // image and match the frame's width; its corner shows the red photo and its centre the
        // blue sticker.
        assertTrue(uri.startsWith("file://" + editor.getImageDirectory() + "/image"));
        Bitmap saved = BitmapFactory.decodeFile(uri.substring("file://".length()));
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(0xFFFF0000, saved.getPixel(5, 5));
        assertEquals(0xFF0000FF, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));

        shadowOf(editor.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        editor.findViewById(R.id.save_btn).performClick();
        assertEquals(ResultActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultShowsTheSavedImage() throws IOException {
        Intent intent = new Intent().putExtra("imageUri", png(30, 20, 0xFF00FF00).toString());
        Activity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        ImageView image = (ImageView) ((ViewGroup) result.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(30, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void backAsksBeforeLeaving() {
        // The negative button of the leave prompt keeps the editor open; the positive one finishes
        // it.
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void decodeSamplesATallImageDownAndFailsForAMissingFile() throws IOException {
        // 1000 / 2 = 500 still reaches 300 but 1000 / 4 = 250 does not, so the sample size stops
        // at 2; a missing file fails when its stream is opened.
        assertEquals(500, BitmapLoader.decodeBitmap(editor, png(10, 1000, 0xFF000000), 300).getHeight());
        assertThrows(IOException.class, () -> BitmapLoader.decodeBitmap(editor, Uri.fromFile(new File("missing.png")), 300));
    }
}
