package app.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.widget.Toast
import androidx.preference.Preference
import app.config.AppConfig
import com.selretia.renvovio.MyApplication
import com.selretia.renvovio.activity.PickFolderActivity
import com.selretia.renvovio.activity.SettingsActivity
import g.k_2
import g0.m_2
import g0.n_2

class SettingsPreferenceListener(val owner: SettingsFragment, val mode: Int) :
    m_2, n_2 {

    companion object {
        const val REFRESH = 0

        //Main
        const val GPLAY = 1
        const val GPRO = 2
        const val FEEDBACK = 3
        const val ABOUT = 4
        const val RESET_LIB_DIR = 5

        const val ALLOW_SPLIT_AUTO_CROP = 6

        const val ALLOW_SHOW_COVER=7
        const val ALLOW_REFRESH_LIB=8
    }

    override fun a(preference: Preference, newValue: Any?) {
        when (mode) {
            REFRESH -> {
                (owner.J() as SettingsActivity).recreateKt()
                val state = newValue as Boolean
                owner.coverFadeIn.u(!state)
                owner.animaWithBluetoothController.u(!state)
                val fastPref = MyApplication.appTheme
                AppConfig.getInstance().einkMode = (state)
            }

            ALLOW_SPLIT_AUTO_CROP -> {
                (owner.J() as SettingsActivity).recreateKt()
                val state = newValue as Boolean
                val fastPref = MyApplication.appTheme
                AppConfig.getInstance().splitAutoCrop = (state)
            }

            ALLOW_SHOW_COVER -> {
                (owner.J() as SettingsActivity).recreateKt()
                val state = newValue as Boolean
                val fastPref = MyApplication.appTheme
                AppConfig.getInstance().coverFadeIn = (state)
            }

            else->{
                (owner.J() as SettingsActivity).recreateKt()
                val state = newValue as Boolean
                val fastPref = MyApplication.appTheme
                AppConfig.getInstance().hideNavigationBar = (state)
            }

        }
    }

    override fun e(pref: Preference) {
        when (mode) {
            GPLAY -> {
                val context: SettingsActivity = owner.J() as SettingsActivity
                val uri: Uri = Uri.parse("market://details?id=com.example.renvovio")
                val myAppLinkToMarket: Intent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    context.startActivity(myAppLinkToMarket)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, "Couldn't launch Play Store!", Toast.LENGTH_SHORT)
                        .show()
                }
            }

            GPRO -> {
                val context: SettingsActivity = owner.J() as SettingsActivity
                val uri: Uri = Uri.parse("market://details?id=com.example.inkcomicpro")
                val myAppLinkToMarket: Intent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    context.startActivity(myAppLinkToMarket)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, "Couldn't launch Play Store!", Toast.LENGTH_SHORT)
                        .show()
                }
            }

            FEEDBACK -> {
                val context = owner.J() as SettingsActivity
                val uri: Uri = Uri.parse("mailto:Support<support@mail.example>")
                val myAppLinkToMarket: Intent = Intent(Intent.ACTION_SENDTO, uri)
                myAppLinkToMarket.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "MViewer Lite Feedback Version:" + context.getVersionName()
                )
                myAppLinkToMarket.putExtra(
                    Intent.EXTRA_TEXT,
                    "Manufacturer:" + Build.MANUFACTURER + " - Device name: " + Build.MODEL
                            + " - SDK Version: " + Build.VERSION.SDK_INT + "  "
                )
                context.startActivity(Intent.createChooser(myAppLinkToMarket, "Select email client"))
            }

            ABOUT -> {
                val ct: k_2 = owner.J() as SettingsActivity
                AboutDialog().R(ct.o(), "ABOUT_DIALOG")
            }

            else -> {
                val activity: SettingsActivity = owner.i() as SettingsActivity
                val intent = Intent(activity, PickFolderActivity::class.java)
                intent.putExtra("URI", Environment.getExternalStorageDirectory().toString())
                activity.startActivityForResult(intent, 37)
            }
        }
    }
}
