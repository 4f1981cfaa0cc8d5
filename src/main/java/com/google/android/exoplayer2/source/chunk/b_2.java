/*
 * Implements several unrelated callback interfaces in one class, with the int z fixed at
 * construction choosing the behaviour of toKey and fromBundle. toKey maps list items such as
 * channels, category sections, movies and series to string keys. fromBundle restores cues, cue
 * groups, colour info or video sizes. The remaining methods ignore z: they delegate to library
 * defaults or MediaParser-based extractor factories, serialise a Bundleable, or log the result of
 * an update flow. Each branch casts its argument without checking, so the caller must pass the
 * type that z expects.
 */
package com.google.android.exoplayer2.source.chunk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaChunkExtractor;
import com.google.android.exoplayer2.source.hls.MediaParserHlsMediaChunkExtractor;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.util.DebugViewProvider;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.video.ColorInfo;
import com.google.android.exoplayer2.video.VideoSize;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.model.CategorySection;
import com.zallavo.iptvnova.model.CategorySectionMovies;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.model.SeriesItem;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.common.base.Function;

import app.ui.LiveFragment;

import app.ads.KeyExtractor;

import java.io.IOException;
import java.util.List;
import java.util.Map;

// One class for several callbacks; z selects the behaviour of each instance.
public final class b_2 implements ChunkExtractor.Factory, HlsExtractorFactory, Bundleable.Creator, CacheKeyFactory,
	KeyExtractor, DebugViewProvider, ActivityResultCallback, Function
{
	/**
	 * Mode selector. toKey uses 10 to 28, and any other value is treated as a series item.
	 * fromBundle uses 2, 3 and 7, and any other value means VideoSize. A mode chosen for one
	 * method still decides what the other method would do.
	 */
	public final int z;

	public b_2(int i)
	{
		z = i;
	}

	/**
	 * The fragment argument is not stored; only the mode is kept.
	 */
	public b_2(LiveFragment fragment, int i)
	{
		z = i;
	}

	// Item key: falls back to the title when the id is missing; the "add_category" placeholder has none.
	@Override
	public String toKey(Object o)
	{
		// Example: with z of 16, a Movie with id "m1" gives the key "m1", while a Movie with an
		// empty id and title "Alien" gives "Alien". Cases 12 and 22 return null for the section
		// whose id is "add_category".
		switch (z) {
			case 10:
				return LiveFragment.channelKey((Channel) o);
			case 11:
				return ((CategorySection) o).id;
			case 12: {
				CategorySection section = (CategorySection) o;
				return "add_category".equals(section.id) ? null : section.id;
			}
			case 13:
				return LiveFragment.channelKey((Channel) o);
			case 14:
				return ((CategorySection) o).id;
			case 15:
				return ((CategorySectionMovies) o).id;
			case 16: {
				Movie it = (Movie) o;
				String id = it.id;
				// A null id and an empty id both fall back to the title, which may itself be null.
				return id != null && !id.isEmpty() ? it.id : it.title;
			}
			case 17: {
				Movie it = (Movie) o;
				String id = it.id;
				return id != null && !id.isEmpty() ? it.id : it.title;
			}
			case 18: {
				Movie it = (Movie) o;
				String id = it.id;
				return id != null && !id.isEmpty() ? it.id : it.title;
			}
			case 19: {
				Movie it = (Movie) o;
				String id = it.id;
				return id != null && !id.isEmpty() ? it.id : it.title;
			}
			case 20: {
				Movie it = (Movie) o;
				String id = it.id;
				return id != null && !id.isEmpty() ? it.id : it.title;
			}
			case 21: {
				Movie it = (Movie) o;
				String id = it.id;
				return id != null && !id.isEmpty() ? it.id : it.title;
			}
			case 22: {
				CategorySectionMovies section = (CategorySectionMovies) o;
				return "add_category".equals(section.id) ? null : section.id;
			}
			case 23: {
				Movie it = (Movie) o;
				String id = it.id;
				return id != null && !id.isEmpty() ? it.id : it.title;
			}
			case 24:
				return ((CategorySectionMovies) o).id;
			case 25:
				return ((CategorySectionMovies) o).id;
			case 26: {
				SeriesItem it = (SeriesItem) o;
				String id = it.id;
				return id != null && !id.isEmpty() ? it.id : it.title;
			}
			case 27: {
				SeriesItem it = (SeriesItem) o;
				String id = it.id;
				return id != null && !id.isEmpty() ? it.id : it.title;
			}
			case 28: {
				SeriesItem it = (SeriesItem) o;
				String id = it.id;
				return id != null && !id.isEmpty() ? it.id : it.title;
			}
			// Every z not listed above lands here, including the values below 10 used for the
			// other roles, and casts to SeriesItem. Any other argument type throws
			// ClassCastException.
			default: {
				SeriesItem it = (SeriesItem) o;
				String id = it.id;
				return id != null && !id.isEmpty() ? it.id : it.title;
			}
		}
	}

	@Override
	public Object apply(Object o)
	{
		// Ignores z and serialises any Bundleable through its own toBundle method.
		return ((Bundleable) o).toBundle();
	}

	@Override
	public String buildCacheKey(DataSpec dataSpec)
	{
		// Uses the library's default key derivation for the given DataSpec.
		return CacheKeyFactory.DEFAULT.buildCacheKey(dataSpec);
	}

	@Override
	public HlsMediaChunkExtractor createExtractor(
		Uri playlistUri,
		Format muxedCaptionFormat,
		List<Format> muxedCaptionFormats,
		TimestampAdjuster timestampAdjuster,
		Map<String, List<String>> responseHeaders,
		ExtractorInput sampleExtractorInput,
		PlayerId playerId
	)
		throws IOException
	{
		// Ignores z and always hands every argument unchanged to the MediaParser-based HLS
		// extractor factory.
		return MediaParserHlsMediaChunkExtractor.FACTORY
			.createExtractor(
				playlistUri,
				muxedCaptionFormat,
				muxedCaptionFormats,
				timestampAdjuster,
				responseHeaders,
				sampleExtractorInput,
				playerId);
	}

	@Override
	public ChunkExtractor createProgressiveMediaExtractor(
		int primaryTrackType,
		Format representationFormat,
		boolean isPrimaryTrack,
		List<Format> overriddenFormats,
		TrackOutput timestampAdjustingOutput,
		PlayerId playerId
	)
	{
		// Ignores z and forwards every argument to the MediaParser-based chunk extractor factory.
		return MediaParserChunkExtractor.FACTORY
			.createProgressiveMediaExtractor(
				primaryTrackType,
				representationFormat,
				isPrimaryTrack,
				overriddenFormats,
				timestampAdjustingOutput,
				playerId);
	}

	@Override
	public Bundleable fromBundle(Bundle bundle)
	{
		// Example: z of 3 restores a CueGroup, while z of 10, a toKey mode, falls to the default
		// and restores a VideoSize.
		switch (z) {
			case 2:
				return Cue.CREATOR.fromBundle(bundle);
			case 3:
				return CueGroup.CREATOR.fromBundle(bundle);
			case 7:
				return ColorInfo.CREATOR.fromBundle(bundle);
			default:
				return VideoSize.CREATOR.fromBundle(bundle);
		}
	}

	@Override
	public SurfaceView getDebugPreviewSurfaceView(int width, int height)
	{
		// The NONE provider supplies no debug preview surface.
		return DebugViewProvider.NONE.getDebugPreviewSurfaceView(width, height);
	}

	@Override
	public void onActivityResult(Object o)
	{
		ActivityResult result = (ActivityResult) o;
		int resultCode = result.getResultCode();

		// A cancelled result is logged at debug level and returns early. RESULT_OK logs nothing.
		// Any other code is logged as an error together with its numeric value.
		if (resultCode == Activity.RESULT_CANCELED) {
			Log.d("Update", "User cancelled the update");
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			Log.e("Update", "Update flow failed: " + result.getResultCode());
		}
	}
}
