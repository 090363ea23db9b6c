package com.torrovio.post.model;

import java.util.UUID;

/**
 * Access types:
 * 1. Linked Campaign
 * 2. My Business and Campaigns
 * 3. Power User
 * 4. Site Power User
 * 5. Site Linked
 */

public final class POPPersonAccessType {
  /**
   * Fixed identifiers for the access types listed above; User.isPowerUser compares a user's parsed
   * type against POWER_USER.
   */
  public static final UUID LINKED_CAMPAIGN = UUID.fromString("9CB7A6F6-8F95-464B-87C8-8ABEF40846AB");
  public static final UUID MY_BUSINESS_CAMPAIGNS = UUID.fromString("E5E80620-EF97-4012-9A3F-EDB3C83FE70D");
  public static final UUID POWER_USER = UUID.fromString("FF0E228E-A6DA-4894-9B89-5FE7BA855CB2");
  public static final UUID SITE_POWER_USER = UUID.fromString("960CDFF7-2EF1-4330-AB4A-9E8C39E8FBDD");
  public static final UUID SITE_LINKED = UUID.fromString("5D619299-BC95-47B1-AC38-B3A61CAB4978");
}
