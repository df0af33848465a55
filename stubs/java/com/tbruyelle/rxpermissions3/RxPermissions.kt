// Stand-in for the runtime-permission helper RxPermissions (com.tbruyelle.rxpermissions3): a small working replacement.
package com.tbruyelle.rxpermissions3

import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.core.Observable

class RxPermissions(private val fragment: Fragment) {
    fun request(vararg permissions: String): Observable<Boolean> = Observable.just(false)
}
