/*
 * Wires two EditTexts through PasswordFieldManager and counts its two callbacks while text is set.
 * This checks that a password becomes valid only once it is long enough, and that the pair is
 * ready only when the confirmation equals it.
 */
package io.ralbetia.utils

import android.widget.EditText
import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PasswordFieldManagerTest {

    @Test
    fun passwordIsValidFromEightCharactersAndReadyWhenTheConfirmationMatches() {
        val context = RuntimeEnvironment.getApplication()
        val password = EditText(context)
        val confirmation = EditText(context)
        var valid = 0
        var ready = 0
        // The first lambda counts valid passwords and the second counts matching pairs, with its
        // two arguments ignored.
        PasswordFieldManager(password, confirmation).set({ valid++ }, { _, _ -> ready++ })

        password.setText("short")
        // The 5-character "short" is too short, so no callback fires.
        assertEquals(0, valid)
        password.setText("long enough")
        // The 11-character "long enough" fires the valid callback once.
        assertEquals(1, valid)

        confirmation.setText("long enou")
        // A 9-character prefix of the password does not match it, so ready stays 0.
        assertEquals(0, ready)
        confirmation.setText("long enough")
        assertEquals(1, ready)
    }
}
