/*
 * Wraps framework calls from newer Android releases: decode-option fields for colour space and
 * config, the shared sRGB ColorSpace, notification channels, audio focus request builders and a
 * job storage constraint. Most methods make exactly one call or field write, and none keeps state
 * or depends on another being called first.
 */
package com.bumptech.glide.disklrucache;

import android.app.NotificationChannel;
import android.app.job.JobInfo;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

// Direct calls to framework APIs from newer Android versions.
public abstract class a_2
{
	public static void B()
	{

	}

	/**
	 * Clears the colour space BitmapFactory reports for a decoded image.
	 */
	public static void C(BitmapFactory.Options options)
	{
		options.outColorSpace = null;
	}

	public static void D(BitmapFactory.Options options)
	{
		options.outConfig = null;
	}

	/**
	 * The argument order differs from the NotificationChannel constructor: importance comes first
	 * here and is moved to the last position.
	 */
	public static NotificationChannel b(int importance, String channelId, String channelName)
	{
		return new NotificationChannel(channelId, channelName, importance);
	}

	public static ColorSpace g()
	{
		// ColorSpace.get returns the framework's shared named instance rather than building a new
		// one.
		return ColorSpace.get(ColorSpace.Named.SRGB);
	}

	public static AudioFocusRequest.Builder j(int focusGain)
	{
		return new AudioFocusRequest.Builder(focusGain);
	}

	/**
	 * Seeds the builder with every setting of an existing request, so a copy can be changed
	 * without touching the original.
	 */
	public static AudioFocusRequest.Builder n(AudioFocusRequest audioFocusRequest)
	{
		return new AudioFocusRequest.Builder(audioFocusRequest);
	}

	public static void r()
	{

	}

	/**
	 * The scheduler will not start the job while device storage is reported as low.
	 */
	public static void u(JobInfo.Builder builder)
	{
		builder.setRequiresStorageNotLow(true);
	}

	/**
	 * With no preferred colour space, the decoder chooses one itself.
	 */
	public static void v(BitmapFactory.Options options)
	{
		options.inPreferredColorSpace = null;
	}

	public static void w(BitmapFactory.Options options, ColorSpace colorSpace)
	{
		options.inPreferredColorSpace = colorSpace;
	}

	public static void x(AudioManager audioManager, AudioFocusRequest audioFocusRequest)
	{
		// The request passed here must be the one used to gain focus for the abandon to apply to
		// it.
		audioManager.abandonAudioFocusRequest(audioFocusRequest);
	}
}
