// Replacement for the shop's server (stubs/server): the shop's own data (configuration, offices,
// zones, catalogue, promotions, levels, image colours), read from the data file
// stubs/server/resources/stubserver/shop.json and turned into the JSON shapes the app reads.
package com.evlarix.foodexpress.stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject

class ShopData(
    val config: JsonObject = JsonObject(),
    val cashback_percent: Int = 0,
    val bonus_limit_percent: Int = 100,
    val terms: String = "",
    val offices: List<Office> = listOf(),
    val zones: List<Zone> = listOf(),
    val categories: List<CategoryData> = listOf(),
    val products: List<ProductData> = listOf(),
    val promos: List<PromoData> = listOf(),
    val levels: List<LevelData> = listOf(),
    val images: Map<String, String> = mapOf()
) {
    class Office(val id: String = "", val name: String = "", val description: String = "")
    class Zone(val id: String = "", val name: String = "", val free_gte: Int = 0, val description: String = "",
               val price: Int = 0, val active: Boolean = true, val office_id: String = "")
    class CategoryData(val id: String = "", val name: String = "", val children: List<CategoryData>? = null)
    class ProductData(val id: String = "", val category: String = "", val name: String = "", val preview: String = "",
                      val description: String = "", val price: Int = 0, val measure: String = "",
                      val media: List<String> = listOf(), val type: String = "", val active: Boolean = true,
                      val extras: List<String> = listOf())
    class PromoData(val id: String = "", val name: String = "", val description: String = "",
                    val product_id: String? = null, val media: List<String> = listOf(), val active: Boolean = true)
    class LevelData(val id: String = "", val lvl: Int = 0, val value: Int = 0)

    fun product(id: String): ProductData? = products.firstOrNull { it.id == id }

    /** The category and every category below it, found by id anywhere in the tree. */
    fun categoryWithChildren(id: String): List<CategoryData> {
        fun find(list: List<CategoryData>?): CategoryData? =
            list?.firstNotNullOfOrNull { if (it.id == id) it else find(it.children) }
        fun flatten(c: CategoryData): List<CategoryData> = listOf(c) + (c.children ?: listOf()).flatMap { flatten(it) }
        return find(categories)?.let { flatten(it) } ?: listOf()
    }

    fun categoryName(id: String): String = categoryWithChildren(id).firstOrNull()?.name ?: ""

    /** Configuration as `applications/{app_id}` answers it: `settings` goes out as a JSON string. */
    fun configJson(): JsonObject = config.deepCopy().also { c ->
        c.get("settings")?.takeIf { it.isJsonObject }?.let { c.addProperty("settings", it.toString()) }
    }

    fun categoryJson(c: CategoryData): Map<String, Any?> = linkedMapOf(
        "id" to c.id, "name" to c.name, "children" to c.children?.map { categoryJson(it) })

    fun productJson(p: ProductData): Map<String, Any?> = linkedMapOf(
        "id" to p.id, "name" to p.name, "preview" to p.preview, "description" to p.description,
        "price" to p.price, "measure" to p.measure, "media" to p.media.map { mapOf("id" to it) },
        "active" to p.active, "status" to "accepted",
        "type" to p.type.ifEmpty { configSettings()?.get("product_type")?.asString ?: "product" },
        "category" to mapOf("id" to p.category, "name" to categoryName(p.category)))

    /** `{"order": [ids], "products": {id: product}}` for the given products, in the given order. */
    fun detailedProducts(list: List<ProductData>): Map<String, Any?> = linkedMapOf(
        "order" to list.map { it.id }, "products" to list.associate { it.id to productJson(it) })

    fun promoJson(p: PromoData): Map<String, Any?> = linkedMapOf(
        "id" to p.id, "name" to p.name, "description" to p.description, "product_id" to p.product_id,
        "media" to p.media.map { mapOf("id" to it) }, "active" to p.active, "status" to "accepted")

    fun configSettings(): JsonObject? = config.get("settings")?.takeIf { it.isJsonObject }?.asJsonObject

    fun configInt(key: String): Int = config.get(key)?.takeIf { !it.isJsonNull }?.asInt ?: 0

    companion object {
        const val DEFAULT_RESOURCE = "stubserver/shop.json"

        fun parse(json: String): ShopData = Gson().fromJson(json, ShopData::class.java)

        fun load(resource: String = DEFAULT_RESOURCE): ShopData {
            val stream = ShopData::class.java.classLoader.getResourceAsStream(resource)
                ?: error("data file $resource not found on the classpath")
            return parse(stream.use { it.readBytes().toString(Charsets.UTF_8) })
        }
    }
}
