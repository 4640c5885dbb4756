/*
 * Shows the configured servers in a RecyclerView and lets the user add, test, delete and select
 * one. Each row sends its actions as EventBus events, and this screen receives them only between
 * onResume and onPause. Every handler calls ServerManager, then either rebuilds the list through
 * initView or restarts the app from the splash screen via restartActivity. A test shows a
 * non-cancelable loading dialog until the REST callback returns. The callback then shows a
 * snackbar and turns the row's validation button on or off.
 */
package com.telvetec.ralbetia.driver.screen.serversettings

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.telvetec.ralbetia.driver.Driver
import com.telvetec.ralbetia.driver.R
import com.telvetec.ralbetia.driver.activity.BaseActivity
import com.telvetec.ralbetia.driver.activity.SplashActivity
import com.telvetec.ralbetia.driver.screen.serversettings.events.EventChangeType
import com.telvetec.ralbetia.driver.screen.serversettings.events.EventDeleteServerAction
import com.telvetec.ralbetia.driver.screen.serversettings.events.EventTestServerAction
import com.telvetec.ralbetia.driver.screen.serversettings.events.EventValidateServerAction
import com.telvetec.ralbetia.driver.utility.AlertHelper
import com.telvetec.ralbetia.driver.utility.DLog
import com.telvetec.ralbetia.driver.utility.Helper
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError
import com.telvetec.ralbetia.sdk.serversettings.ServerManager
import com.telvetec.ralbetia.sdk.serversettings.objects.CustomServer
import com.telvetec.ralbetia.sdk.serversettings.objects.DefaultServer
import com.telvetec.ralbetia.sdk.serversettings.objects.Server

import android.widget.EditText

import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class ServerSettingsActivity : BaseActivity() {
    /**
     * Tag passed to DLog in the type-change handler.
     */
    private val TAG: String = ServerSettingsActivity::class.java.simpleName

    companion object {
        /**
         * The intent carries no extras; this screen reads everything from ServerManager.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ServerSettingsActivity::class.java)
        }
    }

    /**
     * Assigned in initView, which runs from onCreate, so it exists before any event handler can
     * run after onResume.
     */
    private lateinit var serverAdapter: ServerSettingsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_settings)
        // The `!!` throws if the theme supplies no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        initView()
    }

    /**
     * Row events are received while the screen is in front: registered here, unregistered in
     * onPause.
     */
    override fun onResume() {
        super.onResume()
        subscribeToEvents()
    }

    override fun onPause() {
        super.onPause()
        unsubscribeToEvents()
    }

    /**
     * Builds a new adapter from ServerManager's current list every time it is called, so it also
     * serves as a full refresh after adding or deleting a server. It also reattaches the
     * add-button listener.
     */
    internal fun initView() {
        serverAdapter = ServerSettingsAdapter(ServerManager.initServersList("start"), this@ServerSettingsActivity)
        // Drops the row views currently laid out before the new adapter is attached.
        findViewById<RecyclerView>(R.id.recycler_ss_servers).removeAllViews()
        findViewById<RecyclerView>(R.id.recycler_ss_servers).layoutManager =
                LinearLayoutManager(this@ServerSettingsActivity)
        findViewById<RecyclerView>(R.id.recycler_ss_servers).adapter = serverAdapter
        handleActionOnClickAddButton()
    }

    /**
     * The dialog's positive-button listener is replaced after show(), so a failed check leaves the
     * dialog open. Only the valid branch calls dismiss.
     */
    private fun handleActionOnClickAddButton() {
        findViewById<FloatingActionButton>(R.id.fab_ss_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val alertDialog = AppCompatAlertDialog.Builder(this@ServerSettingsActivity)
                        .setView(R.layout.dialog_edit_server)
                        .setPositiveButton("AJOUTER", null)
                        .setNegativeButton("CANCEL", null)
                        .show()
                // getButton and findViewById only find views once the dialog has been shown, which
                // is why they are read after show().
                val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                val title = alertDialog.findViewById<EditText>(R.id.editText_title)
                val url = alertDialog.findViewById<EditText>(R.id.editText_url)
                positiveButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val titleStr = title!!.text.toString()
                        val urlStr = url!!.text.toString()
                        if (titleStr.isEmpty()) {
                            title.error = "Ce champ ne peut pas être vide !"
                        } else if (urlStr.length < 9) {
                            url.error = "URL non valide"
                        } else if (!urlStr.contains("http")) {
                            url.error = "L'URL doit contenir le protocole http(s)"
                        } else {
                            // The server is saved with an empty map, then the list is reloaded,
                            // and initView rebuilds the adapter from ServerManager again.
                            val server = CustomServer(titleStr, urlStr)
                            ServerManager.saveServer(server, HashMap())
                            serverAdapter.updateServerList(ServerManager.initServersList("start"))
                            initView()
                            alertDialog.dismiss()
                        }
                    }
                })
            }
        })
    }

    /**
     * The dialog loops its animation and cannot be cancelled by the user, so the caller must
     * dismiss it. Each of the three callbacks in onEventTestServerAction does.
     */
    private fun showLoadingDialog(): AlertDialog {
        val view = layoutInflater.inflate(R.layout.dialog_custom_size, null)
        val lottieAnimation = view.findViewById<LottieAnimationView>(R.id.lottieAnimationView)
        lottieAnimation.setAnimation("loading.json")
        lottieAnimation.playAnimation()
        lottieAnimation.setPadding(0, 0, 0, 0)
        lottieAnimation.loop(true)
        val alertDialog = AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .show()
        // The window only exists after show(). Width is fixed at 400 pixels and height follows the
        // content.
        alertDialog.window!!.setLayout(400, WRAP_CONTENT)
        return alertDialog
    }

    /**
     * Builds a long snackbar without showing it. Success gets a fixed message and the success icon
     * tinted with the accent color. Failure gets the error text and the fail icon tinted with the
     * alert color. A null error becomes the text "null" through toString().
     */
    private fun showSnackBarMessage(isReponding: Boolean, error: String?): Snackbar {
        val layout = findViewById<ConstraintLayout>(R.id.server_settings_view)
        val snackbar = Snackbar.make(layout, "", Snackbar.LENGTH_LONG)
        val snackBarView = snackbar.view
        // Looks up the Material snackbar's own text view so its color and icon can be changed.
        val textSB = snackBarView.findViewById<TextView>(R.id.snackbar_text)
        textSB.setTextColor(Color.parseColor("#FFFFFF"))
        var message = ""

        if (isReponding) {
            message = "Test réussi !"
            textSB.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_success, 0, 0, 0)
            // The gap between icon and text reuses the snackbar text-size dimension.
            textSB.compoundDrawablePadding = resources
                    .getDimensionPixelOffset(R.dimen.design_snackbar_text_size)
            // compoundDrawables returns four slots (left, top, right, bottom). Only the left one
            // is set, so the null slots are skipped.
            for (drawable in textSB.compoundDrawables) {
                if (drawable != null) {
                    drawable.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(textSB.context,
                            R.color.accent_material_light), PorterDuff.Mode.SRC_IN)
                }
            }
        } else {
            message = error.toString()
            textSB.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fail, 0, 0, 0)
            textSB.compoundDrawablePadding = resources
                    .getDimensionPixelOffset(R.dimen.design_snackbar_text_size)
            for (drawable in textSB.compoundDrawables) {
                if (drawable != null) {
                    drawable.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(textSB.context,
                            R.color.appThemeAlert), PorterDuff.Mode.SRC_IN)
                }
            }
        }
        return snackbar.setText(message)
    }

    /**
     * Resets the Driver instance, finishes this screen and opens the splash screen with its logout
     * intent, so the app starts over.
     */
    private fun restartActivity() {
        Driver.resetInstance()
        super.finish()
        startActivity(SplashActivity.createIntentLogOut(this))
    }

    /**
     * EventBus rejects registering the same subscriber twice, so registration stays paired with
     * the unregister in onPause.
     */
    private fun subscribeToEvents() {
        EventBus.getDefault().register(this)
    }

    private fun unsubscribeToEvents() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Changes the type on the event's server object in place, then asks ServerManager whether it
     * holds a token for that server. It tells the sending row to show or hide its logged-in
     * indicator accordingly.
     */
    @Subscribe
    fun onEventChangeTypeAction(event: EventChangeType) {
        val type = event.type
        val server = event.server
        server.type = type

        val sender: ServerSettingsViewHolder = event.sender
        DLog.v(TAG, "Change type of " + server.name + " to " + type)

        val shouldAllowAutolog = ServerManager.hasToken(server)
        sender.showLogInUser(shouldAllowAutolog)
    }

    @Subscribe
    fun onEventDeleteServerAction(event: EventDeleteServerAction) {
        val server = event.server
        AlertHelper.showAlertDialog(this@ServerSettingsActivity, "Supprimer " + server.name + " ?",
                ("Êtes-vous sûr(e) de vouloir supprimer " + server.name + " ?"),
                null, "Confirmer", "Annuler", DialogInterface.OnClickListener { dialog, which ->
            Toast.makeText(this@ServerSettingsActivity, server.name + " a bien été supprimé", Toast.LENGTH_SHORT).show()

            ServerManager.deleteCustomServer(server)
            serverAdapter.updateServerList(ServerManager.initServersList("start"))

            // Compares by name only. The `!!` throws if ServerManager has no active server.
            if (server.name == ServerManager.getActiveServer()!!.name) {
                ServerManager.initDefaultActiveServer("wdw-now.ralbetia.io", "start")
                restartActivity()
            }
            // This still runs after restartActivity, because finish only schedules closing the
            // screen.
            initView()
        }, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
    }

    /**
     * Every callback below dismisses the loading dialog before reporting, so the dialog never
     * stays up once a result arrives.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Subscribe
    fun onEventTestServerAction(event: EventTestServerAction) {
        val loadingDialog = showLoadingDialog()
        val server = event.server
        val sender = event.sender as ServerSettingsViewHolder
        // Set server type before testing it
        if (server is DefaultServer && event.type != null) {
            server.type = event.type
        }
        ServerManager.testServerResponse(server, object : RalbetiaRestClientCallback() {
            override fun onSuccess(response: JSONObject, popup: JSONPopup?) {
                loadingDialog.dismiss()
                showSnackBarMessage(true, null).show()
                // The row's validation button is enabled only after a successful test and disabled
                // after a failed one.
                sender.enableValidationButton()
            }

            override fun onFailed(errorCode: RalbetiaRestErrorCode?, errorMessage: String?, jsonError: JSONError?) {
                loadingDialog.dismiss()
                showSnackBarMessage(false, errorMessage).show()
                sender.disableValidationButton()
            }

            override fun onAuthenticationFailed(jsonError: JSONError?) {
                loadingDialog.dismiss()
                // The `!!` throws if the authentication failure arrives without a JSONError.
                showSnackBarMessage(false, jsonError!!.jsonErrorDetail.message).show()
                // Logs the user out and opens the splash screen, but unlike restartActivity it
                // neither finishes this screen nor resets Driver.
                Helper.logOut()
                startActivity(SplashActivity.createIntentLogOut(this@ServerSettingsActivity))
            }
        })
    }

    @Subscribe
    fun onEventValidateServerAction(event: EventValidateServerAction) {
        val server = event.server
        ServerManager.setServer(this@ServerSettingsActivity, server, true)
        restartActivity()
    }
}
