/*
 * Checks the info screen's rows and the privacy policy screen. Share must wrap a text intent in a
 * chooser, rate and more apps must open their links, and privacy opens its own screen. A link that
 * no app can open must end in the gp_error toast rather than a crash.
 */
package com.example.songs.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InfoTest extends AppTestBase {

    @Test
    public void rowsShareRateShowMoreAppsAndOpenThePrivacyPolicy() throws Exception {
        InfoActivity info = start(InfoActivity.class);
        // The store link is the googlePlayLing prefix followed by this app's package name, the
        // same text that share and rate are expected to use.
        String storeLink = app.getString(R.string.googlePlayLing) + app.getPackageName();

        info.findViewById(R.id.shareApp).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text sits in the intent that the chooser wraps under EXTRA_INTENT.
        assertEquals(storeLink, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        info.findViewById(R.id.rateApp).performClick();
        assertEquals(storeLink, shadowOf(app).getNextStartedActivity().getDataString());
        info.findViewById(R.id.moreApps).performClick();
        assertEquals(app.getString(R.string.moreAppsLink), shadowOf(app).getNextStartedActivity().getDataString());
        info.findViewById(R.id.privacyApp).performClick();
        assertEquals(PrivacyPolicyActivity.class, nextStarted());

        assertEquals(View.VISIBLE, info.findViewById(R.id.native_ad_holder_settings).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.BannerHolder).getVisibility());
    }

    @Test
    public void aLinkThatNothingCanOpenGivesAToast() {
        // With activity checks on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as on a device with no app for the link.
        shadowOf(app).checkActivities(true);
        InfoActivity info = start(InfoActivity.class);

        info.findViewById(R.id.rateApp).performClick();
        assertEquals(app.getString(R.string.gp_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyShowsItsTextsWithTappableLinks() {
        PrivacyPolicyActivity policy = start(PrivacyPolicyActivity.class);

        TextView body = policy.findViewById(R.id.txtPrivacyPolicyBody);
        TextView link = policy.findViewById(R.id.txtPrivacyPolicyLink);
        assertEquals(app.getString(R.string.privacy_policy_body), body.getText().toString());
        assertEquals(app.getString(R.string.privacy_policy_link), link.getText().toString());
        // LinkMovementMethod plus at least one URL span means the link text can be tapped.
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        assertTrue(link.getUrls().length > 0);
    }
}
