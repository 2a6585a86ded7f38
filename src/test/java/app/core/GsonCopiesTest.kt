/*
 * Plain JUnit tests of the project's Gson helpers. JsonConfigBuilder is checked as it builds Gson
 * instances with a date pattern, extra type factories and null handling. EnumTypeAdapterFactory
 * and ReflectiveTypeAdapter are checked for how they choose names and runtime types.
 * ReflectionConstructor and TreeSetFactory must build new instances on each call and wrap
 * construction failures with their cause. The nested classes give each case a fixed shape to write
 * and read.
 */
package app.core

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TreeSet

class GsonCopiesTest {
    class Rating(val comment: String?, val at: Date)
    class Note(val text: String?)

    enum class Light {
        @SerializedName("green") GO,
        STOP { override fun toString() = "halt" }
    }

    open class Shape(val name: String)
    class Circle(name: String, val radius: Int) : Shape(name)

    /**
     * Fixtures for the three construction failures: an init block that throws, an abstract class
     * and a private constructor.
     */
    class Failing { init { throw IllegalStateException("boom") } }
    abstract class Abstract
    class Hidden private constructor()

    /**
     * The returned adapter always writes the given text as a JSON string and reads null, so the
     * output shows which adapter was chosen.
     */
    private fun <T> writing(text: String) = object : TypeAdapter<T>() {
        override fun write(out: JsonWriter, value: T?) { out.value(text) }
        override fun read(reader: JsonReader): T? = null
    }

    @Test
    fun copiesBuildAndAdapt() {
        // As the flow SDK posts: a builder with a date pattern makes the Gson that writes the body.
        val builder = JsonConfigBuilder()
        builder.datePattern = "yyyy-MM-dd HH:mm:ss.SSS"
        val at = GregorianCalendar(2020, 0, 2, 3, 4, 5).apply { set(Calendar.MILLISECOND, 6) }.time
        val json = builder.create().toJson(Rating("fine", at))
        assertEquals("{\"comment\":\"fine\",\"at\":\"2020-01-02 03:04:05.006\"}", json)
        // Reading back through another Gson from the same builder gives an equal Date, so the
        // pattern keeps the milliseconds in both directions.
        assertEquals(at, builder.create().fromJson(json, Rating::class.java).at)
        // The newest type factory comes first.
        builder.typeFactories.add(TypeAdapters.newFactory(Shape::class.java, writing<Shape>("older")))
        // Two factories claim Shape; the output must come from the one added last.
        builder.typeFactories.add(TypeAdapters.newFactory(Shape::class.java, writing<Shape>("newer")))
        val gson = builder.create()
        assertEquals("\"newer\"", gson.toJson(Shape("s")))

        // Enums go by name or @SerializedName (read also by toString()), a constant with a body
        // through its enum; other types get no adapter.
        val factory = EnumTypeAdapterFactory()
        val lights = factory.create(Gson(), TypeToken.get(Light::class.java))
        assertEquals("\"green\"", lights.toJson(Light.GO))
        assertEquals(Light.GO, lights.fromJson("\"green\""))
        assertEquals(Light.STOP, lights.fromJson("\"halt\""))
        // An adapter asked for STOP's own subclass writes the constant's name, not its toString
        // text.
        assertEquals("\"STOP\"", factory.create(Gson(), TypeToken.get(Light.STOP.javaClass)).toJson(Light.STOP))
        // Enum itself and types that are not enums get null, so Gson moves on to other factories.
        assertNull(factory.create(Gson(), TypeToken.get(Enum::class.java)))
        assertNull(factory.create(Gson(), TypeToken.get(String::class.java)))

        // A value is written as its own type, unless the declared adapter is not the reflective one.
        val plain = Gson()
        // The declared adapter is plain Gson's reflective one for Shape, so a Circle is written
        // with its own fields, radius included.
        val shapes = ReflectiveTypeAdapter(plain, plain.getAdapter(Shape::class.java), Shape::class.java)
        assertEquals(JsonParser.parseString("{\"name\":\"c\",\"radius\":2}"), JsonParser.parseString(shapes.toJson(Circle("c", 2))))
        assertEquals("c", shapes.fromJson("{\"name\":\"c\",\"radius\":2}").name)
        // When the declared adapter is not reflective, it is used as given, even for a Circle
        // value.
        val custom = ReflectiveTypeAdapter(plain, writing<Shape>("custom"), Shape::class.java)
        assertEquals("\"custom\"", custom.toJson(Circle("c", 2)))

        // Object constructors make a new instance each time.
        val lists = ReflectionConstructor(ArrayList::class.java.getConstructor())
        assertTrue((lists.construct() as ArrayList<*>).isEmpty())
        assertNotSame(lists.construct(), lists.construct())
        val sets = TreeSetFactory()
        assertTrue((sets.construct() as TreeSet<*>).isEmpty())
        assertNotSame(sets.construct(), sets.construct())
    }

    @Test
    fun aFailedConstructionIsReportedWithItsCause() {
        val failing = Failing::class.java.getConstructor()
        // The message names the constructor, and the cause is the exception thrown in the init
        // block.
        val thrown = assertThrows(RuntimeException::class.java) { ReflectionConstructor(failing).construct() }
        assertEquals("Failed to invoke $failing with no args", thrown.message)
        assertEquals("boom", thrown.cause!!.message)
        val abstract = assertThrows(RuntimeException::class.java) { ReflectionConstructor(Abstract::class.java.getDeclaredConstructor()).construct() }
        assertTrue(abstract.cause is InstantiationException)
        // A private constructor fails with IllegalAccessException as the cause, behind a fixed
        // message prefix.
        val hidden = assertThrows(RuntimeException::class.java) { ReflectionConstructor(Hidden::class.java.getDeclaredConstructor()).construct() }
        assertTrue(hidden.message!!.startsWith("Unexpected IllegalAccessException occurred (Gson 2.9.1)."))
        assertTrue(hidden.cause is IllegalAccessException)
    }

    @Test
    fun aNewBuilderLeavesNullFieldsOut() {
        // Like Gson's own builder: nulls are written only when serializeNulls is set.
        val builder = JsonConfigBuilder()
        // A new builder leaves out null fields, so a Note with null text is written as an empty
        // object.
        assertEquals("{}", builder.create().toJson(Note(null)))
        builder.serializeNulls = true
        assertEquals("{\"text\":null}", builder.create().toJson(Note(null)))
    }
}
