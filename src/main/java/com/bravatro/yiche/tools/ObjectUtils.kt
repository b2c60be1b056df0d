package com.bravatro.yiche.tools

import java.lang.reflect.Modifier

object ObjectUtils {

    /**
     * Turns a request bean into query parameters for Retrofit's @QueryMap: every instance field of
     * the class and its superclasses, by field name, with the value's toString. Null values are left
     * out, since Retrofit rejects them. A field overridden in a subclass is taken from the subclass.
     */
    fun objectToMap(obj: Any): Map<String, String> {
        val map = HashMap<String, String>()
        val names = HashSet<String>()
        var clazz: Class<*>? = obj.javaClass
        while (clazz != null && clazz != Any::class.java) {
            for (field in clazz.declaredFields) {
                if (Modifier.isStatic(field.modifiers) || field.isSynthetic || !names.add(field.name)) continue
                field.isAccessible = true
                field.get(obj)?.let { map[field.name] = it.toString() }
            }
            clazz = clazz.superclass
        }
        return map
    }
}
