/*
 * Named UUID constants for photo kinds, with UNDEFINED taken from UUIDHelper.EMPTY_UUID; UUID
 * equality compares parsed values, so letter case in the source text does not matter.
 */
package com.torrovio.post.model;

import com.torrovio.post.helpers.UUIDHelper;

import java.util.UUID;

@SuppressWarnings("unused")
public class PhotoType {

  public static final UUID UNDEFINED = UUIDHelper.EMPTY_UUID;
  public static final UUID APPROACH = UUID.fromString("3F7BBAD8-6E06-4EB1-8C32-750E0EF4636B");
  public static final UUID CLOSEUP = UUID.fromString("36B821DA-883C-49C2-8A6A-B398D1AC5809");
  public static final UUID PANORAMA = UUID.fromString("D8C75165-16D9-431f-A2D5-7F29587C7BB4");
}
