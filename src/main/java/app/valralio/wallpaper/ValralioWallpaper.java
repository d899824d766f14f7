/*
 * Connects the exoplanet scene to Android. reset copies every wallpaper preference from the
 * default SharedPreferences (keys start with prefix) into static fields of SceneSettings and
 * PlanetPresets, scaling slider steps into speeds and unpacking ARGB ints into Colors.
 * setupControls picks a camera controller and a sensor listener from the "cameraMode" and
 * "sensors" preferences, reusing both when the mode is unchanged. getSensorOffset reads that
 * listener and pause stops it. setStatus posts text to a main-looper Handler that shows it as a
 * toast. The methods that read preferences, resources or package info all go through context, so
 * it must be assigned before they run.
 */
package app.valralio.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.jalreno.android.livewallpaper.core.WallpaperSettings;
import com.jalreno.android.livewallpapers.exoplanetslite.R;

import app.camera.CameraModeDefault;
import app.camera.CameraModeDrift;
import app.camera.CameraModeOrbital;
import app.camera.CameraModeSimple;
import app.camera.CameraModeFree;
import app.camera.CameraModeSweep;
import app.camera.CameraModeCustomizable;
import app.camera.SatelliteObserverCamera;
import app.camera.StaticCamera;
import app.camera.TourCamera;
import app.scene.ExoplanetScreen;
import app.scene.PlanetPresets;
import app.scene.PlatformHost;
import app.scene.SceneSettings;
import app.sensors.GravitySensorListener;
import app.sensors.GyroscopeSensorListener;
import app.sensors.SensorListenerBase;

import aurelienribon.tweenengine.Tween;
import com.badlogic.gdx.graphics.Color;
import view.LoadingBar;

import java.util.Objects;

public class ValralioWallpaper extends ExoplanetScreen implements AndroidWallpaperListener {
	/**
	 * Prepended to every preference key read in this class, so the stored keys must carry the same
	 * prefix.
	 */
	public static String prefix="com_jalreno_android_livewallpapers_valralio_lite_";
	/**
	 * Static, so the choice survives across instances. -1 matches no parsed mode, so the first
	 * setupControls call sees a change.
	 */
	private static int lastCameraMode = -1;	
	private static int lastSensorMode = -1;	
	/** Sensor listener used to provide external input */
	private SensorListenerBase sensorSource;
	
	/**
	 * Dereferenced by nearly every method here; it is never assigned in this class, so its owner
	 * must set it first.
	 */
	public Context context;
	
	/**
	 * Used only by getStatusBarOffset.
	 */
	public float statusBarHeight;
	
	/**
	 * Bound to the main looper, so the toast is built on the UI thread whichever thread calls
	 * setStatus. Only message code 0 is handled; any other code is ignored.
	 */
	private Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {			
			switch (msg.what) {
			case 0:				
				Toast toast = Toast.makeText(context, msg.obj.toString(),
						Toast.LENGTH_LONG);				
				// Centres the toast text when the standard message TextView is present; a custom
				// toast layout without it is shown unchanged.
				TextView v = toast.getView().findViewById(
						android.R.id.message);
				if (v != null)
					v.setGravity(Gravity.CENTER);
				toast.show();
				break;
			}
		}
	};
	@Override
	public String getName() {
		// The package name also serves as the lookup key in getVersion.
		return context.getPackageName();
	}
	@Override
	public String getVersion() {
		// Falls back to "undefined" when the package manager does not know the name.
		String version = "undefined";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
            		getName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "undefined";
        }
		return version;
	}
	/**
	 * Unpacks an Android ARGB int into a libGDX Color of 0..1 floats. The & 0xff after each shift
	 * is needed because >> sign-extends: for 0x80FF0000, color >> 24 is -128, and masking gives
	 * 128. That input yields r=1, g=0, b=0, a≈0.502.
	 */
	private static Color toColor(int color) {		 
        int alpha = (color >> 24) & 0xff;
        int r = (color >> 16) & 0xff; 
        int g = (color >> 8) & 0xff; 
        int b = (color) & 0xff; 
		return new Color(
			r / 255.f,
			g / 255.f,
			b / 255.f,
			alpha / 255.f);
	}
	@Override
	public void reset() {
		// Non-numeric preference text makes parseInt throw, and reset stops there. A missing key
		// uses "14".
		int planet = Integer.parseInt(Objects.requireNonNull(PreferenceManager.getDefaultSharedPreferences(context).getString(prefix+"planet", "14")));
		PlanetPresets.setupPlanet(planet);
		PlanetPresets.auroraEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix+"planetFeature", false);
		PlanetPresets.applyRenderFlags( planet );
		
		// Each slider step is 0.001, so the default 1 gives 0.001.
		SceneSettings.planetRotationSpeed = 0.001f * PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"planetRotationalVelocity", 1);
		int color = PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"planetColor", 0);
		// A stored 0, which is also the default for a missing key, picks the fallback colour. The
		// same pattern repeats for every colour below, so toColor never receives 0.
		SceneSettings.planetColor = color == 0 ? new Color(1, 1, 1, 1) : toColor(color);
		color = PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"planetNightSideColor", 0);
		SceneSettings.nightSideColor = color == 0 ? new Color(1, 0.85f, 0.5f, 1) : toColor(color);
		
		SceneSettings.showAtmosphere = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix+"enableAtmosphere", true);
		// truncateDiffuseLight is always the opposite of showAtmosphere, so exactly one of the two is on.
		SceneSettings.truncateDiffuseLight = !SceneSettings.showAtmosphere;
		SceneSettings.denseAtmosphere = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix+"enableDenseAtmosphere", true);
		
		// The same index also decides, below, whether atmosphereColor is reread.
		int gradient = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(prefix+"atmosphereTexture", "0"));	
		PlanetPresets.applyGradient(gradient, true);
		
		// The atmosphere colour is read only in these cases. Otherwise it keeps whatever value it
		// already held.
		if (SceneSettings.denseAtmosphere || gradient == 0 )  {
			color = PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"atmosphereColor", 0);
			SceneSettings.atmosphereColor = color == 0 ? new Color(0.5f, 0.75f, 1, 1) : toColor(color);		
		}
		// The gas giants' fog shows only while the dense atmosphere is on.
		SceneSettings.gasGiantFog = false;
		if ( SceneSettings.denseAtmosphere )  {
			SceneSettings.gasGiantFog = true;
		}
		
		// The aurora type is stored as text and parsed. auroraSize is kept as the raw slider value
		// (default 2).
		PlanetPresets.setAuroraType( Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(prefix+"aurora", "1")));
		SceneSettings.auroraSize = PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"auroraSize", 2);
		
		SceneSettings.enableClouds = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix+"enableClouds", true);
		// Same 0.001-per-step scale as planet rotation.
		SceneSettings.cloudSpeed = 0.001f * PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"cloudVelocity", 1);
		color = PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"cloudColor", 0);
		SceneSettings.cloudColor = color == 0 ? new Color(0.6f,0.6f,0.6f, 1) : toColor(color);
		
		SceneSettings.enableLightning = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix+"enableLightnings", true);		
		SceneSettings.dynamicCloudsMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix+"enableDynamicCloudsMode", false);
		// Default step 2 gives 0.2 + 0.2 = 0.4.
		SceneSettings.cloudCover = 0.2f+0.1f* PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"dynamicCloudCover", 2);
		// Kept as a string, not parsed.
		SceneSettings.cloudTexture = PreferenceManager.getDefaultSharedPreferences(context).getString(prefix+"cloudTexture", "4");	
		
		SceneSettings.animateStaticClouds = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix+"animateStaticClouds", false);
		
		SceneSettings.showRings = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix+"enableRings", false);
		// Parsed into a local because it is needed twice: by setRingsType and by the orbit-speed
		// clamp below.
		int ringsType = Integer.parseInt(Objects.requireNonNull(PreferenceManager.getDefaultSharedPreferences(context).getString(prefix+"ringsType", "0")));
		PlanetPresets.setRingsType( ringsType );		
		SceneSettings.ringsShadow = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix+"ringsShadow", true);
		SceneSettings.ringsVertexSpecular = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix+"ringsVertexSpec", true);
		SceneSettings.ringsDiffuseLight = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix+"ringsDiffuseLight", true);
		
		// The ring and background rotations are stored as raw slider integers with no scaling.
		SceneSettings.ringsRotationX = PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"ringsRotationX", 0);
		SceneSettings.ringsRotationZ = PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"ringsRotationZ", 0);	
		SceneSettings.ringsOrbitSpeed = 0.5f* PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"ringsOrbitalVelocity", 2);	
		// The speed is 0.5 per step (default 2 gives 1.0), but it is forced to 0 for any rings type
		// below 5.
		SceneSettings.ringsOrbitSpeed = ringsType < 5 ? 0 : SceneSettings.ringsOrbitSpeed;
		color = PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"ringsColor", 0);
		SceneSettings.ringColor = color == 0 ? new Color(1, 1, 1, 1) : toColor(color);
		
		int satellite = Integer.parseInt(Objects.requireNonNull(PreferenceManager.getDefaultSharedPreferences(context).getString(prefix+"satellite", "36")));
		PlanetPresets.setSatellite(satellite);
		// Satellite size is stored unscaled.
		SceneSettings.satelliteSize = PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"satelliteSize", 4);
		
		// Offset by 20, so the default of 10 gives a distance of 30.
		SceneSettings.satelliteDistance = 20 + PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"satelliteDistance", 10);
		// 0.005 per step; the default 0 gives no rotation.
		SceneSettings.satelliteRotationSpeed = 0.005f* PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"satelliteRotationalVelocity", 0);
		// Holds the raw slider integer only for a moment; the branch below always replaces it with
		// the scaled speed.
		SceneSettings.satelliteOrbitSpeed = PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"satelliteOrbitalVelocity", -3);		
		// Mode "9" selects SatelliteObserverCamera in setupControls. That mode gets sign + 0.5·v
		// (default -3 gives -1 + -1.5 = -2.5, and 0 stays 0). Every other mode gets 0.15·v (-3
		// gives -0.45).
		if (PreferenceManager.getDefaultSharedPreferences(context).getString(prefix+"cameraMode", "5").equals("9")) {
			float s = Math.signum(SceneSettings.satelliteOrbitSpeed);
			float result = s+0.5f*SceneSettings.satelliteOrbitSpeed;
			Log.e("Speed", result + " / " + s);
			SceneSettings.satelliteOrbitSpeed = result;
		} else {
			SceneSettings.satelliteOrbitSpeed = 0.15f * SceneSettings.satelliteOrbitSpeed; 
		}		
		SceneSettings.showSatelliteHaze = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix+"enableSatelliteHaze", false);
		color = PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"satelliteColor", 0);
		SceneSettings.satelliteColor = color == 0 ? new Color(1f,0.65f,0.4f, 1) : toColor(color);
		
		color = PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"starColor", 0);
		// Uses the same fallback colour as the satellite.
		SceneSettings.starColor = color == 0 ? new Color(1f,0.65f,0.4f, 1) : toColor(color);
		// 0.25 per step, so the default 6 gives 1.5.
		SceneSettings.starSize = 0.25f * PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"starSize", 6);		
		SceneSettings.showLensFlare = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix+"lensFlare", true);
		SceneSettings.showGodRays = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix+"godRays", false);
		
		// Runs only after every planet, ring, satellite and star field above has been assigned.
		PlanetPresets.updateDerivedValues();
		PlanetPresets.applyPlanetLimits(planet);
		
		SceneSettings.background = Integer.parseInt(Objects.requireNonNull(PreferenceManager.getDefaultSharedPreferences(context).getString(prefix+"background", "5")));
		
		SceneSettings.backgroundRotationX = PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"backgroundRotationX", 0);
		SceneSettings.backgroundRotationY = PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"backgroundRotationY", 0);
		color = PreferenceManager.getDefaultSharedPreferences(context).getInt(prefix+"backgroundColor", 0);
		SceneSettings.backgroundColor = color == 0 ? new Color(0.75f,0.75f,0.75f, 1) : toColor(color);
		
		SceneSettings.showShadows = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix+"shadows", true);
		SceneSettings.hyperSpeed = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix+"hyperSpeedMode", false);
		SceneSettings.hyperSpeedBlur = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix+"hyperSpeedBlurMode", false);
		SceneSettings.hyperSpeedShake = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix+"hyperSpeedShakeMode", false);
		
		// Parsed from text, with a default of 30.
		SceneSettings.fpsTarget = Integer.parseInt(Objects.requireNonNull(PreferenceManager.getDefaultSharedPreferences(context).getString(prefix+"fps", "30")));
		SceneSettings.showFps = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix+"showFPS", false);		
	}
	@Override
	public void renderExtras() {
	}
	@Override
	public LoadingBar createLoadingBar( int width, int height) {
		// libGDX Color(int) reads the packed value as RGBA8888, not the ARGB layout that toColor
		// unpacks.
		return new LoadingBar(width, height,		
			Color.CLEAR,			 
			new Color(0xFF5C36FF)/* -10733825*/,			 
			new Color(0x420D00FF)/*1108148479*/
		);
	}	
	@Override
	public void dispose() {
		super.dispose();
	}
	/*!
	 * \brief Returns the sensor offset
	 */
	private float[] sensorOffset = new float[2];
	@Override
	public float[] getSensorOffset() {			
		// Returns null when no listener exists, either because the sensor mode is not 1 or 2 or
		// because setupControls has not run.
		if (sensorSource != null) {
			if (sensorSource instanceof GyroscopeSensorListener) {			
				// The gyroscope's axes are swapped: values[1] feeds x and values[0] feeds y.
				sensorOffset[0] = sensorSource.getValues()[1];
				sensorOffset[1] = sensorSource.getValues()[0];
			} 
			if (sensorSource instanceof GravitySensorListener) {			
				// The gravity axes keep their order and are scaled by 1.25; values (0.4, -0.8)
				// become (0.5, -1.0).
				sensorOffset[0] = 1.25f*sensorSource.getValues()[0];
				sensorOffset[1] = 1.25f*sensorSource.getValues()[1];
			}
			return sensorOffset;
		}
		return null;
	}
	@Override
	public void initScene() {		
	}
	@Override
	public boolean isTripleTapEnabled() {
		// Quick preference access is off unless the preference is set.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefix + "quickPrefAccess", false);
	}
	@Override
	public void onTripleTap() {		
		Intent intent = new Intent(context, WallpaperSettings.class);
		// Android requires a new task when starting an activity from a Context that is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	@Override
	public void setStatus(String msg) {		
		// Message code 0 is the only case handleMessage acts on.
		messageHandler.obtainMessage(0, msg).sendToTarget();
	}
	@Override
	public void setupControls(boolean rebuild) {
		// These limits are static settings of the tween engine, so they apply to every tween in
		// the process.
		Tween.setCombinedAttributesLimit( 9 );
		Tween.setWaypointsLimit( 14 );		
		// A value outside 0–9 falls to CameraModeDefault. Mode 9 also changes how reset scales the
		// satellite's orbit speed.
		int camera = Integer.parseInt(Objects.requireNonNull(PreferenceManager.getDefaultSharedPreferences(context).getString(prefix + "cameraMode", "5")));
		// A new controller is built when the mode changed, when none exists yet, or when rebuild is
		// true. Otherwise the existing one is reattached to the current camera.
		if (lastCameraMode != camera || this.cameraController == null || rebuild) {
			// Recorded before the switch, so the next call compares against this mode.
			lastCameraMode = camera;
			switch (lastCameraMode) {
			case 0:
				this.cameraController = new TourCamera(this.camera );
				break;
			case 1:
				this.cameraController = new CameraModeSimple(this.camera, 2.0f );
				break;
			case 2:
				this.cameraController = new StaticCamera(this.camera, getPreferences());
				break;
			case 3:
				this.cameraController = new CameraModeCustomizable(this.camera, true, getPreferences());
				break;
			case 4:
				this.cameraController = new CameraModeCustomizable(this.camera, false, getPreferences());
				break;
			case 5:
				this.cameraController = new CameraModeOrbital(this.camera);
				break;
			case 6:
				this.cameraController = new CameraModeFree(this.camera);
				break;
			case 7:
				this.cameraController = new CameraModeSweep(this.camera);
				break;
			case 8:
				this.cameraController = new CameraModeDrift(this.camera);
				break;
			case 9:
				this.cameraController = new SatelliteObserverCamera(this.camera);
				break;
			default:
				this.cameraController = new CameraModeDefault(this.camera);
			}
		} else {
			// Keeps the controller's state but points it at the current camera object.
			this.cameraController.setCamera( this.camera );
		}
		// Runs on both paths, so a reused controller is also linked to this instance.
		this.cameraController.setHost( this );
		int sensorMode = Integer.parseInt(Objects.requireNonNull(PreferenceManager.getDefaultSharedPreferences(context).getString(prefix + "sensors", "2")));
		// The listener is replaced on a mode change, or made when this instance has none. The old one is stopped first. Mode 1
		// means gravity, 2 means gyroscope, and any other value means no sensor.
		if (lastSensorMode != sensorMode || sensorSource == null) {
			lastSensorMode = sensorMode;			
			if (sensorSource != null) {
				// Stopped before the reference is dropped, so the old listener stops feeding a
				// sensor nobody reads.
				sensorSource.stop();
				sensorSource = null;
				
			}
			if (lastSensorMode == 1 || lastSensorMode == 2) {
				sensorSource = lastSensorMode == 1 ? new GravitySensorListener( context ) : new GyroscopeSensorListener(context);
			} 
		}
		if (sensorSource != null) {
			// Runs on every call, even when the listener is reused, so this is where a listener
			// stopped by pause starts again.
			sensorSource.start();			
		}
	}
	@Override
	public void previewStateChange(boolean isPreview) {		
	}
	@Override
	public void iconDropped(int x, int y) {
	}	
	@Override
	public PlatformHost.PlatformType getPlatform() {	
		return  PlatformHost.PlatformType.Android;
	}		
	@Override 
	public void pause() {		
		// Only stops the sensor. In this class, only setupControls starts it again.
		Gdx.app.log(app.scene.ExoplanetScreen.title, "pause");
		if (sensorSource != null) { 
			sensorSource.stop();		
		}
	}
	@Override 
	public float getStatusBarOffset() {	
		// For example, a status bar height of 7 gives 2.
		return statusBarHeight - 5.0f; 
	}
	@Override
	public String getLocalizedText(int textId) {
		// Only ids 10 to 12 map to string resources; any other id returns the literal "Unknown
		// Id".
		switch (textId) {
		case 10:
			return context.getText(R.string.cameraModeNotification_customizableCamera_lock).toString();
		case 11:
			return context.getText(R.string.cameraModeNotification_customizableCamera_move).toString();
		case 12:
			return context.getText(R.string.cameraModeNotification_customizableCamera_rotate).toString();
		}
		return "Unknown Id";
	}
}
