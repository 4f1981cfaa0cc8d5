/*
 * Wraps calls on Android's MediaParser and SdkExtensions. Most methods set one named MediaParser
 * parameter, usually to Boolean.TRUE, that changes MPEG-TS handling for HLS, caption declarations
 * or timestamp offsets. Others read bytes or the length from a MediaParser.InputReader, seek a
 * parser back to its start, or return SDK extension versions. Nothing is cached between calls;
 * each method acts only on the objects it receives.
 */
package com.google.android.exoplayer2.source.chunk;

import android.media.MediaParser;
import android.os.ext.SdkExtensions;

import java.util.ArrayList;

import com.google.common.collect.ImmutableList;

// MediaParser parameters and SDK extension version lookups.
public abstract class a_2
{
	public static void A(MediaParser extractor)
	{
		extractor
			.setParameter("android.media.mediaparser.ignoreTimestampOffset", Boolean.TRUE);
	}

	public static void B(MediaParser extractor)
	{
		extractor
			.setParameter("android.media.mediaparser.ts.ignoreSpliceInfoStream", Boolean.TRUE);
	}

	public static void C(MediaParser extractor)
	{
		// The string "hls" selects the TS parser's HLS mode in place of its default mode.
		extractor.setParameter("android.media.mediaparser.ts.mode", "hls");
	}

	public static void D(MediaParser extractor)
	{
		extractor
			.setParameter("android.media.mediaparser.ts.ignoreAacStream", Boolean.TRUE);
	}

	/**
	 * Returns the extension version for SDK level 30; a caller can compare it with a minimum
	 * before relying on parser features delivered through extensions.
	 */
	public static int a()
	{
		return SdkExtensions.getExtensionVersion(30);
	}

	public static int c(MediaParser.InputReader reader, byte[] buffer, int offset, int length) throws java.io.IOException
	{
		// Under the InputReader contract, this returns the number of bytes read or -1 at the end
		// of input, and may throw IOException.
		return reader.read(buffer, offset, length);
	}

	public static long e(MediaParser.InputReader reader)
	{
		// InputReader.getLength returns -1 when the length of the input is unknown.
		return reader.getLength();
	}

	public static MediaParser.InputReader l(Object o)
	{
		// The cast is unchecked at compile time; passing any other object throws
		// ClassCastException.
		return (MediaParser.InputReader) o;
	}

	public static void r(MediaParser extractor)
	{
		extractor
			.setParameter("android.media.mediaParser.overrideInBandCaptionDeclarations", Boolean.TRUE);
	}

	public static void s(MediaParser extractor, Boolean value)
	{
		// Unlike r, which always forces TRUE, the caller chooses the value here, so FALSE can also
		// be set.
		extractor
			.setParameter("android.media.mediaParser.overrideInBandCaptionDeclarations", value);
	}

	public static void t(MediaParser extractor, ArrayList formats)
	{
		// This sets the same key as u; the two differ only in the list type they accept.
		extractor.setParameter("android.media.mediaParser.exposeCaptionFormats", formats);
	}

	public static void u(MediaParser extractor, ImmutableList formats)
	{
		extractor.setParameter("android.media.mediaParser.exposeCaptionFormats", formats);
	}

	public static int x()
	{
		return SdkExtensions.getExtensionVersion(31);
	}

	public static void y(MediaParser extractor)
	{
		// SeekPoint.START is time zero at byte position zero, so parsing begins again from the
		// start of the input.
		extractor.seek(MediaParser.SeekPoint.START);
	}

	public static void z(MediaParser extractor)
	{
		extractor
			.setParameter("android.media.mediaparser.ts.ignoreAvcStream", Boolean.TRUE);
	}
}
