/*
 * Tests the image studio screens: the save screen's share, home and back buttons; the grid's empty
 * state, refresh on resume, delete and share; and the pager viewer. Before each test, cleanStudio
 * empties the app's image folder and resets ctx and dir. write(n) fills the folder with k.png
 * files coloured COLORS[k], so colour() can map a file name back to its colour and centre() can
 * check which image a screen shows. Tests assume the grid lists files in dir.list() order.
 */
package com.belbenor.backgroundchanger;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.belbenor.backgroundchanger.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Native graphics are needed so bitmaps drawn and compressed here hold real pixels, which
 * writeImage and centre read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudioTest {
    /**
     * Indexed by the digit that starts each file name, so write(n) accepts n of 3 at most.
     */
    static final int[] COLORS = {0xFFD02020, 0xFF20B020, 0xFF2040D0};
    Application ctx;
    File dir;

    @Before
    public void cleanStudio() throws Exception {
        // FileProvider caches its roots statically, but external storage moves with each test
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ctx = RuntimeEnvironment.getApplication();
        dir = new File(Constant.getFilePath(ctx));
        // Asserting each delete makes a leftover file fail setup instead of skewing later counts.
        for (File f : dir.listFiles()) assertTrue(f.delete());
    }

    // writes k.png in colour COLORS[k] for k < n
    private void write(int n) throws Exception {
        // A one-digit name keeps charAt(0) in colour() equal to k.
        for (int k = 0; k < n; k++) TestSupport.writeImage(new File(dir, k + ".png"), 40, 40, COLORS[k]);
    }

    private Uri content(File f) {
        // The authority must match the manifest's provider, and f must lie under one of its
        // configured paths.
        return FileProvider.getUriForFile(ctx, ctx.getString(R.string.file_provider_authority), f);
    }

    private static void idle() {
        // idle() runs only tasks already due and does not advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MyStudioActivity studio() {
        // Idling after setup lets posted work such as the adapter's first layout finish, so cells
        // exist.
        MyStudioActivity s = Robolectric.buildActivity(MyStudioActivity.class).setup().get();
        idle();
        return s;
    }

    private static View cell(MyStudioActivity s, int pos, int id) {
        // findViewHolderForAdapterPosition gives null for a cell not laid out, so only positions
        // on screen can be used.
        return s.recycleImages.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static Intent next(Activity a) {
        // Each call removes the intent it returns, so a second call gives null unless another
        // activity was started.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertShares(Intent send, Uri uri) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    // an installed app with an activity receiving image shares
    private void install(String pkg) throws Exception {
        ComponentName cn = new ComponentName(pkg, pkg + ".Share");
        ShadowPackageManager pm = shadowOf(ctx.getPackageManager());
        pm.addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(cn, filter);
    }

    @Test
    public void saveScreenShowsSharesAndNavigates() throws Exception {
        write(1);
        File f = new File(dir, "0.png");
        Intent in = new Intent(ctx, SaveActivity.class)
                .putExtra("imageUri", f.getAbsolutePath()).putExtra("path", f.getAbsolutePath());
        SaveActivity a = Robolectric.buildActivity(SaveActivity.class, in).setup().get();
        // A non-null drawable right after setup shows the image was set during creation.
        assertNotNull(((ImageView) a.findViewById(R.id.iv_Show_Image)).getDrawable());

        a.findViewById(R.id.linearShare).performClick();
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which must carry the FileProvider content Uri and not
        // the raw path.
        assertShares(chooser.getParcelableExtra(Intent.EXTRA_INTENT), content(f));

        // startActivity throws ActivityNotFoundException for an unresolvable intent from here on
        shadowOf(ctx).checkActivities(true);
        String[][] apps = {{"WhatsApp", "com.whatsapp"}, {"Facebook", "com.facebook.katana"},
                {"Instagram", "com.instagram.android"}};
        int[] ids = {R.id.linearWhatsApp, R.id.linearFacebook, R.id.linearInsta};
        for (int k = 0; k < 3; k++) {
            View button = a.findViewById(ids[k]);
            button.performClick();
            // With the app absent, nothing is started and a toast names the app instead.
            assertNull(next(a));
            assertEquals(apps[k][0] + " doesn't installed", ShadowToast.getTextOfLatestToast());
            install(apps[k][1]);
            button.performClick();
            Intent send = next(a);
            // After installing, the send intent is addressed to that package.
            assertEquals(apps[k][1], send.getPackage());
            assertShares(send, content(f));
        }

        a.findViewById(R.id.imageHome).performClick();
        Intent home = next(a);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking keeps other flags the app may add from breaking the check.
        assertEquals(flags, home.getFlags() & flags);
        assertTrue(a.isFinishing());

        // A second screen is needed because a is already finishing.
        SaveActivity b = Robolectric.buildActivity(SaveActivity.class, in).setup().get();
        b.findViewById(R.id.imageBack).performClick();
        assertTrue(b.isFinishing());
        assertNull(next(b));
    }

    @Test
    public void gridShowsOneCellPerFileOrNoData() throws Exception {
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<MyStudioActivity> c = Robolectric.buildActivity(MyStudioActivity.class).setup();
        MyStudioActivity empty = c.get();
        assertEquals(View.VISIBLE, empty.no_data.getVisibility());
        assertEquals(0, empty.recycleImages.getChildCount());
        write(3);
        c.pause().resume(); // back from the editor with new images
        idle();
        // The grid picks up files written after creation once resume runs.
        assertEquals(3, empty.recycleImages.getChildCount());
        assertEquals(View.GONE, empty.no_data.getVisibility());
        MyStudioActivity s = studio();
        assertEquals(3, s.recycleImages.getChildCount());
        assertEquals(View.GONE, s.no_data.getVisibility());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsCell() throws Exception {
        write(2);
        // Captured before any deletion so names[1] can be checked as the survivor when cell 0 is
        // removed.
        String[] names = dir.list();
        MyStudioActivity s = studio();
        cell(s, 0, R.id.imgDelete).performClick();
        // Cancelling leaves both the files and the cells in place.
        TestSupport.clickDialogButton(BUTTON_NEGATIVE);
        assertEquals(2, dir.list().length);
        assertEquals(2, s.recycleImages.getChildCount());

        cell(s, 0, R.id.imgDelete).performClick();
        TestSupport.clickDialogButton(BUTTON_POSITIVE);
        // Lets the refresh posted after deletion run before counting cells.
        idle();
        assertArrayEquals(new String[]{names[1]}, dir.list());
        assertEquals(1, s.recycleImages.getChildCount());
        assertEquals("Image deleted susccessfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridShareSendsTheFilesContentUri() throws Exception {
        write(1);
        File f = new File(dir, "0.png");
        MyStudioActivity s = studio();
        cell(s, 0, R.id.imgShare).performClick();
        Intent chooser = next(s);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share image using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(content(f), uri);
        // the receiving app reads the file through the manifest's FileProvider
        Robolectric.buildContentProvider(FileProvider.class).create(ctx.getPackageManager()
                .resolveContentProvider(uri.getAuthority(), PackageManager.GET_META_DATA));
        try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(f.toPath()), in.readAllBytes());
        }
    }

    // colour at the centre of the activity's screen
    private static int centre(Activity a) {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // For a 320 x 480 decor view this reads pixel (160, 240).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static int colour(ArrayList<String> list, int pos) {
        // For "1.png", '1' - '0' = 1, giving COLORS[1], the green.
        return COLORS[list.get(pos).charAt(0) - '0'];
    }

    @Test
    public void tapOpensViewerAtTheTappedImage() throws Exception {
        write(3);
        MyStudioActivity s = studio();
        cell(s, 1, R.id.imageView).performClick();
        Intent in = next(s);
        assertEquals(ViewImageActivity.class.getName(), in.getComponent().getClassName());
        // The tapped cell's adapter position is passed as the starting page.
        assertEquals(1, in.getIntExtra("position", -1));
        ArrayList<String> list = in.getStringArrayListExtra("imageList");
        // The viewer receives the names in the same order as dir.list().
        assertEquals(Arrays.asList(dir.list()), list);

        ViewImageActivity v = Robolectric.buildActivity(ViewImageActivity.class, in).setup().get();
        idle();
        ViewPager pager = v.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The centre pixel matching the file's colour shows the viewer displays that image.
        assertEquals(colour(list, 1), centre(v));
        for (int pos : new int[]{2, 0}) {
            // Without smooth scrolling the page switches at once; going to 2 then 0 checks both
            // directions.
            pager.setCurrentItem(pos, false);
            idle();
            assertEquals(colour(list, pos), centre(v));
        }
        v.findViewById(R.id.imageBack).performClick();
        assertTrue(v.isFinishing());
    }
}
