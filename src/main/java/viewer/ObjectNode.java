/*
 * A viewer tree node carrying a key, the value found under that key, and two flags set at
 * construction. One flag says whether a ClassDescr covers the value, the other whether the same
 * object already appears on the path above it. Printing a node shows only its value.
 */
package viewer;

public class ObjectNode extends Node<ObjectNode> {

    /**
     * Set by ObjectNodeTree: "ROOT", a property name, a list or array index, a map key, or null
     * for set elements.
     */
    private final Object key;
    private final Object value;
    private final boolean isReal;
    private boolean isCircular;

    public ObjectNode(boolean isLeaf, Object key, Object value, boolean isReal, boolean isCircular) {
        super(isLeaf);
        this.key = key;
        this.value = value;
        this.isReal = isReal;
        this.isCircular = isCircular;
    }

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
    
    public boolean isReal() {
        return isReal;
    }
    
    public boolean isCircular() {
        return isCircular;
    }
    
    @Override
    public String toString() {
        if (this.value == null) {
            return "null";
        } else {
            return this.value.toString();
        }
    }

}
