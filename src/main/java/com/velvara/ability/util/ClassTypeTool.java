/*
 * Resolves a class-name string recursively. A plain name goes to Class.forName. A generic name is
 * split at top-level commas into argument names, and each is resolved by a recursive call. The
 * results are combined with the raw class through Gson's TypeToken.
 */
package com.velvara.ability.util;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a class name into the Type that Gson parses data into. A generic name such as
 * "java.util.List<com.example.Item>" gives the parameterized type.
 */
public class ClassTypeTool {

    public static Type getType(String className) throws ClassNotFoundException {
        // Trimming removes the space after ", " in argument lists, so "Map<String, Integer>" gives
        // the argument " Integer" as "Integer".
        String name = className.trim();
        int open = name.indexOf('<');
        if (open < 0) {
            return Class.forName(name);
        }
        int close = name.lastIndexOf('>');
        List<Type> arguments = new ArrayList<>();
        // depth counts open angle brackets, so only commas at the outer level split. In
        // "Map<String, List<Rect>>" the split falls after String, and List<Rect> stays whole.
        int depth = 0;
        int start = open + 1;
        for (int i = start; i < close; i++) {
            char c = name.charAt(i);
            if (c == '<') {
                depth++;
            } else if (c == '>') {
                depth--;
            } else if (c == ',' && depth == 0) {
                arguments.add(getType(name.substring(start, i)));
                start = i + 1;
            }
        }
        // The last argument has no comma after it, so it is taken after the loop, up to the final
        // '>'.
        arguments.add(getType(name.substring(start, close)));
        Class<?> rawType = Class.forName(name.substring(0, open).trim());
        return TypeToken.getParameterized(rawType, arguments.toArray(new Type[0])).getType();
    }
}
