package com.valmelia.booking.lib.utils.errors

import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Выполнение работы из потоке в IO и возврат в основной поток (UI)
 */
internal fun <T> Single<T>.withIoAndMainThread(): Single<T> = this
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
