// Stand-in for the maker's ORM library (com.galmetra.android.mdl): string checks, the same as the UI library's.
package com.galmetra.android.mdl.util;

public class StringUtils extends com.galmetra.android.mc.character.StringUtils {
}
