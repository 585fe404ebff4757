package com.valmelia.booking.lib.utils.annotation;

import com.valmelia.booking.lib.utils.StringHelper;

import java.lang.annotation.Annotation;

/**
 * Looks up an annotation on the given type, or on its superclass when the
 * type's simple name ends with "_". Caches the result.
 * @param <T> the annotation type
 */
public final class AnnotationLookup<T extends Annotation> {
    private static final String TAG = StringHelper.classNameOf(AnnotationLookup.class);
    private Class declaredType;
    /**
     * A separate flag lets a missing annotation (null) be cached as well.
     */
    private boolean loaded;
    private T cachedAnnotation;
    private Class<T> annotationType;

    public AnnotationLookup(Class declaredType, Class<T> annotationType) {
        this.declaredType = declaredType;
        this.annotationType = annotationType;
    }

    private static boolean hasMarkerSuffix(Class declaredType) {
        return declaredType.getSimpleName().endsWith("_");
    }

    public T getAnnotation() {
        if (!loaded) {
            // A type whose simple name ends in "_" is looked up through its superclass instead.
            Class c = hasMarkerSuffix(declaredType) ? declaredType.getSuperclass() : declaredType;
            cachedAnnotation = (T) c.getAnnotation(annotationType);
            loaded = true;
        }
        return cachedAnnotation;
    }
}
