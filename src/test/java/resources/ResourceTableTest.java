/*
 * Checks several packages' generated R classes by reflection. The first test requires each
 * non-styleable id to match android.support.v4's same-named field, carry package byte 0x7f, share
 * one type byte per type class and be unique within its package. The second requires styleable
 * arrays to ascend strictly and each styleable index to stay in range and select the expected
 * attribute.
 */
package resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class ResourceTableTest {

    /**
     * android.support.v4 doubles as the reference that every package, itself included, is compared
     * against.
     */
    private static final String[] PACKAGES = {
        "android.support.v4", "com.google.android.gms", "com.google.android.gms.ads",
        "com.google.android.gms.appindexing", "com.google.android.gms.appstate",
        "com.google.android.gms.gcm", "com.google.android.gms.maps"};

    private static Class<?> type(String pkg, String type) throws ClassNotFoundException {
        return Class.forName(pkg + ".R$" + type);
    }

    @Test
    public void everyPackageGivesTheSameDistinctIdsTypedByTheirByte() throws Exception {
        for (String pkg : PACKAGES) {
            // The map spans all types of one package, so a clash between two different types is
            // also caught.
            Map<Integer, String> seen = new HashMap<>();
            for (Class<?> type : Class.forName(pkg + ".R").getDeclaredClasses()) {
                if (type.getSimpleName().equals("styleable")) continue;
                // A type or field absent from the reference throws, which makes the test error
                // out.
                Class<?> reference = type("android.support.v4", type.getSimpleName());
                int typeByte = -1;
                for (Field field : type.getDeclaredFields()) {
                    String at = pkg + " " + type.getSimpleName() + "." + field.getName();
                    int id = field.getInt(null);
                    assertEquals(at, reference.getDeclaredField(field.getName()).getInt(null), id);
                    assertEquals(at + " package byte", 0x7f, id >>> 24);
                    // The first field fixes the type byte; with 0x7f040003 it is 0x04, so every
                    // later field in this class must lie in 0x7f04xxxx.
                    if (typeByte < 0) typeByte = id >>> 16 & 0xff;
                    assertEquals(at + " type byte", typeByte, id >>> 16 & 0xff);
                    String other = seen.put(id, at);
                    if (other != null) fail(at + " repeats the id of " + other);
                }
            }
        }
    }

    @Test
    public void everyStyleableIndexSelectsItsAttributeInAnAscendingArray() throws Exception {
        for (String pkg : PACKAGES) {
            Class<?> styleable = type(pkg, "styleable");
            Class<?> attr = type(pkg, "attr");
            Map<String, int[]> sets = new HashMap<>();
            for (Field field : styleable.getDeclaredFields()) {
                // Arrays are gathered in a first pass so that index fields resolve regardless of
                // declaration order.
                if (field.getType() != int[].class) continue;
                int[] ids = (int[]) field.get(null);
                sets.put(field.getName(), ids);
                for (int i = 1; i < ids.length; i++) {
                    assertTrue(pkg + " styleable." + field.getName() + " is not ascending at " + i, ids[i - 1] < ids[i]);
                }
            }
            for (Field field : styleable.getDeclaredFields()) {
                if (field.getType() != int.class) continue;
                String at = pkg + " styleable." + field.getName();
                String set = null;
                for (String name : sets.keySet()) {
                    // The longest matching prefix wins: for A_B_c with arrays A and A_B, A_B is
                    // chosen.
                    if (field.getName().startsWith(name + "_") && (set == null || name.length() > set.length())) set = name;
                }
                assertNotNull(at + " names no array", set);
                int[] ids = sets.get(set);
                int index = field.getInt(null);
                assertTrue(at + " is out of range", index >= 0 && index < ids.length);
                String name = field.getName().substring(set.length() + 1);
                if (name.startsWith("android_")) {
                    // Framework attributes are only checked to lie in the 0x0101xxxx range, not
                    // matched by name.
                    assertEquals(at + " selects no framework attribute", 0x0101, ids[index] >>> 16);
                } else {
                    assertEquals(at, attr.getDeclaredField(name).getInt(null), ids[index]);
                }
            }
        }
    }
}
