// Stand-in for Firebase Authentication (com.google.firebase.auth), which is not on Maven Central.
// Anonymous sign-in only, done locally: a new user gets a random uid and every token refresh a new
// random token. The signed-in user lives in memory for the life of the process.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.SecureRandom

class FirebaseAuth private constructor() {
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** Signs in as a new anonymous user, or answers with the current one when already anonymous. */
    @Synchronized
    fun signInAnonymously(): Task<AuthResult> {
        val user = currentUser?.takeIf { it.isAnonymous } ?: FirebaseUser(randomString(28), isAnonymous = true)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance

        private val random = SecureRandom()
        private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

        internal fun randomString(length: Int) =
            String(CharArray(length) { ALPHABET[random.nextInt(ALPHABET.length)] })
    }
}

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseUser internal constructor(val uid: String, val isAnonymous: Boolean) {
    private var token: String? = null

    /** The cached token, or a new one when asked to refresh or when there is none yet. */
    @Synchronized
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> {
        val current = token.takeUnless { forceRefresh } ?: FirebaseAuth.randomString(64).also { token = it }
        return Tasks.forResult(GetTokenResult(current))
    }
}

class GetTokenResult internal constructor(val token: String?)
