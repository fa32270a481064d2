/*
 * Looks up the ClassDescr for a class, first by the exact class and then by any registered
 * supertype or interface.
 */
package viewer;

import java.util.HashMap;
import java.util.Map;

public class ClassDescrMap {

    private Map<Class, ClassDescr> map;

    public ClassDescrMap(ClassDescr... classDescrs) {
        this.map = new HashMap<Class, ClassDescr>();
        for (ClassDescr cd : classDescrs) {
            // A later descriptor for the same class replaces an earlier one.
            this.map.put(cd.getCls(), cd);
        }
    }
    
    public ClassDescr get(Class cls) {
        ClassDescr cd = map.get(cls);
        if (cd != null) {
            return cd;
        }
        // Reached only when there is no exact entry. Keys are scanned in HashMap order and the
        // first one the class is assignable to wins, so with two matching supertypes the choice is
        // not fixed.
        for (Class c : this.map.keySet()) {
            if (c.isAssignableFrom(cls)) {
                return map.get(c);
            }
        }
        return null;
    }
    
    public boolean containsClassForObject(Object o) {
        if (o == null) {
            return false;
        }
        return get(o.getClass()) != null;
    }

}
