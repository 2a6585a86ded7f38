/*
 * Holds app configuration in memory in a process-wide singleton and writes parts of it to
 * app-private JSON files. saveEventGroups publishes the new event group configuration through
 * eventGroupConfig and hands the same object to JsonFileStore, while saveProductFilters serializes
 * the filter list itself with Gson. Each write locks on its file-name string literal, and Kotlin
 * interns string literals, so concurrent writes to the same file run one after another. Both save
 * methods do file I/O and are marked @WorkerThread.
 */
package app.core

import android.content.Context
import android.util.Log

import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData

import app.core.OnlineAppConfiguration.GroupConfigurations
import com.google.gson.Gson
import com.google.gson.JsonIOException
import de.talnolor.data.MapConfigs
import de.talnolor.data.request.events.EventGroupConfiguration
import kotlinx.coroutines.flow.MutableStateFlow

import java.io.IOException
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

object ConfigStore {

    val cache = HashMap<Any, Any>()

    val orderedCache = LinkedHashMap<Any, Any>()

    val eventGroupConfig = MutableLiveData<EventGroupConfiguration?>()

    @WorkerThread
    fun saveEventGroups(eventGroupConfiguration: EventGroupConfiguration?, context: Context) {
        // postValue hands the value to the main thread asynchronously, so observers may see it
        // before or after the file write below finishes.
        eventGroupConfig.postValue(eventGroupConfiguration)
        synchronized("event_groups.json") { JsonFileStore.write(context, eventGroupConfiguration, "event_groups.json") }
    }

    @WorkerThread
    fun saveProductFilters(context: Context, list: ArrayList<ProductFilter>) {
        synchronized("product_filter_config.json") {
            // The explicit Type gives Gson the generic list type to serialize with, instead of the
            // bare runtime ArrayList class.
            val type: Type = ProductFilterListToken().type
            try {
                val outputWriter = OutputStreamWriter(context.applicationContext.openFileOutput("product_filter_config.json", Context.MODE_PRIVATE))
                outputWriter.use {
                    val converter = Gson()
                    converter.toJson(list, type, outputWriter)
                }
            } catch (e: IOException) {
                Log.e("ConfigStore", "Could not write product_filter_config.json", e)
                // A failed write deletes the file, so a partly written file with truncated JSON is
                // not left behind.
                context.applicationContext.deleteFile("product_filter_config.json")
            } catch (e: JsonIOException) {
                Log.e("ConfigStore", "Could not write product_filter_config.json", e)
                context.applicationContext.deleteFile("product_filter_config.json")
            }
        }
    }

    val filterConfigLiveData: MutableLiveData<FilterConfig?> = MutableLiveData<FilterConfig?>(null)

    var loaded = false

    var productFilters: List<ProductFilter>? = null

    var connectionGroupConfigs: GroupConfigurations? = null

    var mapConfigs: MapConfigs? = null

    val state = MutableStateFlow(null)
}
