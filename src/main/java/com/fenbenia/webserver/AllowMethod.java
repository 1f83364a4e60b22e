/*
 * Produces a comma-separated list of HTTP method names from a fixed set of five, minus the names a
 * caller excludes.
 */
package com.fenbenia.webserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllowMethod{


  private static List<String> allMethod = new ArrayList<String>();

  static {
    allMethod.add("OPTIONS");

    allMethod.add("TRACE");

    allMethod.add("GET");

    allMethod.add("HEAD");

    allMethod.add("POST");

    // Wrapping makes the shared set read-only after class loading, so getAllowMethod removes names
    // from a copy instead.
    allMethod = Collections.unmodifiableList(allMethod);
  }


  public static String getAllowMethod(String notAllowMethod[]) {
    StringBuilder result = new StringBuilder();
    ArrayList<String> allMethodCopy = new ArrayList<String>(allMethod);
    for (int i = 0; i < notAllowMethod.length; i++) {
      allMethodCopy.remove(notAllowMethod[i]);
    }
    for (int i = 0; i < allMethodCopy.size(); i++) {
      result.append(allMethodCopy.get(i)).append(", ");
    }
    // Cuts the trailing ", ". For example, excluding {"TRACE","HEAD"} gives "OPTIONS, GET, POST".
    // If every method is excluded, this becomes substring(0, -2) and throws.
    return result.substring(0, result.length() - 2);
  }

}
