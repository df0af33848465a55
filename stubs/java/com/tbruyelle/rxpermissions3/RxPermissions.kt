// Stand-in for the runtime-permission helper RxPermissions (com.tbruyelle.rxpermissions3): a small working replacement.
package com.tbruyelle.rxpermissions3

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class RxPermissions(private val fragment: Fragment) {
    /** Emits true when every permission is granted, at once if they already are, else after the request. */
    fun request(vararg permissions: String): Observable<Boolean> {
        if (permissions.all { ContextCompat.checkSelfPermission(fragment.requireContext(), it) == PackageManager.PERMISSION_GRANTED }) {
            return Observable.just(true)
        }
        val request = Request()
        fragment.childFragmentManager.beginTransaction().add(request, null).commitNow()
        // The request starts on this call, not on subscribe as in RxPermissions; result is a
        // PublishSubject, so an answer that comes before subscribing is lost.
        request.launcher.launch(arrayOf(*permissions))
        return request.result
    }

    /** A headless fragment that asks for the permissions and removes itself once answered. */
    class Request : Fragment() {
        val result: PublishSubject<Boolean> = PublishSubject.create()
        val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            result.onNext(it.isNotEmpty() && it.values.all { granted -> granted })
            result.onComplete()
            parentFragmentManager.beginTransaction().remove(this).commit()
        }
    }
}
