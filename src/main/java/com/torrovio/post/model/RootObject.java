/*
 * Holds one string result in a public field that the getter and setter also read and write.
 */
package com.torrovio.post.model;

@SuppressWarnings("unused")
public class RootObject   {
  public String getURLForCodeResult;

  public String getGetURLForCodeResult() {
    return getURLForCodeResult;
  }

  public void setGetURLForCodeResult(String getURLForCodeResult) {
    this.getURLForCodeResult = getURLForCodeResult;
  }
}
