/*
 * Holds the app's permission name as a compile-time string constant.
 */
package com.syvelix.unrar.winrar.unzipfile;

public final class Manifest {
   public static final class permission {
      public static final String C2D_MESSAGE = "com.syvelix.unrar.winrar.unzipfile.permission.C2D_MESSAGE";
   }
}
