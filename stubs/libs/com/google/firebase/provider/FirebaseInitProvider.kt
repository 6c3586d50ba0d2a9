// Stand-in for Firebase's FirebaseInitProvider: declared in the manifest, it is created with the
// app process and hands the app's context to FirebaseInstanceId and FirebaseMessaging.
package com.google.firebase.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.google.firebase.iid.FirebaseInstanceId

class FirebaseInitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        FirebaseInstanceId.initialize(context!!)
        return false
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
