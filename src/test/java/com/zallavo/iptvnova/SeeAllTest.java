package com.zallavo.iptvnova;

import static com.zallavo.iptvnova.testing.AppHarness.await;
import static app.ui.MoviesTabTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.ui.MoviesTabTest;

import com.zallavo.iptvnova.testing.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "see all" grids, opened with the extras they read (cat_id, cat_name), on the provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SeeAllTest {
    private Application app;

    @Before
    public void setUp() {
        app = AppHarness.app();
        MoviesTabTest.profile(app);
    }

    @Test
    public void seeAllOpensDetails() throws Exception {
        SeeAllMoviesActivity movies = AppHarness.open(new Intent(app, SeeAllMoviesActivity.class)
                .putExtra("cat_id", "11").putExtra("cat_name", "Comedy"));
        await(() -> movies.adapter.getItemCount() == 2);
        assertEquals("Comedy", movies.getTitle().toString());
        assertTrue(MoviesTabTest.row(movies.recyclerView, 0).findViewById(R.id.card_label).getWidth() > 0); // titles show under the posters
        click(movies.recyclerView, 1);
        Intent detail = AppHarness.nextStarted();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("204", detail.getStringExtra("movie_id"));

        SeeAllSeriesActivity series = AppHarness.open(new Intent(app, SeeAllSeriesActivity.class).putExtra("cat_id", "null"));
        await(() -> series.adapter.getItemCount() == 3);
        assertTrue(MoviesTabTest.row(series.recyclerView, 0).findViewById(R.id.card_title).getWidth() > 0);
        click(series.recyclerView, 2);
        detail = AppHarness.nextStarted();
        assertEquals(SeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Orbit Stub", detail.getStringExtra("title"));
    }
}
