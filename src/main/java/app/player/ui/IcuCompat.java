/*
 * Reaches Android's internal libcore.icu.ICU class through reflection for script lookup and
 * likely-subtag expansion. The static block resolves both methods once. If the class or a method
 * is missing, the failure is logged, the unresolved fields stay null, and the callers fall back.
 */
package app.player.ui;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class IcuCompat {

   static {
      try {
         Class< ? > clazz = Class.forName("libcore.icu.ICU");
         if(clazz != null) {
            getScriptMethod = clazz.getMethod("getScript", String.class);
            addLikelySubtagsMethod = clazz.getMethod("addLikelySubtags", String.class);
         }
      } catch (Exception e) {
         Log.w("ICUCompatIcs", e);
      }
   }

   public static String getScript(String localStr) {
      try {
         if(getScriptMethod != null) {
            return (String) getScriptMethod.invoke(null, localStr);
         }
      } catch (IllegalAccessException e) {
         Log.w("ICUCompatIcs", e);
      } catch (InvocationTargetException e) {
         Log.w("ICUCompatIcs", e);
      }
      // Returns null when the method was never found or the reflective call failed.
      return null;
   }

   public static String addLikelySubtags(String locale) {
      try {
         if(addLikelySubtagsMethod != null) {
            return (String) addLikelySubtagsMethod.invoke(null, locale);
         }
      } catch (IllegalAccessException e) {
         Log.w("ICUCompatIcs", e);
      } catch (InvocationTargetException e) {
         Log.w("ICUCompatIcs", e);
      }
      // Without a resolved method, or after a failed call, the input locale is returned unchanged.
      return locale;
   }

   private static Method getScriptMethod;
   private static Method addLikelySubtagsMethod;
}
