package de.talnolor.positioning

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Surface
import android.view.WindowManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The compass: the direction the device points to, from the rotation-vector sensor or, where
 * there is none, from the accelerometer and the magnetometer. The sensors run only while a
 * listener is registered.
 */
class BearingProvider private constructor(context: Context) : SensorEventListener {

    /** Hears of new bearings. */
    fun interface BearingChangeListener {
        /**
         * @param bearing degrees clockwise from magnetic north to the device's top edge, 0 to 360
         * @param orientation the same for the screen's upward direction, that is [bearing] turned
         * by the display's rotation
         */
        fun onBearingChanged(bearing: Float, orientation: Float)
    }

    /** Hears of changes of the compass accuracy, one of SensorManager's SENSOR_STATUS values. */
    fun interface CompassAccuracyListener {
        fun onCompassAccuracyChanged(accuracy: Int)
    }

    private class Registration(val listener: BearingChangeListener, val handler: Handler, val minIntervalMs: Long) {
        var lastDeliveryElapsed = Long.MIN_VALUE / 2
    }

    private val appContext = context.applicationContext ?: context
    private val sensorManager = appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private val rotationSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
    private val accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    private val magnetometer = sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
    private val mainHandler = Handler(Looper.getMainLooper())

    private val listeners = CopyOnWriteArrayList<Registration>()
    private val accuracyListeners = CopyOnWriteArrayList<CompassAccuracyListener>()
    private var sensorsOn = false

    private val rotation = FloatArray(9)
    private val angles = FloatArray(3)
    private var gravity: FloatArray? = null
    private var geomagnetic: FloatArray? = null

    /** The last bearing measured, in degrees, or NaN before the first one. */
    @Volatile
    var bearing = Float.NaN
        private set

    /** The last compass accuracy reported by the sensors, or -1 before the first report. */
    @Volatile
    var accuracy = -1
        private set

    /**
     * Adds [listener]; it hears on [handler]'s thread (the main thread for null) of bearing
     * changes, at most one per [minIntervalMs] milliseconds (0 or less: every change).
     */
    fun registerListener(listener: BearingChangeListener, handler: Handler?, minIntervalMs: Long) {
        deregisterListener(listener)
        listeners.add(Registration(listener, handler ?: mainHandler, minIntervalMs))
        updateSensors()
    }

    fun deregisterListener(listener: BearingChangeListener) {
        listeners.removeAll { it.listener === listener }
        updateSensors()
    }

    /** Adds [listener], which hears on the main thread of accuracy changes, first of the current one. */
    fun addAccuracyListener(listener: CompassAccuracyListener) {
        if (!accuracyListeners.contains(listener)) {
            accuracyListeners.add(listener)
        }
        updateSensors()
        val current = accuracy
        if (current >= 0) {
            mainHandler.post { if (accuracyListeners.contains(listener)) listener.onCompassAccuracyChanged(current) }
        }
    }

    fun removeAccuracyListener(listener: CompassAccuracyListener) {
        accuracyListeners.remove(listener)
        updateSensors()
    }

    @Synchronized
    private fun updateSensors() {
        val sm = sensorManager ?: return
        val wanted = listeners.isNotEmpty() || accuracyListeners.isNotEmpty()
        if (wanted == sensorsOn) return
        if (wanted) {
            val sensors = if (rotationSensor != null) listOf(rotationSensor) else listOfNotNull(accelerometer, magnetometer)
            sensors.forEach { sm.registerListener(this, it, SensorManager.SENSOR_DELAY_UI, mainHandler) }
        } else {
            sm.unregisterListener(this)
            gravity = null
            geomagnetic = null
        }
        sensorsOn = wanted
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ROTATION_VECTOR -> SensorManager.getRotationMatrixFromVector(rotation, event.values)
            Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD -> {
                if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                    gravity = event.values.copyOf()
                } else {
                    geomagnetic = event.values.copyOf()
                }
                val g = gravity ?: return
                val m = geomagnetic ?: return
                if (!SensorManager.getRotationMatrix(rotation, null, g, m)) return
            }
            else -> return
        }
        SensorManager.getOrientation(rotation, angles)
        val newBearing = normalize(Math.toDegrees(angles[0].toDouble()).toFloat())
        bearing = newBearing
        val orientation = normalize(newBearing + displayRotationDegrees())
        val now = SystemClock.elapsedRealtime()
        for (registration in listeners) {
            if (now - registration.lastDeliveryElapsed < registration.minIntervalMs) continue
            registration.lastDeliveryElapsed = now
            if (registration.handler.looper == Looper.myLooper()) {
                registration.listener.onBearingChanged(newBearing, orientation)
            } else {
                registration.handler.post { registration.listener.onBearingChanged(newBearing, orientation) }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (sensor.type != Sensor.TYPE_ROTATION_VECTOR && sensor.type != Sensor.TYPE_MAGNETIC_FIELD) return
        if (accuracy == this.accuracy) return
        this.accuracy = accuracy
        for (listener in accuracyListeners) {
            listener.onCompassAccuracyChanged(accuracy)
        }
    }

    @Suppress("DEPRECATION")
    private fun displayRotationDegrees(): Int {
        val windowManager = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager? ?: return 0
        return when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
    }

    private fun normalize(degrees: Float): Float = ((degrees % 360f) + 360f) % 360f

    companion object {
        @Volatile
        private var instance: BearingProvider? = null

        /** The compass of [context]'s application. */
        @JvmStatic
        fun getInstance(context: Context): BearingProvider {
            val appContext = context.applicationContext ?: context
            instance?.takeIf { it.appContext === appContext }?.let { return it }
            return synchronized(this) {
                instance?.takeIf { it.appContext === appContext }
                    ?: BearingProvider(appContext).also { instance = it }
            }
        }
    }
}
