/*
 * Empty final class with no members, state or behaviour.
 */
package com.galvovio.euwyv.ufllxq.font;

public final class FontMarker {

}
