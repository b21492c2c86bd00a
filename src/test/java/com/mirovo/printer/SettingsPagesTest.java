/*
 * Opens each drawer destination through AppDriver and checks the page it shows: the app upgrade
 * page's version and store intent, and the help and user guide web pages with their progress bar.
 * It also covers saving a language and the two policy texts. A fresh PhoneHost and AppDriver are
 * built before each test and closed after it. The language test closes the app and reopens it on
 * the same PhoneHost to see the saved choice applied.
 */
package com.mirovo.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.mirovo.printer.host.PhoneHost;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 13 to 16: the drawer's settings pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    private PhoneHost phone;
    private AppDriver app;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        phone = new PhoneHost();
        app = new AppDriver(phone);
        activity = app.activity;
    }

    @After
    public void close() {
        app.close();
    }

    @Test
    public void appUpgradeShowsVersionAndOpensTheStore() {
        app.open(R.id.nav_app_upgrade);
        assertEquals("Version 2.1.01", app.text(R.id.version_info));
        activity.findViewById(R.id.btn_upgrade_app).performClick();
        // The upgrade button must start an ACTION_VIEW intent for this package's market uri, aimed
        // at one store package.
        Intent store = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.mirovo.printer", store.getDataString());
        assertEquals("com.xiaomi.market", store.getPackage());
    }

    @Test
    public void helpCenterAndUserGuideLoadTheirPages() {
        for (int destination : new int[] {R.id.nav_help_center, R.id.nav_user_guid}) {
            app.open(destination);
            WebView web = activity.findViewById(R.id.webView);
            String url = activity.getString(destination == R.id.nav_help_center ? R.string.help_center_url : R.string.user_guid_url);
            // The shadow records the last url passed to loadUrl, so each destination must load its
            // own string resource.
            assertEquals(url, ((ShadowWebView) shadowOf(web)).getLastLoadedUrl());
            ProgressBar progress = activity.findViewById(R.id.webViewProgressBar);
            // The page's WebChromeClient is called directly: progress below 100 shows the bar with
            // that value, and 100 hides it.
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
            assertEquals(View.VISIBLE, progress.getVisibility());
            assertEquals(40, progress.getProgress());
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
            assertEquals(View.GONE, progress.getVisibility());
        }
    }

    @Test
    public void languageIsSavedAndAppliedAtTheNextStart() throws Exception {
        app.open(R.id.nav_language);
        activity.findViewById(R.id.btn_save).performClick();
        // Saving with no language chosen must show no toast at all.
        assertEquals("nothing chosen, nothing saved", null, ShadowToast.getTextOfLatestToast());
        PhoneHost.idle();
        activity.findViewById(R.id.rb_japanese).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(activity.getString(R.string.language_saved), ShadowToast.getTextOfLatestToast());
        app.close();
        // A new AppDriver on the same PhoneHost starts the activity again, which must apply the
        // saved Japanese locale.
        app = new AppDriver(phone);
        assertEquals(Locale.JAPANESE, app.activity.getResources().getConfiguration().locale);
    }

    @Test
    public void privacyPolicyAndUserAgreementShowTheirTexts() {
        app.open(R.id.nav_privacy_agreement);
        assertEquals(activity.getString(R.string.privacy_agreement_content), app.text(R.id.policy_content));
        app.open(R.id.nav_user_agreement);
        // isShown confirms that the policy view is on screen after switching from one agreement
        // page to the other.
        assertTrue(activity.findViewById(R.id.policy_content).isShown());
        assertEquals(activity.getString(R.string.user_agreement_content), app.text(R.id.policy_content));
    }
}
