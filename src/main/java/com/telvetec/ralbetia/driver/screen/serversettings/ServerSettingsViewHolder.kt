/*
 * Binds one server entry of a RecyclerView list: a header with the server name and URL, and a
 * collapsible content block with a type spinner for default servers or a delete icon for custom
 * servers, plus test and validate buttons. bindView must run first, because it puts the recycled
 * views back into a collapsed, inactive state and installs listeners that capture the bound
 * server. Delete, test, validate and type-change actions are posted on the default EventBus. The
 * test and type-change events also carry this holder, so the receiver can call enableActiveMode,
 * enableValidationButton, disableValidationButton or showLogInUser on it.
 */
package com.telvetec.ralbetia.driver.screen.serversettings

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.telvetec.ralbetia.driver.R
import com.telvetec.ralbetia.driver.screen.serversettings.events.EventChangeType
import com.telvetec.ralbetia.driver.screen.serversettings.events.EventDeleteServerAction
import com.telvetec.ralbetia.driver.screen.serversettings.events.EventTestServerAction
import com.telvetec.ralbetia.driver.screen.serversettings.events.EventValidateServerAction
import com.telvetec.ralbetia.sdk.serversettings.ServerManager
import com.telvetec.ralbetia.sdk.serversettings.objects.CustomServer
import com.telvetec.ralbetia.sdk.serversettings.objects.DefaultServer
import com.telvetec.ralbetia.sdk.serversettings.objects.Server

import org.greenrobot.eventbus.EventBus

class ServerSettingsViewHolder(
        val container: View) : RecyclerView.ViewHolder(container) {

    private var headerView: ConstraintLayout = container.findViewById(R.id.block_ss_header)
    private var mTitle: TextView = headerView.findViewById(R.id.textView_ss_title)
    private var contentView: ConstraintLayout = container.findViewById(R.id.block_ss_content)
    private var mSpinnerType: Spinner = container.findViewById(R.id.spinner_ss_type)
    private var mTypeText: TextView = container.findViewById(R.id.textView_ss_title_type)
    private var mBtnDelete: ImageView = container.findViewById(R.id.ic_delete)
    private var mBtnTest: Button = container.findViewById(R.id.btn_ss_test)
    private var mBtnValidation: Button = container.findViewById(R.id.btn_ss_validation)
    private var mTextUrl: TextView = container.findViewById(R.id.TextView_ss_url)
    private var mLoggedIn: ImageView = container.findViewById(R.id.imageView_user_logged)
    private var mActiveLabel: TextView = container.findViewById(R.id.textView_active_label)

    private val scheme = ServerManager.scheme
    private var defaultTypeList = ServerManager.getTypeList()
    /**
     * Assigned only by the spinner listener. The test button reads it for default servers, so a
     * selection callback must have run before then.
     */
    private lateinit var type: String
    private lateinit var domain: String
    private lateinit var url: String
    private var territory: String? = null

    fun bindView(server: Server) {
        bindHeader(server)
        bindContent(server)
        // Hidden on every bind, so enableActiveMode has to be called after bindView to show the
        // label again.
        mActiveLabel.visibility = View.GONE
    }

    private fun bindHeader(server: Server) {
        domain = server.domain
        mTitle.text = server.name
        // This first URL comes from ServerManager. The spinner listener later rebuilds it from
        // scheme, type and domain.
        url = ServerManager.formatDomain(server)
        mTextUrl.text = url
        initView()
    }

    private fun bindContent(server: Server) {
        if (server is DefaultServer) {
            initDefaultServerView(server)
        } else {
            // Any server that is not a DefaultServer is cast to CustomServer.
            initCustomServerView(server as CustomServer)
        }
        handleClickServerActions(server)
    }

    private fun initView() {
        headerView.visibility = View.VISIBLE
        mBtnDelete.visibility = View.GONE
        contentView.visibility = View.GONE
        mLoggedIn.visibility = View.GONE
        // Clears enabled and activated flags left over from the holder's previous binding.
        resetStateView()
        handleOnClickHeader()
    }

    private fun initDefaultServerView(defaultServer: DefaultServer) {
        // Shown again, as a recycled holder may have hidden them for a custom server.
        mSpinnerType.visibility = View.VISIBLE
        mTypeText.visibility = View.VISIBLE
        initSpinnerType(defaultServer)
    }

    private fun initCustomServerView(customServer: CustomServer) {
        hideSpinnerType()
        enableDeleteMode(customServer)
    }

    private fun initSpinnerType(server: DefaultServer) {
        val dataAdapter = ArrayAdapter(container.context,
                R.layout.support_simple_spinner_dropdown_item, defaultTypeList)
        mSpinnerType.adapter = dataAdapter
        dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
        // single needs exactly one list entry equal to server.type and throws otherwise. indexOf
        // then gives its position, so with a type list of [x, y, z] and type y, position 1 is
        // selected.
        mSpinnerType.setSelection(defaultTypeList.indexOf(defaultTypeList.single {
            it == server.type
        }))
        // Installed after setSelection. From then on, every selection rewrites type, url and the
        // URL text.
        handleActionOnSpinnerType(server)
    }

    private fun resetStateView() {
        // Disabled views serve as the inactive look. enableActiveMode turns these flags back on,
        // except for the validation button.
        container.isEnabled = false
        mTitle.isEnabled = false
        mTextUrl.isEnabled = false
        // The delete icon uses the activated state for styling. Its enabled state is set
        // separately in enableDeleteMode.
        mBtnDelete.isActivated = false
        mBtnValidation.isEnabled = false
    }

    /**
     * Leaves the validation button unchanged. That button is controlled only by
     * enableValidationButton and disableValidationButton.
     */
    fun enableActiveMode() {
        container.isEnabled = true
        mTitle.isEnabled = true
        mTextUrl.isEnabled = true
        mBtnDelete.isActivated = true
        mActiveLabel.visibility = View.VISIBLE
    }

    fun enableValidationButton() {
        mBtnValidation.isEnabled = true
    }

    fun disableValidationButton() {
        mBtnValidation.isEnabled = false
    }

    private fun hideSpinnerType() {
        mSpinnerType.visibility = View.GONE
        mTypeText.visibility = View.GONE
    }

    fun showLogInUser(isLogged: Boolean) {
        mLoggedIn.visibility = if (isLogged) View.VISIBLE else View.GONE
    }

    private fun enableDeleteMode(server: Server) {
        mBtnDelete.visibility = View.VISIBLE
        mBtnDelete.isEnabled = true
        mBtnDelete.setOnClickListener {
            EventBus.getDefault().post(EventDeleteServerAction(server))
        }
    }

    private fun handleOnClickHeader() {
        headerView.setOnClickListener {
            // Toggles the content block. initView collapses it again on every bind.
            contentView.visibility = if (contentView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    private fun handleClickServerActions(server: Server) {
        handleActionOnClickTestButton(server)
        handleActionOnClickValidationButton(server)
    }

    private fun handleActionOnClickTestButton(testingServer: Server) {
        mBtnTest.setOnClickListener {
            if (testingServer is DefaultServer) {
                // Default servers send the currently selected type. Custom servers send null
                // because they have no spinner.
                EventBus.getDefault().post(EventTestServerAction(this, testingServer, type))
            } else {
                EventBus.getDefault().post(EventTestServerAction(this, testingServer, null))
            }
        }
    }

    private fun handleActionOnClickValidationButton(validatedServer: Server) {
        mBtnValidation.setOnClickListener {
            // The domain posted is the header title text, which bindHeader set to server.name, not
            // server.domain.
            val view = headerView.findViewById<TextView>(R.id.textView_ss_title)
            val serverDomain = view.text.toString()
            EventBus.getDefault().post(EventValidateServerAction(serverDomain, validatedServer))
        }
    }

    private fun handleActionOnSpinnerType(server: DefaultServer) {
        mSpinnerType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                // Each type change turns validation off until something calls
                // enableValidationButton again.
                mBtnValidation.isEnabled = false
                type = defaultTypeList[position]
                // With type "prod" and domain "host.org", the URL becomes scheme followed by
                // "prod.host.org".
                url = scheme + type + "." + domain
                mTextUrl.text = url
                EventBus.getDefault().post(EventChangeType(this@ServerSettingsViewHolder, server,type))
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
                // Falls back to the type stored on the server, so the test button still has a
                // value to send.
                type = server.type
            }
        }
    }
}
