/*
 * Checks the category grid with and without a native ad. Offline, the grid holds three categories
 * in two columns. Online, a fourth, full-width ad row sits at position two and shifts the later
 * categories down by one. Taps are checked through the category number saved in shared preferences
 * and the screen started next. Back is checked to close only after the interstitial.
 */
package com.example.songs.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class CategoryTest extends AppTestBase {

    private int savedCategory() {
        // -1 when no category has been saved yet.
        return app.getSharedPreferences(UIApplication.SHARED_PREF_NAME, Context.MODE_PRIVATE).getInt("categoryNum", -1);
    }

    @Test
    public void gridShowsTheCategoriesAndATapOpensTheSongs() throws Exception {
        // Offline no native ad loads, so the adapter holds only the three categories.
        goOffline();
        CategoryActivity screen = start(CategoryActivity.class);
        RecyclerView grid = screen.findViewById(R.id.categoryRecyclerView);

        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Square", ((TextView) row(grid, 1).findViewById(R.id.txtNameCategory)).getText().toString());
        ImageView icon = row(grid, 1).findViewById(R.id.item_icon);
        // Glide delivers the icon from its own threads.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(icon.getDrawable());

        row(grid, 1).performClick();
        assertEquals(1, savedCategory());
        assertEquals(SongsActivity.class, nextStarted());
    }

    @Test
    public void nativeAdIsAFullWidthRowAtPositionTwo() throws Exception {
        CategoryActivity screen = start(CategoryActivity.class);
        RecyclerView grid = screen.findViewById(R.id.categoryRecyclerView);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();

        assertEquals(4, grid.getAdapter().getItemCount());
        // A span size of two in a two-column grid makes the ad row full width.
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(2));
        assertEquals("Stand-in native ad", ((TextView) row(grid, 2).findViewById(R.id.contentad_headline)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.bannerHolder).getVisibility());

        // With the ad at position two, adapter position three is category two.
        row(grid, 3).performClick();
        assertEquals(2, savedCategory());
        assertEquals(SongsActivity.class, nextStarted());
    }

    @Test
    public void backShowsTheBackInterstitialThenCloses() {
        CategoryActivity screen = start(CategoryActivity.class);

        // Back first shows the interstitial, so the screen is still open. It finishes only after
        // the posted work runs.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        idle();
        assertTrue(screen.isFinishing());
    }
}
