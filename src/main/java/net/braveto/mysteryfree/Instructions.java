/*
 * Declares an empty final class with no members or behavior.
 */
package net.braveto.mysteryfree;

public final class Instructions {
}
