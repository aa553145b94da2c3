// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), which is not on Maven Central.
// request() emits whether every permission is granted at the time of subscription; when some are not,
// it also asks the system for them, so a later request can succeed.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {
    fun request(vararg permissions: String): Observable<Boolean> = Observable.fromCallable {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isNotEmpty()) ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
        missing.isEmpty()
    }

    private companion object {
        const val REQUEST_CODE = 0x5eed
    }
}
