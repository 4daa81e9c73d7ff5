/*
 * Tests ProtocolConvert.convertParams and ClassTypeTool. convertParams reads a JSON array of
 * {data} entries and types each one by the registered param at the same index. ClassTypeTool
 * resolves plain names and nested generic names.
 */
package com.velvara.ability.Convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.velvara.ability.AbilityParam;
import com.velvara.ability.util.ClassTypeTool;
import com.velvara.example.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.ParameterizedType;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProtocolConvertTest {

    /**
     * Builds a registered param with only a type and class name; its data stays unset.
     */
    private static AbilityParam typed(String dataType, String className) {
        AbilityParam param = new AbilityParam();
        param.setDataType(dataType);
        param.setClassFullName(className);
        return param;
    }

    @Test
    public void paramsTakeTheRegisteredTypes() {
        // The order here fixes the type of each JSON entry by index, so reordering this list
        // changes every conversion.
        List<AbilityParam> registered = Arrays.asList(typed(AbilityParam.DT_Integer, null),
                typed(AbilityParam.DT_Long, null), typed(AbilityParam.DT_Float, null),
                typed(AbilityParam.DT_Double, null), typed(AbilityParam.DT_Boolean, null),
                typed(AbilityParam.DT_Object, Rect.class.getName()));
        List<AbilityParam> params = ProtocolConvert.convertParams("[{\"data\":5},{\"data\":6},{\"data\":1.5},"
                + "{\"data\":2.5},{\"data\":true},{\"data\":{\"width\":2,\"height\":3,\"unit\":\"cm\"}}]", registered);
        // JSON 6 becomes 6L and 1.5 becomes 1.5f because the registered type picks the Java class.
        // Boxed equals compares classes, so an Integer 6 would fail here.
        assertEquals(Arrays.asList(5, 6L, 1.5f, 2.5, true), Arrays.asList(params.get(0).getData(),
                params.get(1).getData(), params.get(2).getData(), params.get(3).getData(), params.get(4).getData()));
        // A DT_Object entry is decoded into the class named by classFullName, here Rect.
        assertEquals("cm", ((Rect) params.get(5).getData()).unit);
    }

    @Test
    public void paramsThatDoNotFitAreRefused() {
        List<AbilityParam> registered = Collections.singletonList(typed(AbilityParam.DT_Object, "com.example.Missing"));
        // Two entries against one registered param gives null, so the counts must match.
        assertNull(ProtocolConvert.convertParams("[{\"data\":1},{\"data\":2}]", registered));
        // An object whose registered class cannot load gives null, not an exception.
        assertNull(ProtocolConvert.convertParams("[{\"data\":{}}]", registered));
        assertNull(ProtocolConvert.convertParams("", registered));
    }

    @Test
    public void classTypeToolResolvesPlainAndGenericNames() throws Exception {
        assertEquals(Rect.class, ClassTypeTool.getType("com.velvara.example.Rect"));
        // The outer comma splits off String; the inner List<Rect> resolves by recursion.
        ParameterizedType map = (ParameterizedType) ClassTypeTool.getType(
                "java.util.Map<java.lang.String, java.util.List<com.velvara.example.Rect>>");
        assertEquals(Map.class, map.getRawType());
        assertEquals(String.class, map.getActualTypeArguments()[0]);
        ParameterizedType list = (ParameterizedType) map.getActualTypeArguments()[1];
        assertEquals(Arrays.asList(List.class, Rect.class),
                Arrays.asList(list.getRawType(), list.getActualTypeArguments()[0]));
        // A missing class inside the brackets still throws, from the recursive call.
        assertThrows(ClassNotFoundException.class, () -> ClassTypeTool.getType("java.util.List<com.example.Missing>"));
    }
}
