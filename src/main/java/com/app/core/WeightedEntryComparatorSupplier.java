/*
 * Supplies cache-eviction comparators that rank disk entries by a weighted sum of age and size,
 * largest score first.
 */
package com.app.core;

import com.facebook.cache.disk.DiskStorage;
import com.facebook.cache.disk.EntryEvictionComparator;
import com.facebook.cache.disk.EntryEvictionComparatorSupplier;

import androidx.annotation.VisibleForTesting;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.STRICT)
public class WeightedEntryComparatorSupplier implements EntryEvictionComparatorSupplier {
    private final float ageWeight;
    private final float sizeWeight;

    public WeightedEntryComparatorSupplier(float ageWeight, float sizeWeight) {
        this.ageWeight = ageWeight;
        this.sizeWeight = sizeWeight;
    }

    @Override
    public EntryEvictionComparator get() {
        return new EntryEvictionComparator() {
            // Captured once per comparator, so every comparison in one sort measures age against
            // the same instant.
            public long startTime = System.currentTimeMillis();

            // higher score sorts first
            @Override
            public int compare(DiskStorage.Entry o1, DiskStorage.Entry o2) {
                // For example, with ageWeight 1 and sizeWeight 0, the older entry has the higher
                // score and sorts first.
                float i = WeightedEntryComparatorSupplier.this.computeScore(o1, this.startTime);
                float i2 = WeightedEntryComparatorSupplier.this.computeScore(o2, this.startTime);
                return i < i2 ? 1 : i2 == i ? 0 : -1;
            }
        };
    }

    @VisibleForTesting
    public float computeScore(DiskStorage.Entry entry, long currentTime) {
        // For example, ageWeight 0.5 and sizeWeight 0.001, with an entry 10000 ms old and 2000
        // bytes in size, give 5000 + 2 = 5002.
        return (this.ageWeight * ((float) (currentTime - entry.getTimestamp()))) + (this.sizeWeight * ((float) entry.getSize()));
    }
}
