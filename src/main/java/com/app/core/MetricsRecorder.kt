/*
 * Records metric values asynchronously by grouping them into cached entries keyed by name, type
 * flags, value bucket and chosen dimension values. Each record call hands its work to the worker.
 * That task derives the bucket label, builds the group key, then fetches or creates an entry, adds
 * the value and writes it back to the cache.
 */
package com.app.core

import org.json.JSONObject

class MetricsRecorder(
    val metricsName: String,
    val types: Int,
    val dimensions: List<String>?,
    val interval: List<Number>?,
    val cache: MetricsCache,
    val worker: TaskExecutor2
): MetricsSink {

    // Returns the "(lower,upper)" bucket the value falls into, or null when bucketing is off.
    private fun formatBucket(value: Any?, interval: List<Number>?): String? {
        // Bit 0x10 of types turns bucketing on. For example, with interval [10,100] the value 50
        // gives "(10,100)", 5 gives "(,10)" and 500 gives "(100,+)".
        if (types and 0x10 > 0) {
            if (!interval.isNullOrEmpty() && value is Number) {
                val v = value.toDouble()
                var start = ""
                var end = "+"
                for (bin in interval) {
                    val b = bin.toDouble()
                    if (v < b) {
                        end = String.format("%.0f", b)
                        break
                    }
                    start = String.format("%.0f", b)
                }
                return "($start,$end)"
            }
        }
        return null
    }

    private fun getOrCreateEntry(groupId: String, params: JSONObject?, metricsInterval: String?): MetricsEntry {
        return cache[groupId] ?: MetricsEntry(
            metricsName,
            groupId,
            types,
            System.currentTimeMillis(),
            if (params != null) JsonParams.fromJson(params) else null,
            metricsInterval
        )
    }

    override fun record(value: Any?, params: JSONObject?) {
        worker.execute {
            val metricsInterval = formatBucket(value, interval)
            // A dimension missing from params, or a null params, adds "null" to the joined string.
            // With no dimensions list the whole part is null.
            val paramsValues = dimensions?.map { params?.opt(it) }?.joinToString("-")
            // A null bucket or dimension part appears as "null" in the key.
            val groupId = "$metricsName|$types|$metricsInterval|$paramsValues"
            var entry = cache[groupId]
            val newGroup = entry == null
            if (entry == null) {
                entry = MetricsEntry(
                    metricsName,
                    groupId,
                    types,
                    System.currentTimeMillis(),
                    if (params != null) JsonParams.fromJson(params) else null,
                    metricsInterval
                )
            }
            entry.addValue(value)
            // The entry is changed by addValue before the write. New groups are inserted and
            // existing ones updated.
            if (newGroup)
                cache.insert(groupId, entry)
            else
                cache.update(groupId, entry)
        }
    }
}
