// Stand-in for Realm's io.realm.annotations.PrimaryKey: the field insertOrUpdate matches stored
// objects by.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
