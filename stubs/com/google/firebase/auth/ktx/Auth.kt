// Stand-in for the Kotlin extensions of Firebase Authentication (com.google.firebase.auth.ktx): Firebase.auth(app).
package com.google.firebase.auth.ktx

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

fun Firebase.auth(app: FirebaseApp): FirebaseAuth = FirebaseAuth.getInstance(app)
