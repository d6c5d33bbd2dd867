package org.app.util;

import java.io.File;

public class FileUtils {

  /**
   * Each char becomes unpadded uppercase hex, for example 'A' to "41" and a newline to "A". Null
   * or empty input is encoded as "null".
   */
  public static String toHex(String arg) {
    if(EmptyUtils.isEmpty(arg)){
      arg = "null";
    }

    String result = "";

    for (int i = 0; i < arg.length(); i++) {
      char c = arg.charAt(i);
      int ascii = (int) c;

      result += Integer.toHexString(ascii).toUpperCase();
    }

    return result;
  }

  /**
   * Deletes the files in the directory last modified longer ago than the given age.
   *
   * @param directory directory whose entries are checked
   * @param age maximum age in milliseconds
   * @return a number of deleted files
   */
  public static int deleteOlderThan(File directory, long age) {
    File[] files = directory.listFiles();

    // listFiles gives null when the path is not a readable directory.
    if (files == null) {
      return 0;
    }

    File sample;
    int deletedFiles = 0;
    // Read once, so every file is judged against the same moment.
    long currentTime = System.currentTimeMillis();

    final int size = files.length;

    for (int i = 0; i < size; i++) {
      sample = files[i];

      // lastModified is 0 for a file that vanished, which counts as older than any age.
      if (currentTime - sample.lastModified() > age) {
        sample.delete();
        deletedFiles++;
      }
    }

    return deletedFiles;
  }
}
