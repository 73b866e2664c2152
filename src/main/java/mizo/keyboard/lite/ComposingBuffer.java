package mizo.keyboard.lite;

/**
 * The text being composed. MizoIME holds one and calls no member of it yet.
 */
class ComposingBuffer {
}
