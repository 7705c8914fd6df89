/*
 * Tests SharePopup and ShareImageProvider in a signed-in BaseActivity. It checks that the popup
 * lists the configured platforms and that a tap shares through one and records a user/share/get
 * request. It checks the intent that SharePopup.share builds for each way from 1 to 5, with four
 * target packages installed in the shadow package manager. It also checks how the shared card
 * image file is rewritten. Before each test, a token is fetched from the server and stored as
 * JSON, but only if PreferenceStore has none.
 */
package com.zallevia.goldentime;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zallevia.goldentime.ui.base.BaseActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private BaseActivity activity;

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Before
    public void signedInScreen() {
        // A token is requested and stored as JSON only when none is present; otherwise the stored
        // one is reused.
        if (PreferenceStore.getInstance().getToken() == null) {
            ApiManager.getApiService().getToken(new HashMap<>())
                    .setOnSuccess(token -> PreferenceStore.getInstance().setToken(new Gson().toJson(token))).execute();
            Await.value(() -> PreferenceStore.getInstance().getToken());
        }
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void thePopupListsTheConfiguredPlatformsAndATapSharesThroughIt() {
        SharePopup popup = new SharePopup(activity, 1);
        popup.show();
        RecyclerView list = popup.popupWindow.getContentView().findViewById(R.id.share_item);
        // The popup's list is measured and laid out by hand at 1000 x 2000 so the RecyclerView
        // creates its rows and getChildCount reflects them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        assertEquals(ConfigManager.getInstance().getAppConfig().getShare_platform_list().size(), list.getChildCount());

        // The last configured platform is 5, the system chooser.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.share_item_image).performClick();

        // Waits until the tap has started an activity; the chooser comes out only after the share
        // request is handled.
        Intent chooser = Await.value(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        JsonObject asked = last(StandInServer.shared().requests("user/share/get"));
        assertEquals(5, asked.get("platform_id").getAsInt());
        // The source in the request is the 1 that was passed when the popup was built.
        assertEquals(1, asked.get("source").getAsInt());
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // The text shared through the chooser must contain the text that was put on the clipboard.
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains(text));
    }

    @Test
    public void aShareThroughEachPlatformKindBuildsTheIntentItsCodeNames() {
        // Installs the four packages in the shadow package manager so shares aimed at them find
        // their apps.
        for (String app : new String[]{"com.facebook.katana", "com.twitter.android", "com.whatsapp", "com.facebook.orca"}) {
            install(app);
        }
        // The array has six slots so that index matches the way number; slot 0 stays unused.
        Intent[] sent = new Intent[6];
        for (int way = 1; way <= 5; way++) {
            Boolean[] shared = {null};
            SharePopup.share(activity, way, 7, ok -> shared[0] = ok);
            // Every way must report success to its callback before its started intent is read.
            assertTrue(Await.value(() -> shared[0]));
            sent[way] = shadowOf(activity).getNextStartedActivity();
        }
        String pkg = activity.getPackageName();

        assertEquals(Intent.ACTION_SEND, sent[1].getAction());
        assertEquals("com.facebook.katana", sent[1].getPackage());

        Intent tweet = sent[2];
        assertEquals("com.twitter.android", tweet.getPackage());
        Uri card = tweet.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a resource URI built from that id, and the next assertion checks that the
        // id names ic_invite_facebook.
        assertEquals("android.resource://" + pkg + "/2131492891", card.toString());
        assertEquals("ic_invite_facebook", activity.getResources().getResourceEntryName(2131492891));

        // Way 3 wraps its targeted intent inside EXTRA_INTENT; the image inside is a content URI
        // whose authority is the app's package and whose path ends in share_image.png.
        Intent whatsapp = sent[3].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        Uri image = whatsapp.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals(pkg, image.getAuthority());
        assertTrue(image.getPath().endsWith("share_image.png"));

        assertEquals("com.facebook.orca", sent[4].getPackage());

        // Way 5 goes through the system chooser with a plain-text inner intent.
        assertEquals(Intent.ACTION_CHOOSER, sent[5].getAction());
        assertEquals("text/plain", sent[5].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDefaultCardIsWrittenAgainAfterAnotherImage() throws IOException {
        // Clearing the singleton makes getInstance build a new provider; share_image.png is
        // expected to exist right after, and its bytes are saved as the reference.
        ShareImageProvider.instance = null;
        ShareImageProvider images = ShareImageProvider.getInstance();
        File file = new File(AppContext.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image.png");
        byte[] card = Files.readAllBytes(file.toPath());
        images.getImageUri(R.mipmap.ic_invite_facebook);
        images.getImageUri(R.mipmap.share_card_01);
        // After writing ic_invite_facebook and then share_card_01, the file must hold exactly the
        // bytes it had when the provider was created.
        assertArrayEquals(card, Files.readAllBytes(file.toPath()));
    }

    private static void install(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Registering a PackageInfo with its ApplicationInfo makes the package manager report the
        // app as installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static JsonObject last(List<JsonObject> requests) {
        return requests.get(requests.size() - 1);
    }
}
