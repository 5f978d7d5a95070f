/*
 * Exercises ParsedUri, AbsoluteUri, RelativeRef and Uri.Builder together: parsing one sample URI
 * into its parts, building hierarchical and opaque URIs, round-tripping them through toBuilder,
 * and comparing them across classes by their text.
 */
package com.c.a.uri

import com.c.a.segment.Authority
import com.c.a.segment.Path
import com.core.net.Uri
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class UriTest {
  private val text = "http://us%40er@ex%41mple.com:8080/a%20b/c?x=1%202#fr%20ag"

  @Test
  fun parsesHierarchicalUri() {
    val uri = ParsedUri(text)
    assertEquals("http", uri.scheme)
    assertTrue(uri.absolute)
    // authorityDecoded and queryDecoded keep the escapes of the input, while host and queryEncoded
    // are unescaped, so %41 turns into A.
    assertEquals("us%40er@ex%41mple.com:8080", uri.authorityDecoded)
    assertEquals("exAmple.com", uri.host)
    assertEquals(listOf("a b", "c"), uri.pathSegments)
    assertEquals("c", uri.lastSegment)
    assertEquals("x=1%202", uri.queryDecoded)
    assertEquals("x=1 2", uri.queryEncoded)
    assertEquals("us@er@exAmple.com:8080", uri.getPort())
    // toString gives back the parsed text unchanged, escapes included.
    assertEquals(text, uri.toString())
  }

  @Test
  fun parsesOpaqueUri() {
    val uri = ParsedUri("mailto:a@b.c#x")
    assertEquals("mailto", uri.scheme)
    // An opaque URI with a scheme is not absolute, has no path segments and has no query.
    assertFalse(uri.absolute)
    assertEquals(emptyList<String>(), uri.pathSegments)
    assertNull(uri.queryDecoded)
  }

  @Test
  fun splitsQueryAndFragmentOnlyInOrder() {
    // A '?' inside the fragment starts no query; the fragment keeps everything after the first '#'.
    val uri = ParsedUri("a:/b#c?d#e")
    assertNull(uri.queryDecoded)
    assertEquals("a:/b#c?d#e", uri.toBuilder().build().toString())
    // Without a scheme, a leading // still yields a host; a plain relative path yields none.
    assertEquals("h", ParsedUri("//h/p").host)
    assertNull(ParsedUri("a/b").host)
  }

  @Test
  fun readsHostFromTheLastAtAndBeforeTheTrailingPort() {
    // The host starts after the last '@'; an empty port after ':' is dropped, but "h:x" stays
    // whole.
    assertEquals("h", ParsedUri("http://a@b@h:").host)
    assertEquals("h:x", ParsedUri("http://h:x/p").host)
  }

  @Test
  fun buildsHierarchicalUri() {
    val uri = Uri.Builder().scheme("http").authority(Authority.fromString("h:81"))
      .path(Path.fromString("x/y%2Fz")).query(Authority.fromString("q=1"))
      .fragment(Authority.fromString("f%20g")).build() as AbsoluteUri
    // The path is rooted because a scheme is set, and %2F stays escaped, so y%2Fz is one segment
    // that unescapes to y/z.
    assertEquals("http://h:81/x/y%2Fz?q=1#f%20g", uri.toString())
    assertEquals("h", uri.host)
    assertEquals(listOf("x", "y/z"), uri.pathSegments)
    assertEquals("y/z", uri.lastSegment)
    assertEquals("q=1", uri.queryDecoded)
    assertEquals("f%20g", uri.userInfo)
  }

  @Test
  fun rootsThePathOnlyAfterASchemeOrAuthority() {
    assertEquals("//h/a/b", Uri.Builder().authority(Authority.fromString("h")).path(Path.fromString("a/b")).build().toString())
    assertEquals("a/b", Uri.Builder().path(Path.fromString("a/b")).build().toString())
    // Only build roots paths; the AbsoluteUri constructor keeps "a/b" as given.
    assertEquals("a/b", AbsoluteUri(null, null, Path.fromString("a/b"), null, null).toString())
  }

  @Test
  fun buildsOpaqueUri() {
    val uri = Uri.Builder().scheme("mailto").opaquePart(Authority.fromString("a@b.c"))
      .fragment(Authority.fromString("x")).build() as RelativeRef
    assertEquals("mailto:a@b.c#x", uri.toString())
    assertEquals("a@b.c", uri.lastSegmentLazy)
    assertEquals("x", uri.fragmentText)
    assertFalse(uri.absolute)
    assertEquals("mailto:a@b.c", RelativeRef("mailto", Authority.fromString("a@b.c"), null).toString())
  }

  @Test
  fun copiesEachUriIntoABuilder() {
    val parsed = ParsedUri(text)
    val built = parsed.toBuilder().build()
    assertTrue(built is AbsoluteUri)
    // A builder from a parsed hierarchical URI makes an AbsoluteUri that still equals the parsed
    // one.
    assertEquals(parsed, built)
    assertEquals(built, built.toBuilder().build())
    val opaque = ParsedUri("mailto:a@b.c#x").toBuilder().build()
    assertTrue(opaque is RelativeRef)
    assertEquals("mailto:a@b.c#x", opaque.toString())
    assertEquals(opaque, opaque.toBuilder().build())
  }

  @Test
  fun comparesByTextAcrossClasses() {
    val parsed = ParsedUri("http://h/p")
    val built = AbsoluteUri("http", Authority.fromString("h"), Path.fromString("/p"), null, null)
    assertEquals(parsed, built)
    assertEquals(built, parsed)
    // Equality and hashCode follow the URI text across classes, yet a String with the same text is
    // not equal.
    assertEquals(parsed.hashCode(), built.hashCode())
    assertEquals(ParsedUri("m:x"), RelativeRef("m", Authority.fromString("x"), null))
    assertFalse(parsed == ParsedUri("http://h/q"))
    assertFalse(built.equals("http://h/p"))
  }
}
