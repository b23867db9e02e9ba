/*
 * Resolves a package's nested R class for one resource type by reflection and prints each named
 * field: int arrays as braced hex lists, styleable ints in decimal, other ints as eight-digit hex.
 */
import java.lang.reflect.Field;

/** Prints the resource ids that one package's R holds: ResourceIds <package> <type> <name>... */
public class ResourceIds {

    public static void main(String[] args) throws Exception {
        // Nested classes load by binary name, so R's inner class is reached through a dollar sign.
        Class<?> type = Class.forName(args[0] + ".R$" + args[1]);
        int status = 0;
        for (int i = 2; i < args.length; i++) {
            String resource = args[1] + "/" + args[i];
            Field field;
            try {
                field = type.getField(args[i]);
            } catch (NoSuchFieldException e) {
                System.out.println(resource + ": no such resource");
                // A missing name sets exit status 1, but the remaining names are still printed.
                status = 1;
                continue;
            }
            if (field.getType() == int[].class) {
                StringBuilder ids = new StringBuilder();
                for (int id : (int[]) field.get(null)) {
                    ids.append(ids.length() == 0 ? "" : ", ").append(String.format("0x%08x", id));
                }
                System.out.println(resource + " = {" + ids + "}");
            } else if (args[1].equals("styleable")) {
                // Styleable ints are indices into an attribute array rather than ids, so they
                // print in decimal.
                System.out.println(resource + " = " + field.getInt(null));
            } else {
                System.out.println(resource + " = " + String.format("0x%08x", field.getInt(null)));
            }
        }
        System.exit(status);
    }
}
