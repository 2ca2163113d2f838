/*
 * Reflection helpers. findMethod searches a class and then its superclasses for a declared method
 * with exactly the given parameter types. MethodInvoker collects a method name, typed arguments
 * and an optional static target class, and then resolves and calls the method through findMethod.
 */
package com.youdao.sdk.other;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReflectionUtils {
   /**
    * Uses getDeclaredMethod at each level, so private and protected methods of ancestors are
    * found; interfaces are not searched. A null class throws NoSuchMethodException at once.
    */
   public static Method findMethod(Class<?> klazz, String methodName, Class<?>... paramTypes) throws NoSuchMethodException {
      while(klazz != null) {
         try {
            return klazz.getDeclaredMethod(methodName, paramTypes);
         } catch (NoSuchMethodException e) {
            klazz = klazz.getSuperclass();
         }
      }

      throw new NoSuchMethodException();
   }

   public static boolean classExists(String className) {
      try {
         // forName also initialises the class, so its static initialiser runs the first time this
         // finds it.
         Class.forName(className);
         return true;
      } catch (ClassNotFoundException e) {
         return false;
      }
   }

   public static class MethodInvoker {
      public List<Object> args;
      public boolean isStatic;
      public final String methodName;
      public List<Class<?>> paramTypes;
      public final Object target;
      public Class<?> targetClass;
      public boolean accessible;

      /**
       * A null target leaves targetClass null until asStatic sets it; calling invoke before that
       * throws NoSuchMethodException.
       */
      public MethodInvoker(Object target, String methodName) {
         this.target = target;
         this.methodName = methodName;
         this.paramTypes = new ArrayList();
         this.args = new ArrayList();
         this.targetClass = target != null?target.getClass():null;
      }

      /**
       * Parameter types and arguments grow in parallel lists, so the order of withArg calls must
       * match the method signature.
       */
      public <T> ReflectionUtils.MethodInvoker withArg(Class<T> paramType, T arg) {
         this.paramTypes.add(paramType);
         this.args.add(arg);
         return this;
      }

      public ReflectionUtils.MethodInvoker asStatic(Class<?> targetClass) {
         this.isStatic = true;
         this.targetClass = targetClass;
         return this;
      }

      public Object invoke() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
         Class[] paramClasses = new Class[this.paramTypes.size()];
         paramClasses = this.paramTypes.toArray(paramClasses);
         Method method = ReflectionUtils.findMethod(this.targetClass, this.methodName, paramClasses);
         // setAccessible is called only when the accessible flag is true.
         if(this.accessible) {
            method.setAccessible(true);
         }

         Object[] params = this.args.toArray();
         // A static call passes null as the receiver and ignores target.
         return this.isStatic?method.invoke(null, params):method.invoke(this.target, params);
      }
   }
}
