/*
 * Loads ApplicationOwner implementations via ServiceLoader into moduleMap, keyed by simple class
 * name.
 */
package com.talberel.soa.android.base

import android.app.Application
import android.content.Context

import java.util.ServiceLoader

 object SoaContainer {
    val moduleMap = hashMapOf<String, ApplicationOwner>()


    fun init(context:Application){
        moduleMap.clear()
        val moduleLoader: ServiceLoader<ApplicationOwner> = ServiceLoader.load(ApplicationOwner::class.java,
            javaClass.classLoader)

        moduleLoader.toList().forEach {
            // If two classes in different packages share a simple name, the one loaded later
            // replaces the earlier.
            val client = it.javaClass.simpleName
            moduleMap[client] = it
        }
    }

    fun routeOf(context:Context,path:String){
    }
}
