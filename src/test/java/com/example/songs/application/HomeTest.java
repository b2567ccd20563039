/*
 * Checks the home screen: its buttons, back with the exit ad, and where its ads go. The test
 * expects the exit ad only on the first back. A preference file named after the package plus
 * ".Exit" records that it was shown, and a later home screen then finishes on its first back. When
 * a native ad loads it is shown and the banner hidden. Offline, both are hidden.
 */
package com.example.songs.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTestBase {

    @Test
    public void buttonsOpenCategoriesAndInfo() throws Exception {
        MainActivity home = start(MainActivity.class);

        home.findViewById(R.id.categoryNoteBtn).performClick();
        assertEquals(CategoryActivity.class, nextStarted());
        home.findViewById(R.id.infoBtn).performClick();
        assertEquals(InfoActivity.class, nextStarted());
    }

    @Test
    public void backShowsTheExitAdAndClosesAfterItOrAtOnceOnceShown() {
        MainActivity home = start(MainActivity.class);

        // The first back shows the exit ad instead of finishing. The screen closes once the looper
        // has run the ad's close.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        idle();
        assertTrue(home.isFinishing());
        assertTrue(app.getSharedPreferences(app.getPackageName() + ".Exit", Context.MODE_PRIVATE).getBoolean("ExitAd", false));

        // The stored flag makes this second home screen finish on back without an ad.
        MainActivity again = start(MainActivity.class);
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void backClosesHomeAfterASecondHomeHasClosed() {
        MainActivity home = start(MainActivity.class);
        // Destroying a second home screen leaves the shared ad state with no exit ad, so back on
        // the first home finishes at once.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void nativeAdTakesTheBannersPlace() {
        MainActivity home = start(MainActivity.class);

        RelativeLayout nativeHolder = home.findViewById(R.id.home_native_ad_holder);
        assertEquals(View.VISIBLE, nativeHolder.getVisibility());
        assertEquals("Stand-in native ad", ((TextView) nativeHolder.findViewById(R.id.contentad_headline)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.bannerHolder).getVisibility());
    }

    @Test
    public void bannerIsHiddenWhenNoAdLoadsAndReplacedAfterAClick() {
        goOffline();
        MainActivity home = start(MainActivity.class);
        RelativeLayout banner = home.findViewById(R.id.bannerHolder);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_native_ad_holder).getVisibility());

        // A click on the banner view is expected to swap it for a newly built one, leaving still
        // one child.
        View clicked = banner.getChildAt(0);
        clicked.performClick();
        assertEquals(1, banner.getChildCount());
        assertNotSame(clicked, banner.getChildAt(0));
    }
}
