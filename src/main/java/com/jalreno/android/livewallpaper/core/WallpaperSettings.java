/*
 * Settings screen for the wallpaper scene, built from R.xml.prefs and moved into an ad layout
 * before its controls are wired. Picking a planet, satellite or ring preset makes PlanetPresets
 * write new values into the static SceneSettings, and the matching handler then copies those
 * values back into every dependent control. Camera-mode choices toggle the sensors option and post
 * a hint toast through a main-looper Handler. Closing the activity may first show an interstitial
 * ad, and super.finish runs only after that ad's callback or right away.
 */
package com.jalreno.android.livewallpaper.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreno.android.livewallpapers.exoplanetslite.R;
import com.jalreno.android.widgets.AdvancedImageGroupListPreference;
import com.jalreno.android.widgets.ExtCheckBoxPreference;
import com.jalreno.android.widgets.ExtListPreference;
import com.jalreno.android.widgets.ImageListPreference;
import com.jalreno.android.widgets.SeekBarPreference;
import com.jalreno.android.widgets.colorpicker.ColorPickerPreference;

import app.valralio.wallpaper.ValralioWallpaper;
import app.valralio.wallpaper.SettingsChangeListener;
import app.scene.PlanetPresets;
import app.scene.SceneSettings;

import com.badlogic.gdx.math.MathUtils;

import ads.BannerAds;
import ads.InterstitialAds;


import app.util.ValueMatcher;

import social.AdvertHelper;
import social.RateAppHelper;
import social.SocialShareHelper;

public class WallpaperSettings extends PreferenceActivity
{
	/**
	 * Chosen at random once per onCreate in initAds; it decides both whether an interstitial is
	 * tried on close and whether the banner is destroyed.
	 */
	boolean showAds;

	/**
	 * Plain membership test; the list is unordered, so 15 passes, 16 does not, and order within it
	 * does not matter.
	 */
	private static boolean isPlanetFeatureAllowed(final int presetIndex)
	{
	    return ValueMatcher.isAnyOf(presetIndex, 0, 1, 2, 20, 31, 33, 39, 40, 48, 49, 8, 9, 15, 18, 34, 37, 53, 54, 55, 56, 57, 58, 60, 61,
				62, 66, 67);
	}

	/**
	 * Same style of allow-list; for example 14 and 41 pass, while 15 does not.
	 */
	private static boolean isNightSideColorAllowed(final int presetIndex)
	{
	    return ValueMatcher.isAnyOf(presetIndex, 0, 1, 2, 14, 20, 31, 33, 39, 40, 41, 48, 49);
	}

	/**
	 * Every index below 52 passes except 46; so 51 passes, 46 and 52 do not.
	 */
	private static boolean isCloudsAllowed(final int presetIndex)
	{
		return presetIndex < 52 && presetIndex != 46;
	}

	/**
	 * Only indices 1 to 4 pass, so 0 and everything from 5 up are rejected.
	 */
	private static boolean isRingsVertexAllowed(final int presetIndex)
	{
		return ValueMatcher.isAnyOf(presetIndex, 1, 2, 3, 4);
	}

	/**
	 * Uses the same set as isRingsVertexAllowed.
	 */
	private static boolean isRingsDiffuseAllowed(final int presetIndex)
	{
		return ValueMatcher.isAnyOf(presetIndex, 1, 2, 3, 4);
	}

	/**
	 * The complement of the 1 to 4 range from 5 upward: 5 and above pass, 0 to 4 do not.
	 */
	private static boolean isRingsOrbitalAllowed(final int presetIndex)
	{
		return presetIndex >= 5;
	}

	private static boolean isLargeSatellite(final int satelliteSize)
	{
		// 8 is the first size that counts as large, and 7 does not.
		return satelliteSize > 7;
	}

	/**
	 * Every finish request, from the system or from code, is routed through the ad step;
	 * closeActivity bypasses this override with super.finish.
	 */
	@Override
	public void finish()
	{
		finishWithAd();
	}

	@Override
	protected boolean isValidFragment(final String name)
	{
		// Only this class's own name is accepted, so any other fragment name is refused.
		return WallpaperSettings.class.getName().equals(name);
	}

	/**
	 * Bound to the main looper so toasts can be requested with obtainMessage from any thread; what
	 * 0 carries the text in obj, and other codes are ignored.
	 */
	Handler messageHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(final Message msg)
		{

			if (msg.what == 0)
			{
				// obj must not be null, because toString is called on it directly.
				final String message = msg.obj.toString();
				// the same toast is shown twice in a row
				for (int j = 0; j < 2; j++)
				{
					showToast(message);
				}
			}

		}
	};

	private boolean onCameraModeChanged(final ExtListPreference cameraMode,
			final ExtListPreference sensors, final Preference preference, final Object newValue)
	{

		// The sensors option is refreshed before the hint toast is posted; returning true lets the
		// new camera mode be stored.
		updateSensorsAvailability(cameraMode, sensors);
		showCameraModeInfo(newValue);

		return true;
	}

	/**
	 * Moves the preference list into the ad layout.
	 */
	private void replaceListWithAdLayout()
	{
		// Picks the portrait or landscape background from the orientation at the time this runs.
		int backgroundId;
		Configuration cfg = this.getResources().getConfiguration();
		backgroundId = (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) ? R.drawable.background_blue_port
				: R.drawable.background_blue_land;

		ListView prefList = getListView();
		ViewGroup prefListsParent = (ViewGroup) prefList.getParent();
		// The list is detached first so it can be reattached inside the inflated ad layout.
		prefListsParent.removeView(prefList);

		// Inflating with a root attaches the ad layout to the list's former parent, so it takes
		// the list's place on screen.
		ViewGroup inflatedView = (ViewGroup) View.inflate(this, R.layout.ads_preference,
				prefListsParent);
		RelativeLayout parentView = inflatedView
				.findViewById(R.id.parentView);
		parentView.setBackgroundResource(backgroundId);

		((ViewGroup) parentView.getParent()).setPadding(0, 0, 0, 0);
		((ViewGroup) parentView.getParent()).setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// The placeholder marks where the list goes; reusing its index and RelativeLayout params
		// keeps the layout's positioning rules for the list.
		View dummy = parentView.findViewById(R.id.viewToBeReplacedByList);
		int insertPosition = parentView.indexOfChild(dummy);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dummy.getLayoutParams();
		parentView.removeView(dummy);
		parentView.addView(prefList, insertPosition, layoutParams);
	}

	private boolean onSatelliteChanged(final SeekBarPreference satelliteSize,
			final SeekBarPreference satelliteDistance,
			final SeekBarPreference satelliteRotationalVelocity,
			final SeekBarPreference satelliteOrbitalVelocity,
			final ExtCheckBoxPreference enableSatelliteHaze,
			final ColorPickerPreference satelliteColor, final ExtListPreference cameraMode,
			final ImageListPreference ringsType, final Preference preference,
			final Object newValue)
	{

		Log.i("Satellite", newValue + "");
		final int presetId = Integer.parseInt(newValue + "");
		// This writes SceneSettings, so it must precede the reads below, or the controls show the
		// previous preset. Example: a satelliteRotationSpeed of 0.25 gives progress 25, and satelliteOrbitSpeed is
		// truncated toward zero.
		PlanetPresets.setSatellite(presetId);
		satelliteSize.setProgress(SceneSettings.satelliteSize);
		satelliteDistance.setProgress(SceneSettings.satelliteDistance);
		satelliteRotationalVelocity.setProgress((int) (SceneSettings.satelliteRotationSpeed * 100));
		satelliteOrbitalVelocity.setProgress((int) SceneSettings.satelliteOrbitSpeed);
		enableSatelliteHaze.setChecked(SceneSettings.showSatelliteHaze);
		satelliteColor.setColor(com.badlogic.gdx.graphics.Color.argb8888(SceneSettings.satelliteColor));
		// Camera modes 8 and 9 get a note only for satellite preset "0", and
		// getDisabledCameraReason returns null for other presets, which clears it.
		cameraMode.setItemNote(8, getDisabledCameraReason(newValue));
		cameraMode.setItemNote(9, getDisabledCameraReason(newValue));

		// With satellite preset "0", a camera mode of 8 or 9 is switched to "5" and the user is
		// told through a toast.
		if (newValue.equals("0") && ValueMatcher.equalsAnyOf(cameraMode.getValue(), "8", "9"))
		{
			messageHandler.obtainMessage(0,
					getString(R.string.cameraModeNotification_resetToDefault)).sendToTarget();
			cameraMode.setValue("5");
		}
		// Any satellite preset other than 0 resets the rings choice to "0".
		if (presetId > 0)
		{
			ringsType.setValue("0");
		}
		return true;

	}

	private static boolean onRingsChanged(final CheckBoxPreference ringsShadow,
			final ExtCheckBoxPreference ringsVertexSpec,
			final ExtCheckBoxPreference ringsDiffuseLight,
			final SeekBarPreference ringsRotationX, final SeekBarPreference ringsRotationZ,
			final ColorPickerPreference ringsColor, final Preference preference,
			final Object newValue)
	{

		Log.i("Rings", newValue + "");
		// Throws NumberFormatException if the value is not an integer string;
		// PlanetPresets.setRingsType must run before the reads below so the controls show the new
		// preset.
		final int presetId = Integer.parseInt(newValue + "");
		PlanetPresets.setRingsType(presetId);
		ringsShadow.setChecked(SceneSettings.ringsShadow);
		ringsVertexSpec.setChecked(SceneSettings.ringsVertexSpecular);
		ringsDiffuseLight.setChecked(SceneSettings.ringsDiffuseLight);
		ringsRotationX.setProgress(SceneSettings.ringsRotationX);
		ringsRotationZ.setProgress(SceneSettings.ringsRotationZ);
		// ringsColor is disabled in onCreate but is still kept in step with the preset here.
		ringsColor.setColor(com.badlogic.gdx.graphics.Color.argb8888(SceneSettings.ringColor));
		return true;

	}

	private void showCameraModeInfo(final Object newValue)
	{
		int resourceId = 0;
		// Maps each camera mode to one hint string; modes outside 0 to 9 leave resourceId at 0 and
		// the method returns without a toast.
		switch (Integer.parseInt(newValue.toString()))
		{
		case 0:
		case 7:
		case 9:
			resourceId = R.string.cameraModeNotification_noControlCamera_info;
			break;
		case 1:
		case 2:
			resourceId = R.string.cameraModeNotification_simpleCamera_info;
			break;
		case 3:
		case 4:
			resourceId = R.string.cameraModeNotification_customizableCamera_info;
			break;
		case 5:
		case 8:
			resourceId = R.string.cameraModeNotification_orbitalCamera_info;
			break;

		case 6:
			resourceId = R.string.cameraModeNotification_freeCamera_info;
			break;
		}

		String message = null;
		if (resourceId != 0)
		{
			message = getString(resourceId);

		}
		else
		{
			return;
		}

		messageHandler.obtainMessage(0, message).sendToTarget();

	}

	/**
	 * Tries the tag name as given, then with android.widget. prepended, so both full class names
	 * and short widget tags resolve; if both fail it returns null, which tells LayoutInflater to
	 * create the view itself.
	 */
	private View createCustomView(final String name, final Context context,
			final android.util.AttributeSet attrs)
	{
		View view = null;

		final LayoutInflater li = LayoutInflater.from(context);
		try
		{
			view = li.createView(name, null, attrs);
		}
		catch (final Exception e)
		{
			try
			{
				view = li.createView("android.widget." + name, null, attrs);
			}
			catch (final Exception e2)
			{
			}
		}
		return view;
	}

	/**
	 * Public static entry that forwards to the private satellite handler on the given instance, so
	 * code outside this class can trigger it.
	 */
	public static boolean notifySatelliteChanged(final WallpaperSettings target,
			final SeekBarPreference satelliteSize,
			final SeekBarPreference satelliteDistance,
			final SeekBarPreference satelliteRotationalVelocity,
			final SeekBarPreference satelliteOrbitalVelocity,
			final ExtCheckBoxPreference enableSatelliteHaze,
			final ColorPickerPreference satelliteColor, final ExtListPreference cameraMode,
			final ImageListPreference ringsType, final Preference preference,
			final Object newValue)
	{
		return target.onSatelliteChanged(satelliteSize, satelliteDistance,
				satelliteRotationalVelocity, satelliteOrbitalVelocity, enableSatelliteHaze,
				satelliteColor, cameraMode, ringsType, preference, newValue);
	}

	private void updateSensorsAvailability(final ExtListPreference cameraMode,
			final ExtListPreference sensors)
	{
		// Modes 0, 7 and 9 do not support sensors; for them the sensors row is disabled and its
		// extra summary names the selected mode, and for other modes the summary is cleared with
		// null.
		final boolean noSupportSensors = ValueMatcher.equalsAnyOf(cameraMode.getValue(),
				"0", "7", "9");

		sensors
				.setExtraSummary(noSupportSensors ? cameraMode.getSelectedEntry() + " "
						+ getString(R.string.no_sensors_support) : null);
		sensors.setEnabled(!noSupportSensors);
	}

	private void finishWithAd()
	{
		// Because of short-circuiting, InterstitialAds.show is called only when showAds is true;
		// if it returns true, closing waits for the callback instead of happening here.
		if (showAds && InterstitialAds.show(new Runnable()
		{

			@Override
			public void run()
			{
				closeActivity();

			}
		}))
		{
			return;
		}
		// Reached when no interstitial was shown, so the activity closes at once, after the banner
		// is torn down when ads were on.
		if (showAds)
		{
			BannerAds.destroy(this);
		}
		closeActivity();
	}

	private void closeActivity()
	{
		// Calling super.finish here avoids re-entering the overridden finish and looping back into
		// finishWithAd.
		super.finish();//call active PreferencesActivity method, but don't call my overriden finish
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private String getDisabledCameraReason(final Object presetId)
	{
		// equals is called on the Object as passed, so only the String "0" matches.
		if (presetId.equals("0"))
		{
			return getString(R.string.reason_for_disabled_camera);
		}
		else
		{
			return null;
		}

	}

	private static boolean onPresetChanged(final ExtCheckBoxPreference planetFeature,
			final SeekBarPreference planetRotationalVelocity,
			final ColorPickerPreference planetColor,
			final ColorPickerPreference planetNightSideColor,
			final CheckBoxPreference enableAtmosphere,
			final ExtCheckBoxPreference enableDenseAtmosphere,
			final ImageListPreference atmosphereTexture,
			final ColorPickerPreference atmosphereColor, final ImageListPreference aurora,
			final SeekBarPreference auroraSize,
			final ExtCheckBoxPreference enableClouds,
			final SeekBarPreference cloudVelocity, final ColorPickerPreference cloudColor,
			final CheckBoxPreference enableLightnings,
			final CheckBoxPreference enableDynamicCloudsMode,
			final SeekBarPreference dynamicCloudCover,
			final ImageListPreference cloudTexture, final ImageListPreference ringsType,
			final AdvancedImageGroupListPreference satellite,
			final ColorPickerPreference starColor, final SeekBarPreference starSize,
			final ImageListPreference background,
			final SeekBarPreference backgroundRotationX,
			final SeekBarPreference backgroundRotationY,
			final ColorPickerPreference backgroundColor, final Preference preference,
			final Object newValue)
	{

		Log.i("Preset", newValue + "");
		final int presetId = Integer.parseInt(newValue + "");
		// setupPlanet fills SceneSettings and PlanetPresets; the switch after it must run before
		// background.setValue and satellite.setValue, or those controls would show the preset's
		// own values.
		PlanetPresets.setupPlanet(presetId);
		// some presets override the background
		switch(presetId)
		{
		case 2 :
		case 4 :
			SceneSettings.background = 10;
			break;
		case 8 : 
		case 22 : 
			SceneSettings.background = 14;
			break;
		case 12 : 
			SceneSettings.background = 14;
			// Preset 12 also forces the satellite index, which satellite.setValue below then displays.
			PlanetPresets.satelliteIndex = 2;
			break;
		case 55 : 
		case 61 : 
			SceneSettings.background = 10;
		}
		// Every control is refreshed from the freshly written settings; cloudVelocity uses the
		// same ×1000 scale as rotation, so a cloudSpeed of 0.002 gives 2.
		planetFeature.setChecked(PlanetPresets.auroraEnabled);
		// Slider scaling truncates toward zero. For example, planetRotationSpeed 0.005 gives 5, cloudCover
		// 0.5 gives 3 (0.5 × 10 − 2), and starSize 1.5 gives 6.
		planetRotationalVelocity.setProgress((int) (SceneSettings.planetRotationSpeed * 1000));
		planetColor.setColor(com.badlogic.gdx.graphics.Color.argb8888(SceneSettings.planetColor));
		planetNightSideColor.setColor(com.badlogic.gdx.graphics.Color.argb8888(SceneSettings.nightSideColor));
		enableAtmosphere.setChecked(SceneSettings.showAtmosphere);
		enableDenseAtmosphere.setChecked(SceneSettings.denseAtmosphere);
		atmosphereTexture.setValue(PlanetPresets.gradientIndex + "");
		atmosphereColor.setColor(com.badlogic.gdx.graphics.Color.argb8888(SceneSettings.atmosphereColor));
		aurora.setValue(PlanetPresets.auroraIndex + "");
		auroraSize.setProgress(SceneSettings.auroraSize);
		enableClouds.setChecked(SceneSettings.enableClouds);
		cloudVelocity.setProgress((int) (SceneSettings.cloudSpeed * 1000));
		cloudColor.setColor(com.badlogic.gdx.graphics.Color.argb8888(SceneSettings.cloudColor));
		enableLightnings.setChecked(SceneSettings.enableLightning);
		enableDynamicCloudsMode.setChecked(SceneSettings.dynamicCloudsMode);
		dynamicCloudCover.setProgress((int) (SceneSettings.cloudCover * 10 - 2));
		cloudTexture.setValue(SceneSettings.cloudTexture);
		// ringsType and satellite are set with plain setValue calls.
		ringsType.setValue(PlanetPresets.ringsTypeIndex + "");
		satellite.setValue(PlanetPresets.satelliteIndex + "");		
		starColor.setColor(com.badlogic.gdx.graphics.Color.argb8888(SceneSettings.starColor));
		starSize.setProgress((int) (SceneSettings.starSize * 4));
		background.setValue(SceneSettings.background + "");		
		backgroundRotationX.setProgress(SceneSettings.backgroundRotationX);
		backgroundRotationY.setProgress(SceneSettings.backgroundRotationY);
		backgroundColor.setColor(com.badlogic.gdx.graphics.Color.argb8888(SceneSettings.backgroundColor));

		return true;
	}

	private void initAds()
	{
		// randomBoolean(0.595f) is true with a probability of about 59.5%, so ads are on for
		// roughly three of every five settings sessions.
		showAds = MathUtils.randomBoolean(0.595f);
		// Loading early gives the interstitial time to be ready when finishWithAd runs; this is
		// called after replaceListWithAdLayout has inflated the ad layout that holds R.id.adView.
		InterstitialAds.load(this);
		BannerAds.setup(this,  R.id.adView, true, false);

	}

	public void showToast(final String message)
	{
		// Long toast with its text centered when the message TextView can be found.
		final Toast t = Toast.makeText(this, message, Toast.LENGTH_LONG);
		final TextView v = t.getView().findViewById(android.R.id.message);
		if (v != null)
		{
			v.setGravity(Gravity.CENTER);
		}

		t.show();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{

		// The factory must be installed before super.onCreate, because LayoutInflater accepts only
		// one factory and views inflated earlier would bypass it. Each TextView it creates gets a
		// black shadow of radius 5.
		getLayoutInflater().setFactory(new LayoutInflater.Factory()
		{
			@Override
			public View onCreateView(final String name, final Context context,
					final android.util.AttributeSet attrs)
			{
				View view = createCustomView(name, context, attrs);
				if (view instanceof TextView)
				{
					((TextView) view).setShadowLayer(5.0f, 0, 0, Color.BLACK);
				}
				return view;
			}
		});
		super.onCreate(savedInstanceState);

		// The preferences must be loaded before the list is moved and before any findPreference
		// below.
		addPreferencesFromResource(R.xml.prefs);
		replaceListWithAdLayout();

		Preference socialShareButton = findPreference("com_jalreno_android_social_shareButton");
		socialShareButton
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{
					@Override
					public boolean onPreferenceClick(final Preference preference)
					{
						SocialShareHelper.share(WallpaperSettings.this);
						// Returning false leaves the click to the default handling after the share
						// sheet is started.
						return false;

					}
				});
		initAds();
		Preference rateButton = findPreference("com_jalreno_android_social_rateButton");
		rateButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(final Preference preference)
			{
				RateAppHelper.rate(WallpaperSettings.this);
				return true;

			}

		});

		// Each key is ValralioWallpaper.prefix plus a suffix, and must exist in R.xml.prefs with
		// the cast type. Otherwise the cast fails or the first call on a null result throws.
		ListPreference planetList = (AdvancedImageGroupListPreference) findPreference(ValralioWallpaper.prefix
				+ "planet");

		ExtCheckBoxPreference planetFeature = (ExtCheckBoxPreference) findPreference(ValralioWallpaper.prefix
				+ "planetFeature");
		// Each availability check below registers one of the static allow-list methods on that
		// preference's dependency helper.
		planetFeature.getDependencyHelper().setAvailabilityCheck((i) -> isPlanetFeatureAllowed(i));

		SeekBarPreference planetRotationalVelocity = (SeekBarPreference) findPreference(ValralioWallpaper.prefix
				+ "planetRotationalVelocity");

		ColorPickerPreference planetColor = (ColorPickerPreference) findPreference(ValralioWallpaper.prefix
				+ "planetColor");

		ColorPickerPreference planetNightSideColor = (ColorPickerPreference) findPreference(ValralioWallpaper.prefix
				+ "planetNightSideColor");
		planetNightSideColor.getDependencyHelper().setAvailabilityCheck((i) -> isNightSideColorAllowed(i));

		CheckBoxPreference enableAtmosphere = (CheckBoxPreference) findPreference(ValralioWallpaper.prefix
				+ "enableAtmosphere");
		ExtCheckBoxPreference enableDenseAtmosphere = (ExtCheckBoxPreference) findPreference(ValralioWallpaper.prefix
				+ "enableDenseAtmosphere");
		ImageListPreference atmosphereTextureList = (ImageListPreference) findPreference(ValralioWallpaper.prefix
				+ "atmosphereTexture");
		ColorPickerPreference atmosphereColor = (ColorPickerPreference) findPreference(ValralioWallpaper.prefix
				+ "atmosphereColor");

		ImageListPreference auroraList = (ImageListPreference) findPreference(ValralioWallpaper.prefix
				+ "aurora");

		SeekBarPreference auroraSize = (SeekBarPreference) findPreference(ValralioWallpaper.prefix
				+ "auroraSize");

		ExtCheckBoxPreference enableClouds = (ExtCheckBoxPreference) findPreference(ValralioWallpaper.prefix
				+ "enableClouds");
		enableClouds.getDependencyHelper().setAvailabilityCheck((i) -> isCloudsAllowed(i));
		SeekBarPreference cloudVelocity = (SeekBarPreference) findPreference(ValralioWallpaper.prefix
				+ "cloudVelocity");
		ColorPickerPreference cloudColor = (ColorPickerPreference) findPreference(ValralioWallpaper.prefix
				+ "cloudColor");
		CheckBoxPreference enableLightnings = (CheckBoxPreference) findPreference(ValralioWallpaper.prefix
				+ "enableLightnings");

		CheckBoxPreference enableDynamicCloudsMode = (CheckBoxPreference) findPreference(ValralioWallpaper.prefix
				+ "enableDynamicCloudsMode");

		SeekBarPreference dynamicCloudCover = (SeekBarPreference) findPreference(ValralioWallpaper.prefix
				+ "dynamicCloudCover");

		ImageListPreference cloudTextureList = (ImageListPreference) findPreference(ValralioWallpaper.prefix
				+ "cloudTexture");

		ImageListPreference ringsTypeList = (ImageListPreference) findPreference(ValralioWallpaper.prefix
				+ "ringsType");

		CheckBoxPreference ringsShadow = (CheckBoxPreference) findPreference(ValralioWallpaper.prefix
				+ "ringsShadow");

		ExtCheckBoxPreference ringsVertexSpec = (ExtCheckBoxPreference) findPreference(ValralioWallpaper.prefix
				+ "ringsVertexSpec");
		ringsVertexSpec.getDependencyHelper().setAvailabilityCheck((i) -> isRingsVertexAllowed(i));

		ExtCheckBoxPreference ringsDiffuseLight = (ExtCheckBoxPreference) findPreference(ValralioWallpaper.prefix
				+ "ringsDiffuseLight");
		ringsDiffuseLight.getDependencyHelper().setAvailabilityCheck((i) -> isRingsDiffuseAllowed(i));
		

		SeekBarPreference ringsRotationX = (SeekBarPreference) findPreference(ValralioWallpaper.prefix
				+ "ringsRotationX");

		SeekBarPreference ringsRotationZ = (SeekBarPreference) findPreference(ValralioWallpaper.prefix
				+ "ringsRotationZ");

		SeekBarPreference ringsOrbitalVelocity = (SeekBarPreference) findPreference(ValralioWallpaper.prefix
				+ "ringsOrbitalVelocity");
		ringsOrbitalVelocity.getDependencyHelper().setAvailabilityCheck((i) -> isRingsOrbitalAllowed(i));

		ColorPickerPreference ringsColor = (ColorPickerPreference) findPreference(ValralioWallpaper.prefix
				+ "ringsColor");
		// ringsColor and starSize are kept disabled, but the preset handlers still update their
		// values.
		ringsColor.setEnabled(false);
		AdvancedImageGroupListPreference satelliteList = (AdvancedImageGroupListPreference) findPreference(ValralioWallpaper.prefix
				+ "satellite");
	
		SeekBarPreference satelliteSize = (SeekBarPreference) findPreference(ValralioWallpaper.prefix
				+ "satelliteSize");

		SeekBarPreference satelliteDistance = (SeekBarPreference) findPreference(ValralioWallpaper.prefix
				+ "satelliteDistance");

		SeekBarPreference satelliteRotationalVelocity = (SeekBarPreference) findPreference(ValralioWallpaper.prefix
				+ "satelliteRotationalVelocity");

		SeekBarPreference satelliteOrbitalVelocity = (SeekBarPreference) findPreference(ValralioWallpaper.prefix
				+ "satelliteOrbitalVelocity");

		ExtCheckBoxPreference enableSatelliteHaze = (ExtCheckBoxPreference) findPreference(ValralioWallpaper.prefix
				+ "enableSatelliteHaze");
		// isLargeSatellite passes for values of 8 and above.
		enableSatelliteHaze.getDependencyHelper().setAvailabilityCheck((i) -> isLargeSatellite(i));

		ColorPickerPreference satelliteColor = (ColorPickerPreference) findPreference(ValralioWallpaper.prefix
				+ "satelliteColor");

		ColorPickerPreference starColor = (ColorPickerPreference) findPreference(ValralioWallpaper.prefix
				+ "starColor");
		SeekBarPreference starSize = (SeekBarPreference) findPreference(ValralioWallpaper.prefix
				+ "starSize");
		starSize.setEnabled(false);
		ImageListPreference backgroundList = (ImageListPreference) findPreference(ValralioWallpaper.prefix
				+ "background");
		SeekBarPreference backgroundRotationX = (SeekBarPreference) findPreference(ValralioWallpaper.prefix
				+ "backgroundRotationX");
		SeekBarPreference backgroundRotationY = (SeekBarPreference) findPreference(ValralioWallpaper.prefix
				+ "backgroundRotationY");
		ColorPickerPreference backgroundColor = (ColorPickerPreference) findPreference(ValralioWallpaper.prefix
				+ "backgroundColor");

		final ExtListPreference cameraMode = (ExtListPreference) findPreference(ValralioWallpaper.prefix
				+ "cameraMode");

		// Initial notes are taken from the stored satellite value, so the camera list matches what
		// onSatelliteChanged would set.
		cameraMode.setItemNote(8, getDisabledCameraReason(satelliteList.getValue()));
		cameraMode.setItemNote(9, getDisabledCameraReason(satelliteList.getValue()));

		final ExtListPreference sensors = (ExtListPreference) findPreference(ValralioWallpaper.prefix
				+ "sensors");

		// The sensors row is set up once from the stored camera mode, since the change listener
		// only runs on later edits.
		updateSensorsAvailability(cameraMode, sensors);

		cameraMode
				.setOnPreferenceChangeListener((p, n) -> onCameraModeChanged(cameraMode, sensors,
						p, n));

		// SettingsChangeListener receives the same controls that notifySatelliteChanged takes.
		satelliteList
				.setOnPreferenceChangeListener(new SettingsChangeListener(this,
						satelliteSize, satelliteDistance,
						satelliteRotationalVelocity, satelliteOrbitalVelocity,
						enableSatelliteHaze, satelliteColor, cameraMode,
						ringsTypeList));

		ringsTypeList
				.setOnPreferenceChangeListener((p, n) -> onRingsChanged(ringsShadow,
						ringsVertexSpec, ringsDiffuseLight, ringsRotationX,
						ringsRotationZ, ringsColor, p, n));
		// Every change handler here returns true, so the new value is accepted after the dependent
		// controls have been updated.
		planetList.setOnPreferenceChangeListener((p, n) -> onPresetChanged(planetFeature,
				planetRotationalVelocity, planetColor, planetNightSideColor, 
				enableAtmosphere, enableDenseAtmosphere, atmosphereTextureList,
				atmosphereColor, auroraList, auroraSize, enableClouds, cloudVelocity, cloudColor, enableLightnings,
				enableDynamicCloudsMode, dynamicCloudCover, cloudTextureList, ringsTypeList, 
				satelliteList, starColor, starSize, 
				backgroundList, backgroundRotationX, backgroundRotationY, backgroundColor, 
				p, n));


		AdvertHelper.init(this);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// A fade is applied each time the screen starts, matching the fade used when it closes.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
