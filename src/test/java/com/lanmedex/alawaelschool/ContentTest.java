package com.lanmedex.alawaelschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmedex.alawaelschool.Activity.ContentImageActivity;
import com.lanmedex.alawaelschool.Activity.ContentTextActivity;
import com.lanmedex.alawaelschool.Activity.ExamImageActivity;
import com.lanmedex.alawaelschool.Adapter.RequestURL;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    @Before
    public void api() {
        // Starts SchoolApi, the API these screens are run against, before each test.
        Host.api();
    }

    /**
     * Both screens read these extras. The same date and id 61 give every test the same cache file
     * name.
     */
    static Intent item(Class<?> screen, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("img_url", url)
                .putExtra("img_name", "n1.png").putExtra("news", "The science fair opens on Thursday.")
                .putExtra("date", "2026-11-25").putExtra("title", "Science fair").putExtra("id", "61");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean pictureShown(ImageView view) {
        // The downloaded picture is told apart from placeholders and the broken-image icon by its
        // bitmap width of 64.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 64;
    }

    @Test
    public void newsItemShowsItsTextAndItsPictureAlsoOfflineAndSavesItToTheGallery() {
        Intent intent = item(ContentImageActivity.class, RequestURL.PHOTO_IMG_NEWS + "n1.png");
        Activity a = Host.open(intent);
        assertEquals("Science fair", text(a, R.id.textViewFeed));
        assertEquals("2026-11-25", text(a, R.id.textViewDate));
        assertEquals("The science fair opens on Thursday.", text(a, R.id.textViewContent));
        ImageView picture = a.findViewById(R.id.img_view);
        // Waits because the picture arrives through the main looper after the screen opens.
        assertTrue(Host.await(() -> pictureShown(picture)));
        // The picture is cached in the app's files directory as "<date>_<id>.jpg", built from the
        // intent's date and id.
        assertTrue(new File(a.getFilesDir(), "2026-11-25_61.jpg").isFile());

        // A tap on the picture opens a dialog with the large picture and a save button.
        picture.performClick();
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big.isShowing());
        assertTrue(pictureShown(big.findViewById(R.id.disImg)));
        big.findViewById(R.id.saveImg).performClick();
        assertEquals(a.getString(R.string.save_img), ShadowToast.getTextOfLatestToast());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(a.getContentResolver()).getInsertStatements().get(0).getUri());
        String name = shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        // The saved image's display name is the Sala_wiki_path string, a space, then
        // digits:digits.
        assertTrue(name, name.matches(a.getString(R.string.Sala_wiki_path) + " \\d+:\\d+"));

        Host.online(false);
        // With the device offline, a second open shows the picture from the cached file.
        assertTrue(pictureShown(Host.open(intent).findViewById(R.id.img_view)));
    }

    @Test
    public void failedPictureDownloadCollapsesThePicture() {
        Activity a = Host.open(item(ContentImageActivity.class, RequestURL.PHOTO_IMG_NEWS + "missing.png"));
        ImageView picture = a.findViewById(R.id.img_view);
        // A failed download collapses the picture to 0 by 0.
        assertTrue(Host.await(() -> picture.getLayoutParams().height == 0));
        assertEquals(0, picture.getLayoutParams().width);
    }

    @Test
    public void textItemShowsTitleDateAndText() {
        // The text screen needs no picture address.
        Activity a = Host.open(item(ContentTextActivity.class, null));
        assertEquals("Science fair", text(a, R.id.textViewFeed));
        assertEquals("2026-11-25", text(a, R.id.textViewDate));
        assertEquals("The science fair opens on Thursday.", text(a, R.id.textViewContent));
    }

    @Test
    public void examImageIsShownCachedAndShownOffline() {
        Intent intent = item(ExamImageActivity.class, RequestURL.PHOTO_IMG_TEST + "t1.png");
        ImageView picture = Host.open(intent).findViewById(R.id.img_view);
        assertTrue(Host.await(() -> pictureShown(picture)));
        // The exam screen caches under the same "<date>_<id>.jpg" name as the news screen.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "2026-11-25_61.jpg").isFile());
        Host.online(false);
        assertTrue(pictureShown(Host.open(intent).findViewById(R.id.img_view)));
    }

    @Test
    public void examImageThatFailsShowsTheBrokenImageIconAndSavesNothing() {
        Activity a = Host.open(item(ExamImageActivity.class, RequestURL.PHOTO_IMG_TEST + "missing.png"));
        ImageView picture = a.findViewById(R.id.img_view);
        // A failed exam picture shows ic_image_broken. Saving it then gives the error toast.
        assertTrue(Host.await(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() == R.mipmap.ic_image_broken));
        assertNotNull(picture.getDrawable());
        picture.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.saveImg).performClick();
        assertEquals(a.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }
}
