/*
 * Round-trips a nested object through JsonEncoder.toJson and JsonDecoder.fromJson and checks a few
 * top-level values. The fixture classes mix primitives, an enum, a Date, an int array, a list, a
 * map and a set of strings, so one object covers each value shape the codec must carry. The second
 * test pins the exact text for an enum array and a plain string, and the null results for null and
 * empty input.
 */
package app.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Test;

public class JsonCodecTest {
    public enum Kind { AUDIO, VIDEO }

    public static class Item {
        /**
         * A public static field: the test checks that the encoder leaves it out of the JSON, so
         * static members are not written.
         */
        public static final long serialVersionUID = 1L;
        public String name;
        public int size;
    }

    public static class Folder {
        public String title;
        public int count;
        public boolean shared;
        public Kind kind;
        public Date created;
        public int[] marks;
        public List<Item> items;
        public Map<String, Item> byName;
        public Set<String> tags;
        /**
         * The initializer runs when the decoder creates a Folder, which is how a field left out of
         * the JSON comes back as "kept".
         */
        public String note = "kept";
    }

    private static Item item(String name, int size) {
        Item item = new Item();
        item.name = name;
        item.size = size;
        return item;
    }

    @Test
    public void objectEncodedAndDecodedBack() {
        Folder f = new Folder();
        // Quotes and non-ASCII characters make the round trip exercise string escaping.
        f.title = "录音 \"1\"";
        f.count = 3;
        f.shared = true;
        f.kind = Kind.VIDEO;
        // The trailing 123 ms check that the Date survives at millisecond precision, not only
        // whole seconds.
        f.created = new Date(1700000000123L);
        f.marks = new int[]{4, 5};
        f.items = Arrays.asList(item("a.mp3", 10), item("b.wav", 20));
        f.byName = new TreeMap<String, Item>();
        f.byName.put("c", item("c.m4a", 30));
        f.tags = new java.util.HashSet<String>(Arrays.asList("x", "y"));
        f.note = null; // left out of the JSON, so decoding keeps the constructor's value

        String json = JsonEncoder.toJson(f);
        assertFalse(json.contains("serialVersionUID"));
        Folder back = (Folder) JsonDecoder.fromJson(json, Folder.class);

        assertEquals(f.title, back.title);
        assertEquals(3, back.count);
        assertTrue(back.shared);
        assertEquals(Kind.VIDEO, back.kind);
        assertEquals(f.created, back.created);
        assertArrayEquals(new int[]{4, 5}, back.marks);
        assertEquals(2, back.items.size());
        assertEquals("b.wav", back.items.get(1).name);
        assertEquals(20, back.items.get(1).size);
        assertEquals(30, back.byName.get("c").size);
        // Set equality ignores order, so the HashSet's iteration order in the JSON does not
        // matter.
        assertEquals(f.tags, back.tags);
        assertEquals("kept", back.note);
    }

    @Test
    public void topLevelValuesAndEmptyInput() {
        assertEquals("[\"AUDIO\",\"VIDEO\"]", JsonEncoder.toJson(Kind.values()));
        assertEquals("\"abc\"", JsonEncoder.toJson("abc"));
        assertNull(JsonEncoder.toJson(null));
        // Empty input yields null rather than an exception or a blank Folder.
        assertNull(JsonDecoder.fromJson("", Folder.class));
    }
}
