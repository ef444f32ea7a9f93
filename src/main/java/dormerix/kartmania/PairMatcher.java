/*
 * Declares two-object checks: whether two items match, and whether one is preferred.
 */
package dormerix.kartmania;

interface PairMatcher {
    boolean matches(Object item1, Object item2);
    boolean isPreferredOver(Object item1, Object item2);
}
