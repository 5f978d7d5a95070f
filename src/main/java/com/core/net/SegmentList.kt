/*
 * Exposes a fixed list of path segments as a read-only List; the builder gathers segments in order
 * and build copies them, so later add calls leave built lists unchanged.
 */
package com.core.net

// The decoded segments of a path, in order.
class SegmentList internal constructor(private val segments: List<String>) : AbstractList<String>() {
  override val size: Int get() = segments.size

  override fun get(index: Int): String {
    return segments[index]
  }

  companion object {
    private val nullList = SegmentList(emptyList())

    fun nullList(): SegmentList {
      return nullList
    }
  }
}

class SegmentListBuilder {
  private val segments = ArrayList<String>()

  fun add(segment: String) {
    segments.add(segment)
  }

  fun build(): SegmentList {
    return SegmentList(segments.toList())
  }
}
