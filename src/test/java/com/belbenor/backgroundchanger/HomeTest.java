/*
 * Exercises the splash and home screens through Robolectric. Splash must bind its layout and hand
 * over to home only after SPLASH_TIME. Each editor tile must open the picker, crop what was
 * picked, and start its editor on the cropped Uri. The tests also cover a failed crop, the
 * write-permission gate of My Studio, share, rate and more-apps intents with and without an app to
 * handle them, the exit question, and whether onStart reaches the app-open ad manager.
 */
package com.belbenor.backgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.startup.InitializationProvider;

import com.belbenor.backgroundchanger.databinding.ActivitySplashBinding;
import com.belbenor.backgroundchanger.utils.Constant;
import com.sangcomz.fishbun.PickerActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity main;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(main);
    }

    @Test
    public void splashBindsItsLayoutAndHandsOverToHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View root = ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(DataBindingUtil.getBinding(root) instanceof ActivitySplashBinding);
        // Nothing starts before the splash delay has passed.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_TIME));
        // Once the delay has run out the splash starts MainActivity and finishes itself.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachPickerTileCropsThenOpensItsEditor() {
        // The eraser and the blend tile go through the same pick-then-crop route.
        pickAndCrop(R.id.linearEraser, EraseActivity.class);
        pickAndCrop(R.id.linearBlend, BlendActivity.class);
    }

    private void pickAndCrop(int tile, Class<? extends Activity> editor) {
        main.findViewById(tile).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // Request code 27 starts the picker; its result list under intent_path feeds the crop.
        assertEquals(27, pick.requestCode);
        assertEquals(PickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The file is never written; the Uri is only passed along and compared.
        Uri picked = Uri.fromFile(new File(main.getCacheDir(), "picked.png"));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("intent_path", new ArrayList<>(Collections.singletonList(picked))));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picked, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // The output Uri the activity chose for the crop is returned as the crop result.
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(editor.getName(), opened.getComponent().getClassName());
        // The editor receives the cropped Uri as its Intent data.
        assertEquals(cropped, opened.getData());
    }

    @Test
    public void cropErrorIsToasted() {
        main.findViewById(R.id.linearBlend).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path",
                new ArrayList<>(Collections.singletonList(Uri.parse("file:///missing.png")))));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // A failed crop shows the Throwable's message in a toast.
        shadow.receiveResult(crop, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new Throwable("Crop failed")));
        assertEquals("Crop failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myStudioOpensOnlyWithWritePermission() {
        String write = "android.permission.WRITE_EXTERNAL_STORAGE";
        main.findViewById(R.id.linearMyStudio).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Request code 1 asks for write access before My Studio opens.
        assertEquals(1, request.requestCode);
        assertEquals(write, request.requestedPermissions[0]);
        // The system's permission screen is cleared so it is not taken for My Studio.
        shadow.clearNextStartedActivities(); // the system's permission screen
        // -1 is PERMISSION_DENIED: a toast appears and nothing opens.
        main.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{-1});
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
        // 0 is PERMISSION_GRANTED, which opens My Studio.
        main.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0});
        assertEquals(MyStudioActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(write);
        main.findViewById(R.id.linearMyStudio).performClick();
        // Once the permission is held, the tile opens My Studio without asking.
        assertEquals(MyStudioActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareRateAndMoreAppsStartTheirIntentsOrToastWhenNoAppCanHandleThem() {
        main.findViewById(R.id.linearShareApp).performClick();
        // With no app to handle the share intent, only a toast appears and nothing starts.
        assertEquals("There is no app availalbe for this task", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
        main.findViewById(R.id.linearMoreApps).performClick();
        // More apps with no handler starts nothing either.
        assertNull(shadow.getNextStartedActivity());

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        Intent more = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.DEVELOPER_ACCOUNT_LINK));
        // Giving each intent a resolving activity lets both clicks go through.
        for (Intent intent : new Intent[]{share, more}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new android.content.pm.ActivityInfo();
            info.activityInfo.packageName = "some.app";
            info.activityInfo.name = "some.app.Handler";
            shadowOf(main.getPackageManager()).addResolveInfoForIntent(intent, info);
        }
        main.findViewById(R.id.linearShareApp).performClick();
        Intent started = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, started.getAction());
        // The shared text ends with the store details path for this package.
        assertTrue(started.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));
        main.findViewById(R.id.linearMoreApps).performClick();
        assertEquals(Uri.parse(Constant.DEVELOPER_ACCOUNT_LINK), shadow.getNextStartedActivity().getData());
        main.findViewById(R.id.linearRateUs).performClick();
        // Rate us opens the store page for this package.
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(),
                shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksBeforeExiting() {
        // Back asks first; the negative button keeps the activity, the positive one finishes it.
        main.onBackPressed();
        TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void onStartReachesAppOpenManagerThroughItsLifecycleAdapter() {
        // The application builds its AppOpenManager, which is not loading when nothing has asked
        // for an ad yet.
        AppOpenManager manager = ((MyApplication) RuntimeEnvironment.getApplication()).appOpenManager;
        assertNotNull(manager);
        assertFalse(manager.isLoadingAd);
        // the host's part: Android creates the manifest's startup provider
        Robolectric.setupContentProvider(InitializationProvider.class, main.getPackageName() + ".androidx-startup");
        // Starting an activity runs the lifecycle callbacks the startup provider hooked up.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // no app-open ad has loaded, so onStart asks for one
        assertTrue(manager.isLoadingAd);
    }
}
