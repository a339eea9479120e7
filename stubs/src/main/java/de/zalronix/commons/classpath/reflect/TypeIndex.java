/*
 * Stand-in for the maker's classpath type index, which no registry serves: hands on to a
 * ClassGraph scan of the classpath.
 */
package de.zalronix.commons.classpath.reflect;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.util.HashSet;
import java.util.Set;

public class TypeIndex {

    private static final TypeIndex instance = new TypeIndex();

    public static TypeIndex getInstance() {
        return instance;
    }

    /**
     * @return the concrete classes on the classpath that implement or extend the type.
     */
    public <T> Set<Class<? extends T>> getImplementations(Class<T> type) {
        Set<Class<? extends T>> result = new HashSet<>();
        try (ScanResult scan = new ClassGraph().enableClassInfo().scan()) {
            for (ClassInfo info : type.isInterface() ? scan.getClassesImplementing(type) : scan.getSubclasses(type)) {
                if (!info.isAbstract() && !info.isInterface()) {
                    result.add(info.loadClass(type));
                }
            }
        }
        return result;
    }
}
