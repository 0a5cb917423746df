// Stands in for Firebase (Google's servers can't be had here): the entry object that the ktx
// extensions Firebase.analytics and Firebase.crashlytics hang on.
package com.google.firebase.ktx

object Firebase
