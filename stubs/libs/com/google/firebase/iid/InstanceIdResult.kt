// Stand-in for firebase-iid's InstanceIdResult: what FirebaseInstanceId.getInstanceId() completes
// with.
package com.google.firebase.iid

interface InstanceIdResult {
    val token: String
}
