// Stand-in for Realm's io.realm.annotations.RealmModule: names the model classes a configuration
// added with RealmConfiguration.Builder.addModule may hold.
package io.realm.annotations

import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class RealmModule(val classes: Array<KClass<*>> = [])
