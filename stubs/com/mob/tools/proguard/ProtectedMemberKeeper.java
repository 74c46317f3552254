/*
 * Stand-in for the maker's utility library (com.mob.tools.proguard), which no registry serves: a
 * marker for classes whose protected members obfuscation keeps.
 */
package com.mob.tools.proguard;

public interface ProtectedMemberKeeper {
}
