/*
 * Byte tags 1 to 3 named local, remote and third, plus two class-name suffixes that begin with $$.
 */
package com.velvara.ability;

public class AUConstant {
   public static final byte TYPE_LOCAL = 1;
   public static final byte TYPE_REMOTE = 2;
   public static final byte TYPE_THIRD = 3;
   public static final String EXT_AU_IMPL = "$$AUImpl";
   public static final String EXT_AR_TRANSFER = "$$ARTransfer";
}
