/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.Criteria: Dove6 asks for a
 * provider with the default criteria, so there is nothing to set.
 */
package javax.microedition.location;

public class Criteria {
}
