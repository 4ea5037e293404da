/*
 * Robolectric tests that, for each package in a fixed list, install that package's built resource
 * file into the shadow package manager and get a context for it. They then check the package's
 * generated R constants and layouts against those resources. The app helper builds the context,
 * and r reads one R constant by reflection. The inflate helper uses both of them to inflate a
 * layout and assert that each named id resolves to a view. Each test loops over every package in
 * the list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each app's R against the resource package that the build writes for it, target/<package>.ap_. */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
    /**
     * For every name listed here, the R classes must be on the test classpath and
     * target/<name>.ap_ must exist, because app and r load both by name.
     */
    static final String[] APPS = {"borra.com", "calnedex.andtlc", "cyratia.trickandtreat",
        "cyratia.trickandtreat.visualnovel", "eternal.night.haruka", "ixnezo.android", "prueba.com",
        "prueba.numero.mil", "test.android", "visual.novel.test", "zentaren.eternal.night"};

    /** Installs the app's resource package as Android installs an app, and returns the app's context. */
    static Context app(String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Both source paths point at the absolute .ap_ path, so the package context created below
        // loads its resources from that file.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir =
                new File("target/" + pkg + ".ap_").getAbsolutePath();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).installPackage(info);
        // createPackageContext works for this package only after installPackage has registered it.
        // Flags 0 asks for no extra context options.
        return context.createPackageContext(pkg, 0);
    }

    /** The number that the app's own R gives a resource. */
    static int r(String pkg, String type, String name) throws Exception {
        // For example, r("prueba.com", "layout", "main") loads prueba.com.R$layout and reads its
        // static field main. Passing null works only because R fields are static, and a missing
        // field throws NoSuchFieldException.
        return Class.forName(pkg + ".R$" + type).getField(name).getInt(null);
    }

    /** Inflates the app's layout and checks that it holds each view id. */
    static View inflate(String pkg, String layout, String... ids) throws Exception {
        // Inflating through the app's own context resolves the layout's references against that
        // app's .ap_. With a null parent, the root gets no layout params.
        View root = LayoutInflater.from(app(pkg)).inflate(r(pkg, "layout", layout), null);
        for (String id : ids) {
            // A missing view fails with a message naming the package, layout and id.
            assertNotNull(pkg + " " + layout + " " + id, root.findViewById(r(pkg, "id", id)));
        }
        return root;
    }

    @Test
    public void everyRFieldNamesItsResource() throws Exception {
        for (String pkg : APPS) {
            Resources res = app(pkg).getResources();
            for (String type : new String[] {"drawable", "id", "layout", "string", "style"}) {
                for (Field field : Class.forName(pkg + ".R$" + type).getFields()) {
                    // Each R field's number is looked up in the installed resources, and its type
                    // and entry name must equal the R class and field. For example, R$string.foo
                    // must map to string/foo; an unknown number throws instead.
                    int number = field.getInt(null);
                    assertEquals(pkg, type + "/" + field.getName(),
                            res.getResourceTypeName(number) + "/" + res.getResourceEntryName(number));
                }
            }
        }
    }

    @Test
    public void downloaderHoldsItsViewsAndTexts() throws Exception {
        for (String pkg : APPS) {
            View root = inflate(pkg, "downloader", "statusText", "downloaderDashboard", "progressAsFraction",
                    "progressAsPercentage", "progressBar", "progressAverageSpeed", "progressTimeRemaining",
                    "pauseButton", "cancelButton", "approveCellular", "textPausedParagraph1",
                    "textPausedParagraph2", "buttonRow", "resumeOverCellular", "wifiSettingsButton");
            TextView pause = root.findViewById(r(pkg, "id", "pauseButton"));
            // Reads the pause button's text from its resource and requires exactly Pause.
            assertEquals("Pause", pause.getText().toString());
        }
    }

    @Test
    public void projectChooserLayoutsHoldTheirViews() throws Exception {
        for (String pkg : APPS) {
            inflate(pkg, "project_chooser", "projectList");
            inflate(pkg, "chooser_item", "icon", "title", "author");
            inflate(pkg, "project_empty", "emptyText");
        }
    }

    @Test
    public void mainShowsThePresplash() throws Exception {
        for (String pkg : APPS) {
            // No ids are checked here. The layout's root must be an ImageView for the cast to
            // work, and a non-null drawable shows that its image resolved.
            assertNotNull(pkg, ((ImageView) inflate(pkg, "main")).getDrawable());
        }
    }

    @Test
    public void notificationHoldsItsStyledViews() throws Exception {
        for (String pkg : APPS) {
            View root = inflate(pkg, "status_bar_ongoing_event_progress_bar", "notificationLayout", "appIcon",
                    "title", "progress_text", "time_remaining", "progress_bar_frame", "progress_bar", "description");
            TextView description = root.findViewById(r(pkg, "id", "description"));
            // A shadow radius of exactly 1, with zero tolerance, confirms that the styling on the
            // description view took effect.
            assertEquals(pkg, 1f, description.getShadowRadius(), 0f);
        }
    }
}
