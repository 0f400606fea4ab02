/*
 * Turns start/stop requests from a remote device into local hardware use and sends the readings
 * back. sendHardwareEvent routes each type to the location manager, to MediaManager or to a sensor
 * registration. The listener callbacks (onSensorChanged, onLocationChanged, onData) then forward
 * each reading to the device that setDeviceControl last stored. Readings that arrive while no
 * device is set are dropped. release undoes all three kinds of registration and clears the device.
 */
package devicekit

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import app.camera.CodecListener
import app.sdk.RemoteDevice
import com.nortetec.base.bean.AVResponseBean
import com.nortetec.base.media.MediaManager
import com.zendavia.cloudtech.utils.LogUtils
import permission.PermissionUtils

/**
 * Hardware/sensor bridge of the BD players: the cloud phone asks for a local device by type with
 * state 1 (start) or 0 (stop); the readings go back to the RemoteDevice.
 * 201 location, 202-205 and 213 motion sensors (sent through sendTouch, as DeviceControl expects),
 * 211 microphone and 212 (or 199) camera, captured by MediaManager and sent through sendControl.
 */
class HardwareManager(private val context: Context) : SensorEventListener, LocationListener, CodecListener {

    /**
     * Null until setDeviceControl is called, and again after release; every outgoing send is
     * skipped while it is null.
     */
    private var mDevice: RemoteDevice? = null
    private val mSensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private val mLocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    private val mSensorTypes = mapOf(
        202 to Sensor.TYPE_ACCELEROMETER, 203 to Sensor.TYPE_GYROSCOPE, 204 to Sensor.TYPE_MAGNETIC_FIELD,
        205 to Sensor.TYPE_ORIENTATION, 213 to Sensor.TYPE_PRESSURE
    )

    /**
     * MediaManager is shared and static, so it is set up once here with the application context,
     * with SDK video and audio collection switched on, before any 199/211/212 request reaches it.
     */
    init {
        MediaManager.init(context.applicationContext)
        MediaManager.setSdkCollectVideo(true)
        MediaManager.setSdkCollectAudio(true)
    }

    fun setDeviceControl(device: RemoteDevice?) {
        mDevice = device
    }

    @SuppressLint("MissingPermission")
    fun sendHardwareEvent(type: Int, state: Int) {
        LogUtils.log(TAG, "hardware event $type state $state")
        when (type) {
            201 -> try {
                if (state == 1) {
                    // Fixes come from GPS at most once per 1000 ms with no minimum distance. They
                    // are delivered on the main thread to onLocationChanged.
                    mLocationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this, Looper.getMainLooper())
                } else {
                    mLocationManager?.removeUpdates(this)
                }
            } catch (e: SecurityException) {
                LogUtils.log(TAG, "no location permission")
            }
            // The empty JSON bean carries no extra settings. Passing this manager as the
            // CodecListener routes encoded frames back through onData.
            199, 211, 212 -> MediaManager.handleOutput(type, state, AVResponseBean.parse("{}"), this)
            else -> {
                // Types outside the map, or sensors the phone lacks (for example 213 on a phone
                // with no barometer), end the call with nothing done.
                val sensor = mSensorTypes[type]?.let { mSensorManager?.getDefaultSensor(it) } ?: return
                if (state == 1) {
                    // Each sensor is registered and removed on its own, so stopping one type
                    // leaves the others running.
                    mSensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
                } else {
                    mSensorManager?.unregisterListener(this, sensor)
                }
            }
        }
    }

    /**
     * Stops every local device; the manager is not used afterwards.
     */
    fun release() {
        // With no sensor argument, this removes every sensor this listener registered.
        mSensorManager?.unregisterListener(this)
        mLocationManager?.removeUpdates(this)
        MediaManager.stopMedia()
        mDevice = null
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Maps the Android sensor type back to the remote type by searching the five map entries.
        // Events from any other sensor are ignored.
        val type = mSensorTypes.entries.firstOrNull { it.value == event.sensor.type }?.key ?: return
        // The remote type goes out twice. Axes the sensor lacks are sent as 0, so a pressure
        // reading with one value goes out as (p, 0, 0).
        mDevice?.sendTouch(type, type, event.values[0], event.values.getOrElse(1) { 0f }, event.values.getOrElse(2) { 0f })
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onLocationChanged(location: Location) {
        // Sent as type 201 with longitude before latitude, then altitude, speed, bearing and
        // accuracy, with 0 in the last two slots.
        mDevice?.sendTouch(
            201, 0, location.longitude.toFloat(), location.latitude.toFloat(), location.altitude.toFloat(),
            location.speed, location.bearing, location.accuracy, 0f, 0f
        )
    }

    override fun onData(type: Int, index: Int, data: ByteArray) {
        mDevice?.sendControl(type, index, data)
    }

    override fun onWarning(msg: String?) {
        LogUtils.log(TAG, "warning: $msg")
    }

    override fun onError(e: Exception?, msg: String?) {
        LogUtils.log(TAG, "error: $msg $e")
    }

    override fun onDebug(msg: String?) {
        LogUtils.log(TAG, msg)
    }

    /**
     * MediaManager keeps the camera or microphone request while the permission is missing: it is
     * asked for here, and once granted the capture starts.
     */
    override fun onInfo(permission: String?) {
        LogUtils.log(TAG, "waiting for $permission")
        // The context given at construction must be an Activity here. Once granted, any permission
        // other than CAMERA starts audio; a denial leaves capture off.
        PermissionUtils.request(context as Activity, permission) { _, all ->
            if (all) {
                if (permission == Manifest.permission.CAMERA) MediaManager.startVideo() else MediaManager.startAudio()
            }
        }
    }

    companion object {
        private const val TAG = "HardwareManager"
    }
}
