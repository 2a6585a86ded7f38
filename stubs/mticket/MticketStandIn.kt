// Stands in for the mobile ticket shop's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
// answers the shop's requests (de.rendavia.mticket.request.ShopClient) from its own data (shop.txt beside it):
// product and ticket sync, login, forgot password, the buy request, ticket transfer and receipts.
package mticket

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * The stand-in shop backend. Each request is a POST of a JSON object to a path; the answer is a JSON object, with
 * `message` on errors:
 * - `products` {backend}: the categories and products (with their form fields and sub-products);
 * - `login` {username, password}: 200 {token, name, customer_code} for an active account, 401 for an unknown user
 *   or a wrong password, 403 for a locked account;
 * - `password/forgot` {username}: 200 for a known account (the mail "is sent"), 404 otherwise;
 * - `tickets` {token, device_id}: the account's tickets (bound to the device that bought them) and credits;
 *   401 without a valid session;
 * - `register` {name, username, password}: a new active account (409 if the user name is taken);
 * - `cart` {token, cart}: the cart's amount, its layout (a block with the cart period, an error per unknown
 *   product), its products grouped by category (`groups`) and the payment methods (`payments`);
 * - `purchase` {token, password?, payment: {id}, cart}: checks the session (and a re-entered password, where sent;
 *   401), the products (400), then the payment: the payment provider (not rebuilt) answers unpaid, so a cart is
 *   issued as tickets only once a test's own call set [paymentConfirmed] (402 otherwise); the answer has the
 *   purchase ids and the total;
 *   a cart item is {product, quantity} or the app's cart entry {identifier, fields: {quantity, location, destination},
 *   subproducts: {field: its form's values {sub-product id: count}}}; a ticket names the stations and extras chosen;
 * - `transfer` {token, purchase_id, device_id}: binds the ticket to that device;
 * - `receipt` {token, purchase_id}: "sends" the receipt for a purchase of the account.
 */
object MticketStandIn {
    class Category(val id: String, val name: String, val description: String)
    class Field(val name: String, val type: String, val label: String, val required: Boolean, val min: String, val max: String, val default: String)
    class Sub(val id: String, val title: String, val price: BigDecimal)
    class Product(val id: String, val category: String?, val title: String, val description: String, val price: BigDecimal,
                  val currency: String, val minutes: Long, val fields: List<Field>, val subs: MutableList<Sub> = ArrayList(),
                  val variants: MutableList<String> = ArrayList(), var hint: String? = null,
                  val subforms: MutableMap<String, String> = HashMap(), val dependencies: MutableMap<String, String> = HashMap())
    class Station(val id: String, val name: String, val lat: Double, val lon: Double)
    class Account(val user: String, val password: String, val state: String, val name: String, val code: String)
    class Ticket(val user: String, val purchaseId: String, val product: Product, val begin: Long, var deviceId: String?, val chosen: String = "")

    private val categories = ArrayList<Category>()
    private val products = LinkedHashMap<String, Product>()
    private val stations = ArrayList<Station>()
    private val accounts = ConcurrentHashMap<String, Account>()
    private val tickets = CopyOnWriteArrayList<Ticket>()
    private val sessions = ConcurrentHashMap<String, String>()

    /** The payment provider's answer: unpaid, unless a test sets it. */
    @Volatile
    var paymentConfirmed = false

    /** The requests received, by path, in order (what the app sent). */
    val received = CopyOnWriteArrayList<Pair<String, JsonObject>>()

    init {
        val text = MticketStandIn::class.java.getResource("/mticket/shop.txt")?.readText()
            ?: throw IllegalStateException("mticket/shop.txt is not on the class path")
        val now = System.currentTimeMillis()
        for (line in text.lines()) {
            if (line.isBlank() || line.startsWith("#")) continue
            val f = line.split("|")
            when (f[0]) {
                "category" -> categories.add(Category(f[1], f[2], f[3]))
                "product" -> products[f[1]] = Product(f[1], f[2].ifEmpty { null }, f[3], f[4], BigDecimal(f[5]), f[6], f[7].toLong(),
                    f[8].split(";").filter { it.isNotEmpty() }.map { it.split(":").let { p -> Field(p[0], p[1], p[2], p[3] == "1", p[4], p[5], p[6]) } })
                "subproduct" -> products.getValue(f[1]).subs.add(Sub(f[2], f[3], BigDecimal(f[4])))
                "variant" -> products.getValue(f[1]).variants.add(f[2])
                "hint" -> products.getValue(f[1]).hint = f[2]
                "subform" -> products.getValue(f[1]).subforms[f[2]] = f[3]
                "dependency" -> products.getValue(f[1]).dependencies[f[2]] = f[3]
                "station" -> stations.add(Station(f[1], f[2], f[3].toDouble(), f[4].toDouble()))
                "account" -> accounts[f[1]] = Account(f[1], f[2], f[3], f[4], f[5])
                "ticket" -> tickets.add(Ticket(f[1], f[2], products.getValue(f[3]), now + f[4].toLong() * 60000, null))
            }
        }
    }

    /** The server's base URL, http://127.0.0.1:<port>/; the first use starts it on a free port. */
    val url: String by lazy {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.executor = Executors.newFixedThreadPool(2) { task -> Thread(task, "mticket-stand-in").apply { isDaemon = true } }
        server.createContext("/") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
        "http://127.0.0.1:${server.address.port}/"
    }

    private class Refusal(val code: Int, message: String) : RuntimeException(message)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        var code = 200
        val response = try {
            val request = JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
            received.add(path to request)
            serve(path, request)
        } catch (e: Refusal) {
            code = e.code
            JsonObject().apply { addProperty("message", e.message) }
        } catch (e: RuntimeException) {
            code = 400
            JsonObject().apply { addProperty("message", "Bad request: ${e.message}") }
        }
        val bytes = response.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun serve(path: String, req: JsonObject): JsonObject = when (path) {
        "products" -> productSync()
        "login" -> login(req)
        "password/forgot" -> forgotPassword(req)
        "tickets" -> ticketSync(req)
        "register" -> register(req)
        "cart" -> cart(req)
        "purchase" -> purchase(req)
        "transfer" -> transfer(req)
        "receipt" -> receipt(req)
        "geo" -> nearbyStations(req)
        "stations" -> matchingStations(req)
        else -> throw Refusal(404, "No service $path")
    }

    private fun JsonObject.string(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun account(req: JsonObject): Account =
        sessions[req.string("token") ?: ""]?.let { accounts[it] } ?: throw Refusal(401, "Please log in again.")

    private fun productSync() = JsonObject().apply {
        add("categories", JsonArray().apply {
            categories.forEach { c -> add(JsonObject().apply { addProperty("id", c.id); addProperty("name", c.name); addProperty("description", c.description) }) }
        })
        add("products", JsonArray().apply { products.values.forEach { add(product(it)) } })
    }

    private fun product(p: Product) = JsonObject().apply {
        addProperty("identifier", "tickeos-${p.id}")
        addProperty("title", p.title)
        addProperty("description", p.description)
        addProperty("price", p.price)
        addProperty("currency", p.currency)
        p.category?.let { addProperty("category", it) }
        addProperty("type", "PRODUCT_TICKEOS")
        if (p.variants.isNotEmpty()) add("variants", JsonArray().apply { p.variants.forEach { add("tickeos-$it") } })
        p.hint?.let { addProperty("validity_hint", it) }
        if (p.dependencies.isNotEmpty()) add("dependencies", JsonObject().apply { p.dependencies.forEach { (k, v) -> addProperty(k, v) } })
        add("fields", JsonArray().apply {
            p.fields.forEach { f ->
                add(JsonObject().apply {
                    addProperty("name", f.name)
                    addProperty("type", f.type)
                    addProperty("label", f.label)
                    addProperty("required", f.required)
                    f.min.toDoubleOrNull()?.let { addProperty("min", it) }
                    f.max.toDoubleOrNull()?.let { addProperty("max", it) }
                    if (f.default.isNotEmpty()) addProperty("default_value", f.default)
                    if (f.type == "location") add("config", JsonObject().apply { addProperty("geo_url", "geo"); addProperty("autocomplete_url", "stations") })
                    p.subforms[f.name]?.let { sub -> add("config", JsonObject().apply { addProperty("identifier", "tickeos-$sub") }) }
                    if (f.type == "subproducts") add("choices", JsonArray().apply {
                        p.subs.forEach { s -> add(JsonObject().apply { addProperty("id", s.id); addProperty("title", s.title); addProperty("price", s.price) }) }
                    })
                })
            }
        })
    }

    private fun stationList(found: List<Station>) = JsonObject().apply {
        add("locations", JsonArray().apply {
            found.forEach { s -> add(JsonObject().apply { addProperty("id", s.id); addProperty("name", s.name); addProperty("lat", s.lat); addProperty("lon", s.lon) }) }
        })
    }

    /** The stations within 2 km of {lat, lon} (an equirectangular distance is close enough at that range). */
    private fun nearbyStations(req: JsonObject): JsonObject {
        val lat = req.get("lat").asDouble
        val lon = req.get("lon").asDouble
        return stationList(stations.filter {
            val x = Math.toRadians(it.lon - lon) * Math.cos(Math.toRadians((it.lat + lat) / 2))
            val y = Math.toRadians(it.lat - lat)
            6371000 * Math.sqrt(x * x + y * y) <= 2000
        })
    }

    /** The stations whose name holds {query}, case aside. */
    private fun matchingStations(req: JsonObject): JsonObject {
        val query = req.string("query") ?: ""
        return stationList(stations.filter { it.name.contains(query, ignoreCase = true) })
    }

    private fun login(req: JsonObject): JsonObject {
        val account = accounts[req.string("username") ?: ""]
        if (account == null || account.password != req.string("password")) throw Refusal(401, "User name or password is wrong.")
        if (account.state != "active") throw Refusal(403, "This account is locked.")
        val token = UUID.randomUUID().toString()
        sessions[token] = account.user
        return JsonObject().apply {
            addProperty("token", token)
            addProperty("name", account.name)
            addProperty("customer_code", account.code)
            addProperty("credits", true)
        }
    }

    private fun forgotPassword(req: JsonObject): JsonObject {
        val account = accounts[req.string("username") ?: ""] ?: throw Refusal(404, "No account with this user name.")
        return JsonObject().apply { addProperty("message", "A mail to reset the password was sent to ${account.user}.") }
    }

    private fun ticketSync(req: JsonObject): JsonObject {
        val account = account(req)
        return JsonObject().apply {
            addProperty("server_time", System.currentTimeMillis())
            add("tickets", JsonArray().apply {
                tickets.filter { it.user == account.user }.forEach { t ->
                    add(JsonObject().apply {
                        addProperty("purchase_id", t.purchaseId)
                        addProperty("title", t.product.title)
                        addProperty("description", t.product.description + t.chosen)
                        addProperty("validity_begin", t.begin)
                        addProperty("validity_end", t.begin + t.product.minutes * 60000)
                        addProperty("device_id", t.deviceId)
                        if (t.deviceId != null && t.deviceId == req.string("device_id")) {
                            addProperty("template", "${t.product.title} · ${t.purchaseId} · ${account.name}")
                        }
                    })
                }
            })
            add("credits", JsonArray())
        }
    }

    private fun register(req: JsonObject): JsonObject {
        val user = req.string("username")?.takeIf { it.isNotBlank() } ?: throw Refusal(400, "A user name is needed.")
        val password = req.string("password")?.takeIf { it.isNotEmpty() } ?: throw Refusal(400, "A password is needed.")
        synchronized(accounts) {
            if (accounts.containsKey(user)) throw Refusal(409, "There is already an account for $user.")
            accounts[user] = Account(user, password, "active", req.string("name") ?: user, "C-" + (1001 + accounts.size))
        }
        return JsonObject().apply { addProperty("message", "Welcome, ${req.string("name")}.") }
    }

    private fun itemProductId(item: JsonObject) = (item.string("product") ?: item.string("identifier"))?.substringAfter("tickeos-") ?: ""

    private fun itemQuantity(item: JsonObject) = item.get("quantity")?.asInt ?: item.getAsJsonObject("fields")?.get("quantity")?.asInt ?: 1

    /** The item's sub-products with their counts: the values of its subproducts fields' forms named like a sub-product. */
    private fun itemSubs(item: JsonObject, product: Product): List<Pair<Sub, Int>> =
        item.getAsJsonObject("subproducts")?.entrySet().orEmpty().flatMap { (_, form) ->
            form.asJsonObject.entrySet().mapNotNull { (id, count) -> product.subs.firstOrNull { it.id == id }?.let { it to count.asInt } }
        }

    private fun itemPrice(item: JsonObject, product: Product): BigDecimal =
        (product.price + itemSubs(item, product).fold(BigDecimal.ZERO) { a, (s, n) -> a + s.price * BigDecimal(n) }) * BigDecimal(itemQuantity(item))

    /** What the item chose, as the ticket names it: " · From – To · Bicycle ×1". */
    private fun itemChoice(item: JsonObject, product: Product): String {
        val stations = listOf("location", "destination").mapNotNull { item.getAsJsonObject("fields")?.getAsJsonObject(it)?.string("name") }
        return (listOf(stations.joinToString(" – ")) + itemSubs(item, product).map { (s, n) -> "${s.title} ×$n" })
            .filter { it.isNotEmpty() }.joinToString("") { " · $it" }
    }

    private fun cart(req: JsonObject): JsonObject {
        val items = req.getAsJsonArray("cart")?.map { it.asJsonObject } ?: emptyList()
        var total = BigDecimal.ZERO
        val errors = JsonArray()
        val groups = LinkedHashMap<String, JsonArray>()
        items.forEach { item ->
            val product = products[itemProductId(item)]
            if (product == null) {
                errors.add(JsonObject().apply { addProperty("field", "product"); addProperty("message", "The product ${itemProductId(item)} is no longer sold.") })
            } else {
                total += itemPrice(item, product)
                val group = categories.firstOrNull { it.id == product.category }?.name ?: "Tickets"
                groups.getOrPut(group) { JsonArray() }.add(JsonObject().apply { addProperty("identifier", "tickeos-${product.id}") })
            }
        }
        return JsonObject().apply {
            add("amount", JsonObject().apply { addProperty("value", total); addProperty("currency", products.values.first().currency) })
            add("layout", JsonObject().apply {
                add("layout_blocks", JsonArray().apply {
                    add(JsonObject().apply { addProperty("title", "Cart"); addProperty("text", "Products stay in the cart for 30 minutes.") })
                })
                add("errors", errors)
            })
            add("groups", JsonArray().apply {
                groups.forEach { (name, refs) -> add(JsonObject().apply { addProperty("code", name); addProperty("type", "category"); addProperty("requiresLogin", true); add("products", refs) }) }
            })
            add("payments", JsonArray().apply {
                add(JsonObject().apply { addProperty("id", "invoice"); addProperty("type", "invoice"); addProperty("login_required", false) })
            })
        }
    }

    private fun purchase(req: JsonObject): JsonObject {
        val account = account(req)
        if (req.has("password") && account.password != req.string("password")) throw Refusal(401, "The password is wrong.")
        val cart = req.getAsJsonArray("cart") ?: throw Refusal(400, "The cart is empty.")
        if (cart.size() == 0) throw Refusal(400, "The cart is empty.")
        var total = BigDecimal.ZERO
        val bought = cart.map { it.asJsonObject }.map { item ->
            val id = itemProductId(item)
            val product = products[id] ?: throw Refusal(400, "No product $id.")
            total += itemPrice(item, product)
            product to itemChoice(item, product)
        }
        if (req.getAsJsonObject("payment") == null || !paymentConfirmed) throw Refusal(402, "The payment of ${total.toPlainString()} was not made.")
        val now = System.currentTimeMillis()
        val ids = JsonArray()
        bought.forEach { (product, chosen) ->
            val purchaseId = "P-" + (6000 + tickets.size)
            tickets.add(Ticket(account.user, purchaseId, product, now, req.string("device_id"), chosen))
            ids.add(purchaseId)
        }
        return JsonObject().apply {
            add("purchase_ids", ids)
            addProperty("total", total)
        }
    }

    private fun transfer(req: JsonObject): JsonObject {
        val account = account(req)
        val ticket = tickets.firstOrNull { it.user == account.user && it.purchaseId == req.string("purchase_id") }
            ?: throw Refusal(404, "No such ticket.")
        ticket.deviceId = req.string("device_id")
        return JsonObject().apply { addProperty("message", "The ticket ${ticket.purchaseId} is now on this device.") }
    }

    private fun receipt(req: JsonObject): JsonObject {
        val account = account(req)
        val ticket = tickets.firstOrNull { it.user == account.user && it.purchaseId == req.string("purchase_id") }
            ?: throw Refusal(404, "No such purchase.")
        return JsonObject().apply { addProperty("message", "The receipt for ${ticket.purchaseId} was sent to ${account.user}.") }
    }
}
