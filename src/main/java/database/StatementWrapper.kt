/*
 * Adds execution to the binding wrapper: S runs executeInsert and r runs executeUpdateDelete on
 * the wrapped statement.
 */
package database

import android.database.sqlite.SQLiteStatement
import o3.k_2

class StatementWrapper(private val statement: SQLiteStatement) :
    ProgramWrapper(statement), k_2
{
    override fun S(): Long = statement.executeInsert()
    override fun r(): Int = statement.executeUpdateDelete()
}
