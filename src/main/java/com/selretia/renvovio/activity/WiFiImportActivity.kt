/*
 * Activity for the Wi-Fi import screen. It builds its view binding by hand and themes it. It
 * registers a receiver for four import broadcasts. When the active network is Wi-Fi with internet,
 * it binds WiFiImportService and shows the device address on port 7777 as the upload URL.
 * importBinder is only read in this file: back presses check it for an upload in progress, and
 * onDestroy stops the service through it. The binding must exist before updateNetworkStatus runs
 * and before showBroadcastMessage is called, so both depend on onCreate having finished its
 * binding step.
 */
package com.selretia.renvovio.activity

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBindings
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
    /**
     * Stays null until assigned outside this file; while it is null, back press finishes at once
     * and onDestroy does not stop the service.
     */
    var importBinder: ImportServiceBinder? = null

    lateinit var receiver: ImportCompletionReceiver

    lateinit var binding: ActivityWifiImportBinding

    var buttonScaleAnimator: ButtonScaleTouchListener? = null

    lateinit var themeColors: ThemeColorState

    var importDir = ""

    /**
     * The same instance is passed to bindService and unbindService, which is required for the
     * unbind to match the bind.
     */
    val serviceConnection = WifiImportConnection(this)

    /** Set once bindService succeeds, before the binder arrives. */
    var serviceBound = false

    companion object {
        /**
         * Appends the BROADCAST_FILENAME extra to the localized message; if the extra is absent,
         * Kotlin string concatenation appends the text "null". This uses binding, so it only works
         * after onCreate has set it.
         */
        fun showBroadcastMessage(activity: WiFiImportActivity, intent: Intent, messageId: Int) {
            val extra = intent.getStringExtra("BROADCAST_FILENAME")
            activity.binding.importMessage.setText(activity.getString(messageId) + extra)
            activity.binding.importMessage.setVisibility(View.VISIBLE)
        }
    }

    /**
     * The uploading flag is read inside a synchronized block on the holder, so the read uses the
     * same lock as any code that synchronizes on that holder when changing it.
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
        // Edge-to-edge is turned on explicitly only below API 35; on API 35 and above it is not
        // called here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            enableEdgeToEdge()
        }

        super.onCreate(savedInstanceState)

        // getStringExtra returns null when the extra is missing, and toString on that null gives
        // the four-character string "null".
        importDir = intent.getStringExtra("IMPORT_DIR").toString()
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED)

        val view = layoutInflater.inflate(R.layout.activity_wifi_import, null, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.wifiAddressLabel
        val inflatedBinding = run {
            // Views whose lookups end in "== null" are only required to exist; they are not passed
            // to the binding.
            if (ViewBindings.findChildViewById<TextView>(view, R.id.wifiAddressLabel) == null) return@run null
            missingId = R.id.backButton
            val backButton = ViewBindings.findChildViewById<ImageView>(view, R.id.backButton) ?: return@run null
            missingId = R.id.wifiDescription
            val wifiDescription = ViewBindings.findChildViewById<TextView>(view, R.id.wifiDescription) ?: return@run null
            missingId = R.id.header
            val header =
                ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.header) ?: return@run null
            missingId = R.id.headerDivider
            if (ViewBindings.findChildViewById<View>(view, R.id.headerDivider) == null) return@run null
            missingId = R.id.importMessage
            val importMessage = ViewBindings.findChildViewById<TextView>(view, R.id.importMessage) ?: return@run null
            missingId = R.id.importPath
            val importPath = ViewBindings.findChildViewById<TextView>(view, R.id.importPath) ?: return@run null
            missingId = R.id.wifiInfoLayout
            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.wifiInfoLayout) == null) return@run null
            missingId = R.id.wifiRefresh
            val wifiRefresh = ViewBindings.findChildViewById<TextView>(view, R.id.wifiRefresh) ?: return@run null
            missingId = R.id.serverUrl
            val serverUrl = ViewBindings.findChildViewById<TextView>(view, R.id.serverUrl) ?: return@run null
            missingId = R.id.titleView
            val titleView = ViewBindings.findChildViewById<TextView>(view, R.id.titleView) ?: return@run null
            missingId = R.id.wifiStatus
            val wifiStatus = ViewBindings.findChildViewById<TextView>(view, R.id.wifiStatus) ?: return@run null
            // The layout root must be a FrameLayout, otherwise this cast throws a
            // ClassCastException.
            ActivityWifiImportBinding(
                view as FrameLayout, backButton, wifiDescription, header,
                importMessage, importPath, wifiRefresh, serverUrl, titleView, wifiStatus
            )
        }
        if (inflatedBinding == null) {
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = inflatedBinding
        setContentView(view)

        ViewCompat.setOnApplyWindowInsetsListener(binding.rootView, ToggleListener(15))

        this.themeColors = ThemeColorState(this)

        binding.header.setBackgroundColor(themeColors.backgroundColor)

        binding.backButton.setColorFilter(this.themeColors.iconColor, PorterDuff.Mode.SRC_IN)

        binding.titleView.setTextColor(themeColors.textColor)

        binding.wifiDescription.setTextColor(themeColors.textColor)

        // Turns off the system contrast scrim behind the navigation bar so the themed background
        // shows through.
        this.window.setNavigationBarContrastEnforced(false)

        binding.rootView.setBackgroundColor(this.themeColors.backgroundColor)

        // Every occurrence of the library directory is removed from the displayed path; for
        // example, importDir "/lib/comics" with libDir "/lib" shows "/comics" after the prefix
        // string.
        binding.importPath.text = this.getString(R.string.import_path) + importDir.replace(
            AppConfig.getInstance().libDir,
            ""
        )

        // The integer argument selects which action the shared listener class performs: 0 for
        // back, 1 for refresh.
        binding.backButton.setOnClickListener(WiFiImportClickListener(this, 0))

        binding.wifiRefresh.setOnClickListener(WiFiImportClickListener(this, 1))

        // E-ink mode replaces the themed background set above with white and skips the
        // press-scaling touch listeners.
        if (AppConfig.getInstance().einkMode) {
            binding.rootView.setBackgroundColor(Color.WHITE)
        } else {
            // Only one ButtonScaleTouchListener is created: the first use stores it in
            // buttonScaleAnimator and the second button reuses it.
            binding.backButton.setOnTouchListener(
                buttonScaleAnimator ?: ButtonScaleTouchListener(this).also {
                    buttonScaleAnimator = it
                }
            )

            binding.wifiRefresh.setOnTouchListener(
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

        // On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps are not delivered to it. The log call runs just before the registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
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

        // Runs only after binding is set, because it writes to the status, URL and refresh views.
        updateNetworkStatus()

        // Keeps the screen on while this window is shown, so the display does not sleep during an
        // import.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        // Unregisters the receiver that onCreate registered; without this step the receiver would
        // stay attached after the activity is gone.
        unregisterReceiver(this.receiver)
        // The service is stopped only if a binder was obtained, and unbound whenever it was bound.
        importBinder?.stopService()
        if (serviceBound) unbindService(serviceConnection)
        super.onDestroy()
    }

    /**
     * Each call that finds Wi-Fi calls bindService again and overwrites serviceBound with the
     * latest result.
     */
    fun updateNetworkStatus() {
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork

        if (network != null) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            // A network needs both Wi-Fi transport and the internet capability; mobile data, or
            // capabilities that are null, falls through to the disconnected branch.
            if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            ) {
                // serviceBound keeps the bindService result so that onDestroy unbinds only when
                // the bind was accepted.
                serviceBound = bindService(
                    Intent(
                        this,
                        WiFiImportService::class.java
                    ), serviceConnection, BIND_AUTO_CREATE
                )
                val wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
                val ipAddress = wifiManager.connectionInfo.ipAddress
                val address =
                    "${ipAddress and 0xFF}.${ipAddress shr 8 and 0xFF}.${ipAddress shr 16 and 0xFF}.${ipAddress shr 24 and 0xFF}"
                val statusText = StringBuilder().apply {
                    append(getString(R.string.wifi_title))
                        .append(getString(R.string.wifi_status_connected))
                }

                binding.wifiStatus.text = statusText.toString()
                val serverUrlText =
                    StringBuilder(getString(R.string.wifi_url_prefix)).append(address)
                        .append(":7777")
                binding.serverUrl.text = serverUrlText.toString()
                // Hides the refresh button once connected, and returns early so the disconnected
                // text below is not applied.
                binding.wifiRefresh.visibility = View.GONE
                return
            }
        }

        // Also reached when there is no active network at all; it clears the URL and shows the
        // refresh button so the check can be run again.
        val statusText =
            StringBuilder(getString(R.string.wifi_title)).append(getString(R.string.wifi_status_disconnected))
        binding.wifiStatus.text = statusText.toString()
        binding.serverUrl.text = ""
        binding.wifiRefresh.visibility = View.VISIBLE
    }
}
