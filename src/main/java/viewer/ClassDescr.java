/*
 * Describes how to print objects of one class on a single line. The constructor uses JavaBeans
 * introspection to pick the readable properties of simple type, optionally limited to given names,
 * and toString(Object) calls those getters on an instance. ClassDescrMap indexes these descriptors
 * by class for the viewer tree.
 */
package viewer;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ClassDescr {

    private final Class cls;
    private final List<Method> getters = new ArrayList<Method>();
    
    /**
     * Besides primitives, these are the types treated as simple: String and the wrappers listed
     * below.
     */
    private static final Set<Class> simpleClasses = new HashSet<Class>();
    static {
        simpleClasses.add(String.class);
        simpleClasses.add(Byte.class);
        simpleClasses.add(Short.class);
        simpleClasses.add(Integer.class);
        simpleClasses.add(Long.class);
        simpleClasses.add(Float.class);
        simpleClasses.add(Double.class);
        simpleClasses.add(Boolean.class);
    }
    
    private static boolean isSimple(Class cls) {
        return cls.isPrimitive() || simpleClasses.contains(cls);
    }
    
    public ClassDescr(Class cls) {
        // Passes a null array, which mustInclude reads as "include every simple property".
        this(cls, (String[])null);
    }

    public ClassDescr(Class cls, String... propertyNames) {
        this.cls = cls;
        try {
            // Stopping the introspection at Object leaves out getClass and any other getters
            // declared by Object.
            BeanInfo beanInfo = Introspector.getBeanInfo(cls, Object.class);
            for (PropertyDescriptor pd : beanInfo.getPropertyDescriptors()) {
                Method m = pd.getReadMethod();
                // A property is kept only when it has a getter, that getter returns a simple type,
                // and its name passes the filter. Setter-only and object-valued properties are
                // skipped.
                if ((m != null) && isSimple(m.getReturnType()) && mustInclude(propertyNames, pd.getName())) {
                    getters.add(m);
                }
            }
        }
        catch (IntrospectionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Names are compared exactly, case included. A null array means no filter, while an empty
     * array rejects every property.
     */
    private boolean mustInclude(String[] propertyNames, String name) {
        if (propertyNames == null) {
            return true;
        }
        for (String s : propertyNames) {
            if (s.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public Class getCls() {
        return cls;
    }

    public List<Method> getGetters() {
        return Collections.unmodifiableList(getters);
    }

    /**
     * Prints the runtime simple class name followed by the getter values only, without property
     * names. For example, getters returning 7 and "Ann" give "Person [7, Ann]", and null values
     * print as null. The instance must fit the getters' declaring class, or invoke fails and the
     * error is rethrown unchecked.
     */
    public String toString(Object o) {
        if (o == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(o.getClass().getSimpleName()).append(" [");
        try {
            boolean first = true;
            for (Method getter : getters) {
                if (first) {
                    first = false;
                } else {
                    sb.append(", ");
                }
                Object result = getter.invoke(o);
                sb.append(result);
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        sb.append("]");
        return sb.toString();
    }

}
