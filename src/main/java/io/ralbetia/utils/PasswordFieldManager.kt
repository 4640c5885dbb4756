/*
 * Watches a password field and its confirmation field as the user types. The password watcher
 * calls isValid once the text is at least eight characters, and the confirmation watcher calls
 * isReady when its text equals the password. Otherwise each watcher calls removeDrawables on its
 * own field. set installs both watchers, and each further call adds another pair.
 */
package io.ralbetia.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class PasswordFieldManager(private val edtPassword: EditText, private val edtConfirmPassword: EditText) {
    fun set(isValid: (EditText) -> Unit, isReady: (EditText, EditText) -> Unit) {
        managePasswordField(edtPassword, isValid)
        manageConfirmPasswordField(edtPassword, edtConfirmPassword, isReady)
    }

    private fun managePasswordField(edtPassword: EditText, isValid: (EditText) -> Unit) {
        edtPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s.toString()
                // Checked on every change: "abcdefg" (7) calls removeDrawables, while "abcdefgh"
                // (8) and each longer text call isValid again.
                if (text.length >= 8) {
                    isValid(edtPassword)
                } else {
                    edtPassword.removeDrawables()
                }
            }

            override fun afterTextChanged(s: Editable?) { }
        })
    }

    private fun manageConfirmPasswordField(edtPassword: EditText, edtConfirmPassword: EditText, isReady: (EditText, EditText) -> Unit) {
        edtConfirmPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s.toString()
                // Empty confirmation text calls neither branch, so the field keeps whatever
                // drawables it had.
                if (text.isNotEmpty()) {
                    // Only edits to the confirmation field run this comparison, so later password
                    // edits are not rechecked here.
                    if (text == edtPassword.text.toString()) {
                        isReady(edtPassword, edtConfirmPassword)
                    } else {
                        edtConfirmPassword.removeDrawables()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) { }
        })
    }
}
