/*
 * Tests GsonTool's conversion between JSON and objects, including generic lists whose element type
 * comes from a field's declared generic type. It also checks that empty or null input gives null
 * and that TypeToken equality follows the type rather than the field it was read from.
 */
package com.vivo.datashare.permission.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.c.a.typetoken.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GsonToolTest {
    static class Item {
        String name;
        int level;
    }

    /**
     * These fields are never assigned; they exist only so that typeOf can read their generic
     * types. items and sameItems share List<Item>, and byName has a different type.
     */
    List<Item> items;
    List<Item> sameItems;
    Map<String, Item> byName;

    private static Type typeOf(String field) throws Exception {
        // getGenericType keeps the type arguments, for example List<Item>, which the raw getType
        // would lose.
        return GsonToolTest.class.getDeclaredField(field).getGenericType();
    }

    @Test
    public void objectAndListRoundTrip() throws Exception {
        Item item = GsonTool.fromJson("{\"name\":\"walk\",\"level\":3}", Item.class);
        assertEquals("walk", item.name);
        assertEquals(3, item.level);
        // The output order, name then level, follows the order in which Item declares its fields.
        assertEquals("{\"name\":\"walk\",\"level\":3}", GsonTool.toJson(item));

        List<Item> list = GsonTool.fromJson("[{\"name\":\"a\",\"level\":1},{\"name\":\"b\",\"level\":2}]",
                typeOf("items"));
        assertEquals(2, list.size());
        assertEquals("b", list.get(1).name);
        // Elements are real Item instances, which shows the list's element type was taken from the
        // generic type.
        assertEquals(Item.class, list.get(1).getClass());
    }

    @Test
    public void emptyJsonGivesNull() throws Exception {
        // Both an empty string and null input give null rather than throwing.
        assertNull(GsonTool.fromJson("", Item.class));
        assertNull(GsonTool.fromJson(null, typeOf("items")));
    }

    @Test
    public void typeTokenOfGenericType() throws Exception {
        TypeToken<?> token = TypeToken.of(typeOf("items"));
        assertEquals(List.class, token.rawType);
        assertEquals("java.util.List<" + Item.class.getName() + ">", token.toString());
        // Two tokens read from different fields of the same type are equal and hash alike; the Map
        // type in byName is not equal.
        assertEquals(token, TypeToken.of(typeOf("sameItems")));
        assertEquals(token.hashCode(), TypeToken.of(typeOf("sameItems")).hashCode());
        assertNotEquals(token, TypeToken.of(typeOf("byName")));
    }
}
