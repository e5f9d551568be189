package com.selretia.renvovio.activity

import androidx.activity.enableEdgeToEdge
import androidx.viewbinding.ViewBindings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import app.cover.ThemeColorState
import app.image.split.ButtonScaleTouchListener
import app.listener.WiFiImportClickListener
import app.listener.WifiImportConnection
import app.reader.dialog.ExitConfirmDialog
import app.settings.ToggleListener
import app.util.AppCompatUtils
import app.wifi.upload.ImportCompletionReceiver
import app.wifi.upload.ImportServiceBinder
import com.selretia.renvovio.R
import com.selretia.renvovio.service.WiFiImportService
import config.AppConfig
import com.selretia.renvovio.databinding.ActivityWifiImportBinding

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout

class WiFiImportActivity : AppCompatActivity() {
    var importBinder: ImportServiceBinder? = null

    lateinit var receiver: ImportCompletionReceiver

    lateinit var binding: ActivityWifiImportBinding

    var buttonScaleAnimator: ButtonScaleTouchListener? = null

    lateinit var themeManager: ThemeColorState

    var importDir = ""

    val serviceConnection = WifiImportConnection(this)

    /** Set once bindService succeeds, before the binder arrives. */
    var serviceBound = false

    companion object {
        const val DEFAULT_FLAG = 0

        // If the filename extra is absent, string concatenation appends the text "null".
        fun showBroadcastMessage(activity: WiFiImportActivity, intent: Intent, i: Int) {
            val extra = intent.getStringExtra("BROADCAST_FILENAME")
            activity.binding.g.setText(activity.getString(i) + extra)
            activity.binding.g.setVisibility(View.VISIBLE)
        }
    }

    /**
     * With no binder there is no upload to interrupt, so the activity finishes at once.
     */
    fun handleBackPress() {
        // Ask before leaving while the service is still uploading
        if (importBinder != null && WiFiImportService.getUploadHolder(importBinder!!.service)
                .let { holder -> synchronized(holder) { holder.uploading } }
        ) {
            ExitConfirmDialog().show(supportFragmentManager, "EXIT_FRAGMENT")
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        handleBackPress()
    }

    @SuppressLint("ClickableViewAccessibility", "InlinedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate so the window is set up before any content is attached.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            enableEdgeToEdge()
        }

        super.onCreate(savedInstanceState)

        // A missing extra becomes the literal text "null" here, not an empty string.
        importDir = intent.getStringExtra("IMPORT_DIR").toString()
        // This keeps the current rotation, so turning the device does not recreate the screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED)

        val view = layoutInflater.inflate(2131492896, null, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = 2131296342
        val inflatedBinding = run {
            // Views whose lookups end in "== null" are only required to exist; they are not passed
            // to the binding.
            if (ViewBindings.findChildViewById<TextView>(view, 2131296342) == null) return@run null
            missingId = 2131296348
            val iconView = ViewBindings.findChildViewById<ImageView>(view, 2131296348) ?: return@run null
            missingId = 2131296383
            val firstTextView = ViewBindings.findChildViewById<TextView>(view, 2131296383) ?: return@run null
            missingId = 2131296511
            val containerLayout =
                ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296511) ?: return@run null
            missingId = 2131296512
            if (ViewBindings.findChildViewById<View>(view, 2131296512) == null) return@run null
            missingId = 2131296530
            val secondTextView = ViewBindings.findChildViewById<TextView>(view, 2131296530) ?: return@run null
            missingId = 2131296531
            val thirdTextView = ViewBindings.findChildViewById<TextView>(view, 2131296531) ?: return@run null
            missingId = 2131296534
            if (ViewBindings.findChildViewById<LinearLayout>(view, 2131296534) == null) return@run null
            missingId = 2131296720
            val fourthTextView = ViewBindings.findChildViewById<TextView>(view, 2131296720) ?: return@run null
            missingId = 2131296799
            val fifthTextView = ViewBindings.findChildViewById<TextView>(view, 2131296799) ?: return@run null
            missingId = 2131296841
            val sixthTextView = ViewBindings.findChildViewById<TextView>(view, 2131296841) ?: return@run null
            missingId = 2131296892
            val seventhTextView = ViewBindings.findChildViewById<TextView>(view, 2131296892) ?: return@run null
            ActivityWifiImportBinding(
                view as FrameLayout, iconView, firstTextView, containerLayout,
                secondTextView, thirdTextView, fourthTextView, fifthTextView, sixthTextView, seventhTextView
            )
        }
        // The exception names the missing view's resource, not just its numeric id.
        if (inflatedBinding == null) {
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = inflatedBinding
        setContentView(view)

        ViewCompat.setOnApplyWindowInsetsListener(binding.e, ToggleListener(15))

        this.themeManager = ThemeColorState(this)

        binding.c.setBackgroundColor(themeManager.backgroundColor)

        binding.d.setColorFilter(this.themeManager.iconColor, PorterDuff.Mode.SRC_IN)

        binding.i.setTextColor(themeManager.textColor)

        binding.a.setTextColor(themeManager.textColor)

        // This stops the system from drawing a contrast scrim behind the navigation bar.
        this.window.setNavigationBarContrastEnforced(false)

        binding.e.setBackgroundColor(this.themeManager.backgroundColor)

        binding.f.text = this.getString(R.string.import_path) + importDir.replace(
            AppConfig.getInstance().libDir,
            ""
        )

        binding.d.setOnClickListener(WiFiImportClickListener(this, 0))

        binding.h.setOnClickListener(WiFiImportClickListener(this, 1))

        // With a solid background the white colour replaces the theme colour set above, and the
        // buttons get no touch listener.
        if (AppConfig.getInstance().einkMode) {
            binding.e.setBackgroundColor(Color.WHITE)
        } else {
            // Both buttons share one listener instance, created lazily on first use.
            binding.d.setOnTouchListener(
                buttonScaleAnimator ?: ButtonScaleTouchListener(this).also {
                    buttonScaleAnimator = it
                }
            )

            binding.h.setOnTouchListener(
                buttonScaleAnimator ?: ButtonScaleTouchListener(this).also {
                    buttonScaleAnimator = it
                }
            )
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction("com.selretia.inkcomicpro.BROADCAST_IMPORT_BEGIN")
        intentFilter.addAction("com.selretia.inkcomicpro.BROADCAST_IMPORT_COMPLETED")
        intentFilter.addAction("com.selretia.inkcomicpro.BROADCAST_IMPORT_ERROR")
        intentFilter.addAction("com.selretia.inkcomicpro.BROADCAST_FINISH")
        this.receiver = ImportCompletionReceiver(this)

        // The receiver flag exists from API 33; RECEIVER_NOT_EXPORTED keeps other apps' broadcasts
        // from reaching this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            AppCompatUtils.logError(
                "WifiImportActivity",
                "registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)"
            )
            this.registerReceiver(this.receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            this.registerReceiver(
                this.receiver,
                intentFilter
            )
        }

        // The service is bound only when the active network is Wi-Fi with internet capability.
        updateNetworkStatus()

        // This keeps the display from sleeping while this screen is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        // The receiver is always registered in onCreate, so it is always unregistered here.
        unregisterReceiver(this.receiver)
        // The service is stopped only if a binder was obtained, and unbound whenever it was bound.
        importBinder?.stopService()
        if (serviceBound) unbindService(serviceConnection)
        super.onDestroy()
    }

    fun updateNetworkStatus() {
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork

        if (network != null) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            // Null capabilities count as disconnected.
            if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            ) {
                serviceBound = bindService(
                    Intent(
                        this,
                        WiFiImportService::class.java
                    ), serviceConnection, BIND_AUTO_CREATE
                )
                val wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
                val ipAddress = wifiManager.connectionInfo.ipAddress
                // The lowest byte becomes the first octet, so 0x0100A8C0 gives 192.168.0.1.
                val address =
                    "${ipAddress and 0xFF}.${ipAddress shr 8 and 0xFF}.${ipAddress shr 16 and 0xFF}.${ipAddress shr 24 and 0xFF}"
                val stringBuilder = StringBuilder().apply {
                    append(getString(R.string.wifi_title))
                        .append(getString(R.string.wifi_status_connected))
                }

                binding.b.text = stringBuilder.toString()
                val stringBuilder2 =
                    StringBuilder(getString(R.string.wifi_url_prefix)).append(address)
                        .append(":7777")
                binding.j.text = stringBuilder2.toString()
                binding.h.visibility = View.GONE
                return
            }
        }

        val stringBuilder3 =
            StringBuilder(getString(R.string.wifi_title)).append(getString(R.string.wifi_status_disconnected))
        binding.b.text = stringBuilder3.toString()
        // The address text is cleared so a stale URL is not shown while disconnected.
        binding.j.text = ""
        binding.h.visibility = View.VISIBLE
    }
}
