/*
 * Builds an ObjectNode tree from one root object by walking Lists, Sets, Maps, arrays and JavaBean
 * getters. It keeps only children that are collections or instances of a class described in the
 * ClassDescrMap. The recursion runs through build, which lists a node's contents, and add, which
 * filters each value, creates its node and recurses into it. Objects that have a descriptor are
 * also collected by identity and, once the tree is complete, sorted by class name into the list
 * that getObjects returns.
 */
package viewer;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObjectNodeTree {

    private static final Object[] emptyArgs = new Object[] {};

    private final ClassDescrMap classDescrMap;
    private final ObjectNode root;
    /**
     * Identity map used as a set, so equal but distinct objects are kept separately, and one
     * object appears only once however many paths reach it.
     */
    private final Map<Object, Object> objectMap;
    private final List<Object> objects;

    public ObjectNodeTree(ClassDescrMap classDescrMap, Object value) {
        this.objectMap = new IdentityHashMap<Object, Object>();
        this.classDescrMap = classDescrMap;
        boolean isReal = this.classDescrMap.containsClassForObject(value);
        if (isReal) {
            objectMap.put(value, value);
        }
        // The root is built whatever its value, even one that mustAdd would reject.
        this.root = new ObjectNode(false, "ROOT", value, isReal, false);
        build(this.root);
        // Copied only after build returns, so the list holds every described object reached from
        // the root.
        this.objects = new ArrayList<Object>(this.objectMap.values());
        // Sorts by fully qualified class name only; objects of the same class keep their relative
        // order from the map's values.
        Collections.sort(this.objects, new Comparator<Object>() {
                public int compare(Object o1, Object o2) {
                    return o1.getClass().getName().compareTo(o2.getClass().getName());
                }
            });
    }

    public ObjectNode getRoot() {
        return this.root;
    }

    public List<Object> getObjects() {
        return this.objects;
    }

    private void build(ObjectNode node) {
        // A node marked circular stays in the tree but is not expanded, which stops endless
        // recursion through object cycles.
        if (node.isCircular()) {
            return;
        }
        Object parentValue = node.getValue();
        if (parentValue == null) {
            return;
        }
        if (parentValue instanceof List) {
            // The index advances for every element, so skipped null elements still use up an
            // index: [a, null, b] gives keys 0 and 2.
            int index = 0;
            for (Object value : (List) parentValue) {
                add(node, index++, value);
            }
        } else if (parentValue instanceof Set) {
            for (Object value : (Set) parentValue) {
                add(node, null, value);
            }
        } else if (parentValue instanceof Map) {
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) parentValue).entrySet()) {
                add(node, entry.getKey(), entry.getValue());
            }
        } else if (parentValue.getClass().isArray()) {
            int index = 0;
            for (Object value : (Object[]) parentValue) {
                add(node, index++, value);
            }
        } else {
            try {
                // Any other value is expanded through its getters, excluding those declared by
                // Object. Every getter is invoked, and add discards results that are neither
                // collections nor described.
                BeanInfo beanInfo = Introspector.getBeanInfo(parentValue.getClass(), Object.class);
                PropertyDescriptor[] pds = beanInfo.getPropertyDescriptors();
                for (PropertyDescriptor pd : pds) {
                    Method m = pd.getReadMethod();
                    if (m != null) {
                        Object value = m.invoke(parentValue, emptyArgs);
                        add(node, pd.getName(), value);
                    }
                }
            }
            catch (Exception e) {
                // A failure in introspection or in any getter aborts the whole build as an
                // unchecked exception.
                throw new RuntimeException(e);
            }
        }
    }

    private void add(ObjectNode parent, Object key, Object value) {
        if (mustAdd(value)) {
            boolean isReal = this.classDescrMap.containsClassForObject(value);
            boolean isCircular = objectInPath(parent, value);
            ObjectNode node = new ObjectNode(false, key, value, isReal, isCircular);
            parent.add(node);
            if (isReal) {
                this.objectMap.put(value, value);
            }
            build(node);
        }
    }

    /**
     * Null is never added. Lists, Sets and Maps always are, so a container appears as a node even
     * when none of its elements qualify; any other value needs a ClassDescr.
     */
    private boolean mustAdd(Object value) {
        if (value == null) {
            return false;
        } else if (value instanceof List) {
            return true;
        } else if (value instanceof Set) {
            return true;
        } else if (value instanceof Map) {
            return true;
        } else if (this.classDescrMap.containsClassForObject(value)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Because the loop steps upward before its first test, node's own value is not compared; the
     * check starts at node's parent. An object reachable along two separate branches is expanded
     * under each, while an object that leads back to itself is eventually marked circular.
     */
    private boolean objectInPath(ObjectNode node, Object value) {
        // identity comparison against every ancestor of node
        for (ObjectNode parent = node;
             (null != (parent = parent.getParent())); ) {
            if (parent.getValue() == value) {
                return true;
            }
        }
        return false;
    }

}
