/*
 * For each key of the parsed object, looks up a field declared on the bean's own class (not
 * superclasses), and sets it only when it is a non-static String, turning JSON null into an empty
 * string.
 */
package Plugclass;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** Copies the keys of a JSON object onto the bean fields of the same names. */
public class JsonHelper {

    public static void toJavaBean(Object bean, String json) throws ParseException, JSONException {
        // Throws JSONException when the text is not a JSON object, including an empty body.
        JSONObject object = new JSONObject(json);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Field field;
            try {
                field = bean.getClass().getDeclaredField(key);
            } catch (NoSuchFieldException e) {
                continue;
            }
            // Fields of other types keep their current values, so a float field such as a price is
            // never filled here.
            if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
                continue;
            }
            field.setAccessible(true);
            try {
                field.set(bean, object.isNull(key) ? "" : object.getString(key));
            } catch (IllegalAccessException e) {
                // Access failures surface as ParseException at offset 0, naming the key.
                throw new ParseException(key + ": " + e.getMessage(), 0);
            }
        }
    }
}
