/*
 * Checks segment values held in two forms: the first argument of of is what decoded returns, here
 * escaped text, and the second is what encoded returns, unescaped text; Sentinels.absent() marks a
 * form to derive from the other.
 */
package com.c.a.segment

import com.core.net.SegmentList
import com.core.net.Sentinels
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class SegmentTest {
  @Test
  fun derivesTheMissingForm() {
    assertEquals("a%20b%26c", Authority.of(Sentinels.absent(), "a b&c").decoded)
    assertEquals("a b&c", Authority.of(Sentinels.absent(), "a b&c").encoded)
    assertEquals("€", Authority.fromString("%E2%82%AC").encoded)
    assertEquals("%E2%82%AC/x", Path.of(Sentinels.absent(), "€/x").decoded)
    // Both forms absent leaves nothing to derive, so of throws.
    assertThrows<IllegalArgumentException> { Authority.of(Sentinels.absent(), Sentinels.absent()) }
  }

  @Test
  fun percentCodingRules() {
    assertEquals("a-_.!~*'()%2B%2F", Authority.of(Sentinels.absent(), "a-_.!~*'()+/").decoded)
    // Unescaping keeps '+' and every '%' without two hex digits after it, as in %zz, %4 and the
    // final %.
    assertEquals("a+b %zz %4 %", Authority.fromString("a+b%20%zz %4 %").encoded)
    assertEquals(null, Authority.of(Sentinels.absent(), null).decoded)
  }

  @Test
  fun sharesNullAndEmptyInstances() {
    // A null first form, or "x" with a null second, yields the shared null instance; an empty
    // first form yields the empty one.
    assertSame(Authority.nullAuthority(), Authority.of(null, ""))
    assertSame(Authority.emptyAuthority(), Authority.of("", null))
    assertSame(Authority.nullAuthority(), Authority.of("x", null))
    assertSame(Authority.nullAuthority(), Authority.orDefault(null))
    assertTrue(Authority.emptyAuthority().isEmptyValue)
    assertSame(Path.nullPath(), Path.of(null, "x"))
    assertSame(Path.emptyPath(), Path.fromString(""))
    assertEquals("x", Path.of("x", "").decoded)
  }

  @Test
  fun splitsPathIntoDecodedSegments() {
    // Empty segments from the leading, doubled and trailing slashes are dropped, and each segment
    // is unescaped.
    assertEquals(listOf("a", "b c", "d"), Path.fromString("/a//b%20c/d/").parsedSegments)
    assertSame(SegmentList.nullList(), Path.nullPath().parsedSegments)
    // A path given only unescaped is split from its derived escaped form.
    assertEquals(listOf("a b", "c"), Path.of(Sentinels.absent(), "a b/c").parsedSegments)
  }

  @Test
  fun normalizeRootsAPath() {
    // normalize prepends a slash to an unrooted path.
    assertEquals("/a%20b", Path.normalize(Path.fromString("a%20b")).decoded)
    assertEquals(listOf("a b", "c"), Path.normalize(Path.of(Sentinels.absent(), "a b/c")).parsedSegments)
    assertEquals("/a b/c", Path.normalize(Path.of(Sentinels.absent(), "a b/c")).encoded)
    val rooted = Path.fromString("/a")
    // Rooted, empty and null paths come back as the same instance.
    assertSame(rooted, Path.normalize(rooted))
    assertSame(Path.emptyPath(), Path.normalize(Path.emptyPath()))
    assertSame(Path.nullPath(), Path.normalize(Path.nullPath()))
  }
}
