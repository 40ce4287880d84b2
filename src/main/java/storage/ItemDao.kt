/*
 * Access to stored AppItem rows: list all of them, look one up by package name, insert one
 * (returning a Long) and update one.
 */
package storage

interface ItemDao {

    fun getAll(): List<AppItem>

    fun findByPackage(pkgName: String): AppItem?

    fun insert(item: AppItem): Long

    fun update(item: AppItem)
}
