/*
 * Copies a collection's elements into an array, either a fresh object array or one the caller
 * supplies, and copes with an iterator that yields more or fewer elements than the reported size.
 * Both functions size the array from that size, grow it when the iterator keeps going, and trim or
 * null-terminate it when it stops early.
 */
@file:JvmName("h_2")

package b.d.b

/**
 * Shared zero-length array returned for every empty input, so no new array is allocated then.
 */
@JvmField
val a: Array<*> = kotlin.arrayOfNulls<Any>(0)

fun a(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return a as Array<Any?>
    val it = collection.iterator()
    if (!it.hasNext()) return a as Array<Any?>
    var result = kotlin.arrayOfNulls<Any>(size)
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) return result
            // grow by about half, capped just below the largest array size
            var newSize: kotlin.Int = i * 3 + 1 ushr 1
            // Growth from 10 gives (31) ushr 1 = 15; this branch catches arithmetic overflow near
            // the array limit.
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else {
            // The iterator stopped early, so only the first i filled slots are kept.
            if (!it.hasNext()) return result.copyOf(i)
        }
    }
}

fun b(collection: Collection<*>, result: Array<Any?>?): Array<Any?> {
    if (result == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        // A null after the last element marks where the copied data ends.
        if (result.size > 0) result[0] = null
        return result
    }
    val it = collection.iterator()
    if (!it.hasNext()) {
        if (result.size > 0) result[0] = null
        return result
    }
    var dst = if (size <= result.size) {
        result
    } else {
        // New array of the caller's component type, so the result keeps that element type.
        java.lang.reflect.Array.newInstance(result::class.java.componentType, size) as Array<Any?>
    }
    var i = 0
    while (true) {
        dst[i++] = it.next()
        if (i >= dst.size) {
            if (!it.hasNext()) return dst
            // grow by about half, capped just below the largest array size
            var newSize: kotlin.Int = i * 3 + 1 ushr 1
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            dst = dst.copyOf(newSize)
        } else {
            if (!it.hasNext()) {
                // When the elements fit in the caller's array, the slot after the last one is
                // nulled to mark the end.
                if (dst !== result) return dst.copyOf(i)
                result[i] = null
                return result
            }
        }
    }
}
