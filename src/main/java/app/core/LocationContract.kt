package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.ContactsContract
import androidx.activity.result.contract.ActivityResultContract
import de.talnolor.data.Location

/**
 * Picks a postal address from the contacts app; the address text comes back as a location still
 * to be refined, null when nothing was picked.
 */
class LocationContract : ActivityResultContract<Void?, Location?>() {
    private companion object {
        var context: Context? = null
    }

    override fun createIntent(context: Context, input: Void?): Intent {
        LocationContract.context = context.applicationContext
        return Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Location? {
        val uri = intent?.data
        if (resultCode != Activity.RESULT_OK || uri == null) return null
        val resolver = context?.contentResolver ?: return null
        val column = ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS
        return resolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0)?.let { Location(name = it, isToRefine = true) } else null
        }
    }
}
