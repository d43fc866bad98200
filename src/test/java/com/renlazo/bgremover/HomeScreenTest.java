/*
 * Robolectric tests of the start screen. They cover the storage-then-camera permission prompts,
 * picking a photo that opens the eraser, the my-work gallery, settings, and the saved-image
 * screen. Permissions are granted on the application before the activity starts. Permission
 * answers are fed back through the activity-result dispatch, so each test can then see whether a
 * new request was made. Gallery tests poll with sleeps and idling until the grid has an adapter,
 * because it is not set right after the screen opens.
 */
package com.renlazo.bgremover;

import static android.graphics.Bitmap.CompressFormat.JPEG;
import static android.graphics.Bitmap.CompressFormat.PNG;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlazo.bgeraser.EraserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    static final String R_ST = "android.permission.READ_EXTERNAL_STORAGE", W_ST = "android.permission.WRITE_EXTERNAL_STORAGE", CAM = "android.permission.CAMERA";

    /**
     * Grants must come before the start because the screen decides on start whether to ask. With
     * only R_ST granted, no request is made, as the first test checks at its end.
     */
    static StartActivity home(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return Robo.start(StartActivity.class, null);
    }

    /** Hands a result back as the system does, which also ends the pending request. */
    static void reply(StartActivity a, PermissionsRequest r, int[] results) {
        // -1 is Activity.RESULT_OK. A null results array sends a null data Intent, which is the
        // case of a request that came back with no answer. The names and results go in the extras
        // the framework uses for permission results.
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", r.requestCode, -1, results == null ? null
                : new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", r.requestedPermissions).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * Chains a reply with a check that a fresh request followed with code asked. For example,
     * answering storage with {-1, -1} while a rationale is due must return a new request with code
     * 10.
     */
    static PermissionsRequest answer(StartActivity a, PermissionsRequest last, int[] results, int asked) {
        reply(a, last, results);
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertNotSame(last, r);
        assertEquals(asked, r.requestCode);
        return r;
    }

    @Test
    public void permissionsAskStorageThenCameraAndAgainWhenDenied() {
        StartActivity a = home();
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(10, r.requestCode);
        assertEquals(Arrays.asList(R_ST, W_ST), Arrays.asList(r.requestedPermissions));
        // A denial counts as "ask again" only while the system would show a rationale, so this is
        // set before the storage denial is answered.
        pm.setShouldShowRequestPermissionRationale(R_ST, true);
        r = answer(a, r, new int[]{-1, -1}, 10);
        // An answer with no data also brings back the storage request.
        r = answer(a, r, null, 10);
        shadowOf(a.getApplication()).grantPermissions(R_ST, W_ST);
        // Once storage is granted, a successful answer moves on to the camera with code 11 and
        // only CAM requested.
        r = answer(a, r, new int[]{0, 0}, 11);
        assertArrayEquals(new String[]{CAM}, r.requestedPermissions);
        pm.setShouldShowRequestPermissionRationale(CAM, true);
        r = answer(a, r, new int[]{-1}, 11);
        shadowOf(a.getApplication()).grantPermissions(CAM);
        // With the camera granted, no request follows, so the last request stays the same object.
        reply(a, r, new int[]{0});
        assertSame(r, shadowOf(a).getLastRequestedPermission());
        assertNull(shadowOf(home(R_ST)).getLastRequestedPermission());
    }

    /** After "don't ask again" the system shows no dialog, so a denial is not asked again. */
    @Test
    public void permissionsDeniedForGoodAreNotAskedAgain() {
        StartActivity a = home();
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // No rationale is set, so the denial is final and no new request appears.
        reply(a, r, new int[]{-1, -1});
        assertSame(r, shadowOf(a).getLastRequestedPermission());
        shadowOf(a.getApplication()).grantPermissions(R_ST, W_ST);
        r = answer(a, r, new int[]{0, 0}, 11);
        // The camera denial is also final, because no rationale was set for CAM.
        reply(a, r, new int[]{-1});
        assertSame(r, shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void pickedPhotoOpensTheEraser() throws Exception {
        // Storage is granted, so no permission request is made, and the later
        // getNextStartedActivity sees only the chooser.
        StartActivity a = home(R_ST);
        IntentForResult f = null;
        for (int id : new int[]{R.id.cv_bgremover, R.id.imageViewStart}) {
            a.findViewById(id).performClick();
            f = shadowOf(a).getNextStartedActivityForResult();
            assertSame(f.intent, shadowOf(a).getNextStartedActivity());
            assertEquals(764, f.requestCode);
            assertEquals(Intent.ACTION_CHOOSER, f.intent.getAction());
            Intent pick = f.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            assertEquals("image/*", pick.getType());
        }
        // A cancelled pick starts nothing.
        shadowOf(a).receiveResult(f.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivity());
        // An 8x8 PNG in the cache dir stands for the picked photo, and its file Uri is what the
        // eraser must receive.
        Uri u = Uri.fromFile(Robo.image(new File(a.getCacheDir(), "p.png"), 8, 8, 0xFF0000FF, PNG));
        shadowOf(a).receiveResult(f.intent, Activity.RESULT_OK, new Intent().setData(u));
        EraserActivity e = Robo.next(a, EraserActivity.class);
        assertEquals(u, e.getIntent().getData());
        assertFalse(e.isFinishing());
    }

    /**
     * Opens MyWorkActivity from view id, then waits up to 200 × 50 ms, about 10 s, for the grid to
     * get its adapter.
     */
    static MyWorkActivity work(StartActivity a, int id) throws Exception {
        a.findViewById(id).performClick();
        MyWorkActivity w = Robo.next(a, MyWorkActivity.class);
        for (int i = 0; i < 200 && ((GridView) w.findViewById(R.id.gridView)).getAdapter() == null; i++) {
            Thread.sleep(50);
            Robo.idle();
        }
        return w;
    }

    @Test
    public void myWorkListsSavedImagesNewestFirst() throws Exception {
        StartActivity a = home();
        MyWorkActivity w = work(a, R.id.cv_creation);
        GridView g = w.findViewById(R.id.gridView);
        assertEquals(0, g.getAdapter().getCount());
        assertTrue(w.findViewById(R.id.no_image).isShown());
        w.findViewById(R.id.btn_back).performClick();
        assertTrue(w.isFinishing());

        // The gallery reads from Pictures/<app name>, so the test files go there.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), a.getString(R.string.app_name));
        dir.mkdirs();
        // Widths 8, 16 and 24 make each thumbnail's bitmap width name its file: width 8·d belongs
        // to d.jpg.
        for (int i = 1; i <= 3; i++) Robo.image(new File(dir, i + ".jpg"), 8 * i, 8, 0xFF00FF00, JPEG);
        // The listing order is captured so the grid order can be checked against it.
        File[] listed = dir.listFiles();
        w = work(a, R.id.imageView2);
        g = w.findViewById(R.id.gridView);
        assertEquals(3, g.getAdapter().getCount());
        assertEquals(3, g.getChildCount());
        assertFalse(w.findViewById(R.id.no_image).isShown());
        for (int k = 0; k < 3; k++) {
            ImageView iv = (ImageView) ((ViewGroup) g.getChildAt(k)).getChildAt(0);
            // The grid is expected in the reverse of listFiles order. For example, child 0 must
            // show listed[2], and if that is 3.jpg its width is 8·3 = 24.
            assertEquals(8 * (listed[2 - k].getName().charAt(0) - '0'), ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
        }
        ((ViewGroup) g.getChildAt(1)).getChildAt(0).performClick();
        // Child 1 maps to listed[1] in both orders, and its absolute path goes to
        // SaveImageActivity as the "uri" extra.
        assertEquals(listed[1].getAbsolutePath(), Robo.next(w, SaveImageActivity.class).getIntent().getStringExtra("uri"));
    }

    @Test
    public void settingsOpensFromButton6AndCloses() {
        StartActivity a = home();
        a.findViewById(R.id.button6).performClick();
        ActivitySettings s = Robo.next(a, ActivitySettings.class);
        assertEquals("Version 1.0", ((TextView) s.findViewById(R.id.tv_version)).getText().toString());
        s.findViewById(R.id.btn_back).performClick();
        assertTrue(s.isFinishing());
    }

    static SaveImageActivity saved(File f) {
        // SaveImageActivity takes a plain file path, not a Uri string, under the "uri" key.
        return Robo.start(SaveImageActivity.class, new Intent().putExtra("uri", f.getAbsolutePath()));
    }

    @Test
    public void savedImageScreenShowsTheFileAtItsPath() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        SaveImageActivity s = saved(Robo.image(new File(dir, "s.png"), 8, 8, 0xFF3366CC, PNG));
        ImageView iv = s.findViewById(R.id.iv_saved);
        // The centre pixel of the 8x8 image shows the file's colour.
        assertEquals(0xFF3366CC, ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(4, 4));
        // A path with no file still gives a BitmapDrawable, but its bitmap is null.
        iv = saved(new File(dir, "none.png")).findViewById(R.id.iv_saved);
        assertNull(((BitmapDrawable) iv.getDrawable()).getBitmap());
        s.findViewById(R.id.btn_back).performClick();
        assertTrue(s.isFinishing());
    }
}
