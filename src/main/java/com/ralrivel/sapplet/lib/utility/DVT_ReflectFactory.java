/*
 * Builds an object by class name through the public constructor whose parameter types are named
 * in paramTypeNames. Any failure gives null; a class that is not there is normal (optional table
 * factories), other failures are logged.
 */
package com.ralrivel.sapplet.lib.utility;

public final class DVT_ReflectFactory {
  private DVT_ReflectFactory() {
  }

  public static Object createInstance(String className, Object[] args, String[] paramTypeNames) {
    try {
      Class[] types = new Class[paramTypeNames.length];
      for (int i = 0; i < types.length; i++) {
        types[i] = Class.forName(paramTypeNames[i]);
      }
      return Class.forName(className).getConstructor(types).newInstance(args);
    } catch (ClassNotFoundException e) {
      return null;
    } catch (Exception e) {
      DVT_ExceptionLogger.logException(e, 1200010);
      return null;
    }
  }
}
