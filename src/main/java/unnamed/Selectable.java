/*
 * A contract for an item that supplies a label and can be selected.
 */
package unnamed;

public interface Selectable {
    String getLabel();
    void select();
}
