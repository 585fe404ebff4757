/*
 * Reads and writes MoneyBack rows through MagentaBaseDao and exposes the operations as
 * Observables. fromCallable defers the database call until subscription and runs it on the
 * subscriber's thread, since no scheduler is set here; exceptions reach onError.
 */
package com.valmelia.booking.lib.store.database

import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTableConfig
import com.valmelia.booking.lib.model.MoneyBack

import rx.Observable

open class MoneyBackDao : MagentaBaseDao<MoneyBack, Long> {

    constructor(clazz: Class<MoneyBack>) : super(clazz)

    constructor(
            connectionSource: ConnectionSource,
            clazz: Class<MoneyBack>
    ) : super(connectionSource, clazz)

    constructor(
            connectionSource: ConnectionSource,
            tableConfig: DatabaseTableConfig<MoneyBack>
    ) : super(connectionSource, tableConfig)


    open fun getAllMoneyBack(): Observable<List<MoneyBack>> {
        return Observable.fromCallable { queryForAll() }
    }

    fun createMoneyBack(data: MoneyBack): Observable<Int> {
        return Observable.fromCallable { create(data) }
    }

    fun updateMoneyBack(data: MoneyBack): Observable<Int> {
        return Observable.fromCallable { update(data) }
    }

    /**
     * Deletes every row whose receipt_id column equals the argument and emits the number of rows
     * removed, which is 0 when none match.
     */
    fun deleteMoneyBackById(receipId: String?): Observable<Int> {
        return Observable.fromCallable {
            val delete = deleteBuilder()
            delete.where().eq("receipt_id", receipId)
            delete.delete()
        }
    }

    /**
     * Both overrides only delegate to the base class. createMoneyBack calls this create, so an
     * override in a subclass also applies there.
     */
    override fun create(data: MoneyBack): Int {
        return super.create(data)
    }

    override fun delete(data: MoneyBack): Int {
        return super.delete(data)
    }

}
