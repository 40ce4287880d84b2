/*
 * Adapts an SQLiteProgram to i_2 by forwarding each binding call and close to the wrapped program
 * with the same index and value.
 */
package database

import android.database.sqlite.SQLiteProgram
import o3.i_2

/**
 * Open so that StatementWrapper can reuse these bindings for an SQLiteStatement.
 */
open class ProgramWrapper(private val delegate: SQLiteProgram) : i_2 {
    override fun r0(arg: Int) = delegate.bindNull(arg)

    override fun f0(arg: Int, value: Long) = delegate.bindLong(arg, value)

    override fun u(arg: Int, value: Double) = delegate.bindDouble(arg, value)

    override fun U(arg: Int, value: String) = delegate.bindString(arg, value)

    override fun j0(arg: Int, value: ByteArray) = delegate.bindBlob(arg, value)

    override fun close() = delegate.close()
}
